package com.evvatec.tvapp.data.factory;

import android.content.Context;
import androidx.leanback.widget.ArrayObjectAdapter;

import com.evvatec.tvapp.ui.presenter.CommonPresenter;
import com.evvatec.tvapp.util.Constants;

import java.util.List;

/**
 * Instantiates a Row Wrapper to support row scalability. This implementation supports
 * creating more rows with limited number of cards ( of same type)
 */
class CommonRowAdapter implements RowAdapter {


    private Context mContext;

    private List cards;

    CommonRowAdapter(List data, Context mContext) {
        cards = data;
        this.mContext = mContext;
    }

    public ArrayObjectAdapter createListRowAdapter(boolean nonPagination) {
        CommonPresenter commonPresenter = new CommonPresenter(mContext);
        ArrayObjectAdapter commonRowAdapter = new ArrayObjectAdapter(commonPresenter);


        // With N = Constants.ITEM_REQUEST_COUNT: when nonPagination is set and there are at least
        // N cards, only the first N are shown, followed by the "viewAll" string. N cards therefore
        // give N + 1 items. The card list must not be null.
        if (!nonPagination || cards.size() < Constants.ITEM_REQUEST_COUNT) {
            commonRowAdapter.addAll(0, cards);
        } else {
            commonRowAdapter.addAll(0, cards.subList(0, Constants.ITEM_REQUEST_COUNT));
            commonRowAdapter.add("viewAll");
        }
        return commonRowAdapter;
    }
}
