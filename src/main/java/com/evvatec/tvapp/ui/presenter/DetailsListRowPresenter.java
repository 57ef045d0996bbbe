/*
 * A ListRowPresenter for detail screens that, on every bind, applies fixed margins from integer
 * resources to each row's header and row view before the standard binding runs. The caller
 * supplies the focus zoom factor, and focus dimming is turned off.
 */
package com.evvatec.tvapp.ui.presenter;

import android.content.Context;
import android.content.res.Resources;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowHeaderPresenter;
import androidx.leanback.widget.RowPresenter;
import android.view.View;
import android.view.ViewGroup;

import com.evvatec.tvapp.R;

public class DetailsListRowPresenter extends ListRowPresenter {
    private Resources mResources;

    public DetailsListRowPresenter(Context context, int focusZoomFactor) {
        super(focusZoomFactor, false);
        mResources = context.getResources();
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item) {
        RowHeaderPresenter.ViewHolder headerViewHolder = vh.getHeaderViewHolder();

        if (headerViewHolder != null) {
            // Set margins for header view holder.
            View headerView = headerViewHolder.view;
            ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) headerView.getLayoutParams();
            // The integers go straight to setMargins, which takes pixels, so they are not scaled
            // for screen density. The header gets only left and bottom margins.
            params.setMargins(mResources.getInteger(R.integer.details_list_row_margin_left),
                    0, 0,
                    mResources.getInteger(R.integer.details_list_row_header_margin_bottom));
        }

        if (vh instanceof ListRowPresenter.ViewHolder) {
            // Set margins for shelf/container view.
            View rootView = ((ListRowPresenter.ViewHolder) vh).view;
            // Both casts assume the views already carry MarginLayoutParams; any other params type
            // throws ClassCastException.
            ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
            params.setMargins(mResources.getInteger(R.integer.details_list_row_margin_left),
                    mResources.getInteger(R.integer.details_list_row_margin_top),
                    0,
                    0);
        }

        super.onBindRowViewHolder(vh, item);
    }
}
