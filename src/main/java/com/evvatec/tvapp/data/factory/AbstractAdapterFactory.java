/*
 * Declares the single hook that maps a row to its RowAdapter.
 */
package com.evvatec.tvapp.data.factory;

import com.evvatec.tvapp.ui.widget.helper.ListRowWithControls;

abstract class AbstractAdapterFactory {

    abstract RowAdapter getRowAdapter(ListRowWithControls rowWithControl);

}
