package com.evvatec.tvapp.data.factory;

import android.content.Context;
import androidx.leanback.widget.ArrayObjectAdapter;

import com.evvatec.tvapp.ui.presenter.SheetPresenter;
import com.evvatec.tvapp.util.Constants;

import java.util.List;

/**
 * Instantiates a Row Wrapper to support row scalability. This implementation supports
 * creating more rows with limited number of cards ( of same type)
 */
public class SheetRowAdapter implements RowAdapter {

    private Context mContext;

    private List cards;

    public SheetRowAdapter(List data, Context mContext) {
        cards = data;
        this.mContext = mContext;
    }

    /**
     * Sheet row using the shared capping rule.
     */
    public ArrayObjectAdapter createListRowAdapter(boolean nonPagination) {
        SheetPresenter sheetPresenter = new SheetPresenter(mContext);
        ArrayObjectAdapter sheetRowAdapter = new ArrayObjectAdapter(sheetPresenter);
        // With nonPagination and at least ITEM_REQUEST_COUNT cards, only that many are shown and a
        // "viewAll" string follows them. The card list must not be null.
        if (!nonPagination || cards.size() < Constants.ITEM_REQUEST_COUNT) {
            sheetRowAdapter.addAll(0, cards);
        } else {
            sheetRowAdapter.addAll(0, cards.subList(0, Constants.ITEM_REQUEST_COUNT));
            sheetRowAdapter.add("viewAll");
        }

        return sheetRowAdapter;
    }
}
