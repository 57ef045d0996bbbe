/*
 * Turns a row's header type into a PosterType and returns a RowAdapter built over the row's data,
 * passing the context to the adapters whose presenters need one. Building the adapter only stores
 * the data; callers must still call createListRowAdapter, and this class does not catch failures
 * from it.
 */
package com.evvatec.tvapp.data.factory;

import android.content.Context;

import com.evvatec.tvapp.enums.PosterType;
import com.evvatec.tvapp.ui.widget.helper.ListRowWithControls;

/**
 * Picks the row adapter matching the poster type of a row's header.
 */

public class RowAdapterFactory extends AbstractAdapterFactory {

    private Context mContext;

    public RowAdapterFactory(Context context) {
        this.mContext = context;
    }

    @Override
    public RowAdapter getRowAdapter(ListRowWithControls rowWithControl) {

        try {
            PosterType posterType = PosterType.getPosterType(rowWithControl.getHeaderItem().getType());
            // If getPosterType returns null, the switch throws a NullPointerException, which the
            // catch turns into a null return.
            switch (posterType) {

                case CONTENT_POSTER:
                    return new ContentRowAdapter(rowWithControl.getData(), mContext);

                case ICON_POSTER:
                    return new IconRowAdapter(rowWithControl.getData());

                case PINUP_POSTER:
                    return new PinUpRowAdapter(rowWithControl.getData(), mContext);

                case LIVE_POSTER:
                    return new LiveRowAdapter(rowWithControl.getData(), mContext);

                case SQUARE_POSTER:
                    return new SquareRowAdapter(rowWithControl.getData());

                case BANNER:
                    return new BannerRowAdapter(rowWithControl.getData(), mContext);

                case MENU_POSTER:
                    return new MenuRowAdapter(rowWithControl.getData(), mContext);

                case ROLLER_POSTER:
                    return new RollerRowAdapter(rowWithControl.getData(), mContext);

                case SHEET_POSTER:
                    return new SheetRowAdapter(rowWithControl.getData(), mContext);

                case COMMON_POSTER:
                    return new CommonRowAdapter(rowWithControl.getData(), mContext);
                // Content pan rows share CommonRowAdapter with common rows.
                case CONTENT_PAN_POSTER:
                    return new CommonRowAdapter(rowWithControl.getData(), mContext);
                default:
                    break;
            }
        } catch (Exception e) {
        }

        // Null means no adapter: either the type matched no case, or an exception was thrown while
        // reading the header or the data.
        return null;
    }

}
