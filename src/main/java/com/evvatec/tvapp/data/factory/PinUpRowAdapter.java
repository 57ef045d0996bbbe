/*
 * Wraps pin-up cards in a leanback ArrayObjectAdapter using either LiveCardPresenter or
 * PinUpPresenter. Both are Presenter subclasses, so the adapter is built the same way whichever
 * one is picked.
 */
package com.evvatec.tvapp.data.factory;

import android.content.Context;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.Presenter;

import com.evvatec.tvapp.ui.presenter.LiveCardPresenter;
import com.evvatec.tvapp.ui.presenter.PinUpPresenter;
import com.evvatec.tvapp.util.Constants;

import java.util.List;

/**
 * Instantiates a Row Wrapper to support row scalability. This implementation supports
 * creating more rows with limited number of cards ( of same type)
 */
class PinUpRowAdapter implements RowAdapter {

    private Context mContext;
    private List cards;


    PinUpRowAdapter(List data, Context mContext) {
        this.mContext = mContext;
        this.cards = data;
    }

    public ArrayObjectAdapter createListRowAdapter(boolean nonPagination) {
        Presenter pinUpPresenter;

        if ("".equalsIgnoreCase("sevenstar")) {
            pinUpPresenter = new LiveCardPresenter(mContext);
        } else {
            pinUpPresenter = new PinUpPresenter(mContext);
        }
        ArrayObjectAdapter pinUpRowAdapter = new ArrayObjectAdapter(pinUpPresenter);
        // With a cap of N, a list of exactly N cards still gets "viewAll"; N-1 cards are all shown
        // without it, and so is any list when nonPagination is false.
        if (nonPagination && cards.size() >= Constants.ITEM_REQUEST_COUNT) {
            pinUpRowAdapter.addAll(0, cards.subList(0, Constants.ITEM_REQUEST_COUNT));
            pinUpRowAdapter.add("viewAll");
        } else {
            pinUpRowAdapter.addAll(0, cards);
        }

        return pinUpRowAdapter;
    }
}
