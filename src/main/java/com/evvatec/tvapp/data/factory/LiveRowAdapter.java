package com.evvatec.tvapp.data.factory;

import android.content.Context;
import androidx.leanback.widget.ArrayObjectAdapter;

import com.evvatec.tvapp.ui.presenter.LiveCardPresenter;
import com.evvatec.tvapp.util.Constants;

import java.util.List;

/**
 * Instantiates a Row Wrapper to support row scalability. This implementation supports
 * creating more rows with limited number of cards ( of same type)
 */
class LiveRowAdapter implements RowAdapter {

    private Context mContext;
    private List cards;


    LiveRowAdapter(List data, Context mContext) {
        this.mContext = mContext;
        this.cards = data;
    }


    /**
     * With N = ITEM_REQUEST_COUNT: when nonPagination is set and N or more cards exist, the row
     * shows N cards followed by the "viewAll" string, so the presenter also receives a String.
     * Fewer than N cards, or nonPagination off, shows them all.
     */
    public ArrayObjectAdapter createListRowAdapter(boolean nonPagination) {
        LiveCardPresenter liveCardPresenter = new LiveCardPresenter(mContext);
        ArrayObjectAdapter liveRowAdapter = new ArrayObjectAdapter(liveCardPresenter);

        if (!nonPagination || cards.size() < Constants.ITEM_REQUEST_COUNT) {
            liveRowAdapter.addAll(0, cards);
        } else {
            liveRowAdapter.addAll(0, cards.subList(0, Constants.ITEM_REQUEST_COUNT));
            liveRowAdapter.add("viewAll");
        }
        return liveRowAdapter;
    }

}
