/*
 * Fills a leanback ArrayObjectAdapter with cards drawn by ContentPresenter. When nonPagination is
 * set and there are at least Constants.ITEM_REQUEST_COUNT cards, only that many are shown,
 * followed by the string "viewAll".
 */
package com.evvatec.tvapp.data.factory;

import android.content.Context;
import androidx.leanback.widget.ArrayObjectAdapter;

import com.evvatec.tvapp.ui.presenter.ContentPresenter;
import com.evvatec.tvapp.util.Constants;

import java.util.List;

public class ContentRowAdapter implements RowAdapter {

    private Context mContext;

    private List cards;

    ContentRowAdapter(List data, Context mContext) {
        cards = data;
        this.mContext = mContext;
    }

    public ArrayObjectAdapter createListRowAdapter(boolean nonPagination) {
        ContentPresenter contentPresenter = new ContentPresenter(mContext);
        ArrayObjectAdapter contentRowAdapter = new ArrayObjectAdapter(contentPresenter);

        // With a cap of N, a list of exactly N cards still gets "viewAll"; N-1 cards are all shown
        // without it, and so is any list when nonPagination is false.
        if (!nonPagination || cards.size() < Constants.ITEM_REQUEST_COUNT) {
            contentRowAdapter.addAll(0, cards);
        } else {
            contentRowAdapter.addAll(0, cards.subList(0, Constants.ITEM_REQUEST_COUNT));
            contentRowAdapter.add("viewAll");
        }
        return contentRowAdapter;
    }

}
