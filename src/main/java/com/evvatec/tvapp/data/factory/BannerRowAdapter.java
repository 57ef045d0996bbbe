/*
 * Wraps the row's banners in a leanback ArrayObjectAdapter drawn by BannerPresenter. Every banner
 * is added with no cap, and no "viewAll" entry is appended, so the nonPagination flag has no
 * effect here.
 */
package com.evvatec.tvapp.data.factory;

import android.content.Context;
import androidx.leanback.widget.ArrayObjectAdapter;

import com.evvatec.tvapp.ui.presenter.BannerPresenter;
import com.yupptv.ottsdk.model.Banner;

import java.util.ArrayList;
import java.util.List;

public class BannerRowAdapter implements RowAdapter {


    private final List<Banner> bannerList;

    private Context mContext;

    BannerRowAdapter(List<Banner> data, Context mContext) {
        this.bannerList = data;
        this.mContext = mContext;
    }


    public ArrayObjectAdapter createListRowAdapter(boolean nonPagination) {

        BannerPresenter bannerPresenter = new BannerPresenter(mContext);
        ArrayObjectAdapter bannerRowAdapter = new ArrayObjectAdapter(bannerPresenter);


        // A null list yields an empty adapter instead of failing in addAll.
        if (bannerList != null) {
            bannerRowAdapter.addAll(0, bannerList);
        } else {
            bannerRowAdapter.addAll(0, new ArrayList<Banner>());
        }

        return bannerRowAdapter;
    }
}
