package com.evvatec.tvapp.data.factory;

import androidx.leanback.widget.ArrayObjectAdapter;

/**
 * One implementation per poster type, each producing the items of one ListRow.
 */
public interface RowAdapter {
    /**
     * Creates Array Object  Adapter for ListRow depending on the type of the card.
     */
    ArrayObjectAdapter createListRowAdapter(boolean nonPagination);
}
