/*
 * Contract through which a browse row reports clicks on its items and changes in which item is
 * selected.
 */
package com.evvatec.tvapp.data.listener;

import androidx.leanback.widget.Presenter;

public interface OnBrowseRowListener {

    void onItemClicked(Object item, Presenter.ViewHolder itemViewHolder);

    void onItemSelected(Object item);

}
