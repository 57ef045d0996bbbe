/*
 * Fills a leanback ArrayObjectAdapter with movie cards drawn by RollerPresenter.
 */
package com.evvatec.tvapp.data.factory;

import android.content.Context;
import androidx.leanback.widget.ArrayObjectAdapter;

import com.evvatec.tvapp.ui.presenter.RollerPresenter;
import com.evvatec.tvapp.util.Constants;
import com.yupptv.ottsdk.model.Card;

import java.util.List;

class RollerRowAdapter implements RowAdapter {

    private List<Card> movieList;

    private Context mContext;

    RollerRowAdapter(List<Card> movieList,Context mContext) {

        this.movieList = movieList;
        this.mContext = mContext;
    }

    public ArrayObjectAdapter createListRowAdapter(boolean nonPagination) {
        RollerPresenter rollerPresenter = new RollerPresenter(mContext);
        ArrayObjectAdapter rollerRowAdapter = new ArrayObjectAdapter(rollerPresenter);

        // Unlike the other row adapters, every card is added with no cap.
        rollerRowAdapter.addAll(0, movieList);

        // A "viewAll" entry is added after the cards when nonPagination is set and there are at
        // least Constants.ITEM_REQUEST_COUNT of them.
        if (nonPagination && movieList.size() >= Constants.ITEM_REQUEST_COUNT) {
            rollerRowAdapter.add("viewAll");
        }
        return rollerRowAdapter;
    }
}
