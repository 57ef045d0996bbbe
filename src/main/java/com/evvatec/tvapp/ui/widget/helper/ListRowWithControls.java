package com.evvatec.tvapp.ui.widget.helper;

import java.util.List;

/**
 * Holds a row's header and its items (banners, menus or cards) until a row adapter is built.
 */
public class ListRowWithControls {
    private final HeaderItemWithControls mHeaderItem;
    private final List mData;

    public ListRowWithControls(HeaderItemWithControls headerItem, List data) {
        this(null, headerItem, data);
    }

    /**
     * paneType ("section", ...) is not kept: no caller reads it back.
     */
    public ListRowWithControls(String paneType, HeaderItemWithControls headerItem, List data) {
        mHeaderItem = headerItem;
        mData = data;
    }

    public HeaderItemWithControls getHeaderItem() {
        return mHeaderItem;
    }

    /**
     * Raw on purpose: callers hand it to typed adapter constructors and add cards to it.
     */
    public List getData() {
        return mData;
    }
}
