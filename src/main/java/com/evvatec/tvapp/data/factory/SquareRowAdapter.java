/*
 * Fills a leanback ArrayObjectAdapter with cards drawn by SquarePosterPresenter, which needs no
 * Context.
 */
package com.evvatec.tvapp.data.factory;

import androidx.leanback.widget.ArrayObjectAdapter;

import com.evvatec.tvapp.ui.presenter.SquarePosterPresenter;
import com.evvatec.tvapp.util.Constants;
import com.yupptv.ottsdk.model.Card;

import java.util.List;

public class SquareRowAdapter implements RowAdapter {

    private List<Card> cards;

    SquareRowAdapter(List<Card> data) {
        cards = data;
    }

    public ArrayObjectAdapter createListRowAdapter(boolean nonPagination) {
        SquarePosterPresenter squarePosterPresenter = new SquarePosterPresenter();

        ArrayObjectAdapter squareRowAdapter = new ArrayObjectAdapter(squarePosterPresenter);

        // With a cap of N, a list of exactly N cards still gets "viewAll"; N-1 cards are all shown
        // without it, and so is any list when nonPagination is false.
        if (!nonPagination || cards.size() < Constants.ITEM_REQUEST_COUNT) {
            squareRowAdapter.addAll(0, cards);
        } else {
            squareRowAdapter.addAll(0, cards.subList(0, Constants.ITEM_REQUEST_COUNT));
            squareRowAdapter.add("viewAll");
        }
        return squareRowAdapter;
    }
}
