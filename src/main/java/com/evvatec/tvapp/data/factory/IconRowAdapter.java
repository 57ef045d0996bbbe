/*
 * Fills a leanback ArrayObjectAdapter with cards drawn by IconCirclePresenter, which needs no
 * Context.
 */
package com.evvatec.tvapp.data.factory;

import androidx.leanback.widget.ArrayObjectAdapter;

import com.evvatec.tvapp.ui.presenter.IconCirclePresenter;
import com.evvatec.tvapp.util.Constants;
import com.yupptv.ottsdk.model.Card;

import java.util.List;

public class IconRowAdapter implements RowAdapter {

    private List<Card> cards;

    IconRowAdapter(List<Card> data) {
        cards = data;
    }

    public ArrayObjectAdapter createListRowAdapter(boolean nonPagination) {
        IconCirclePresenter iconPresenter = new IconCirclePresenter();
        ArrayObjectAdapter iconRowAdapter = new ArrayObjectAdapter(iconPresenter);

        // With a cap of N, a list of exactly N cards still gets "viewAll"; N-1 cards are all shown
        // without it, and so is any list when nonPagination is false.
        if (nonPagination && cards.size() >= Constants.ITEM_REQUEST_COUNT) {
            iconRowAdapter.addAll(0, cards.subList(0, Constants.ITEM_REQUEST_COUNT));
            iconRowAdapter.add("viewAll");
        } else {
            iconRowAdapter.addAll(0, cards);
        }
        return iconRowAdapter;
    }
}
