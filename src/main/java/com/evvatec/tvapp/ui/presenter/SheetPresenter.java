/*
 * Binds catalog Card items and a "viewAll" string onto SheetCardView tiles. The constructor loads
 * the empty-card drawable, a Glide RequestManager and the view-all size once. onCreateViewHolder
 * applies that size only while isViewAll is true, so the flag must be set before views are
 * created. Binding loads the poster with the empty-card drawable as placeholder and error image,
 * sets title and subtitle, then walks every marker and sets tag, badge, seek progress or duration
 * according to its type. Unbinding passes null to setTVShowCardImage for the recycled tile.
 */
package com.evvatec.tvapp.ui.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.Presenter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.evvatec.tvapp.R;
import com.evvatec.tvapp.ui.widget.SheetCardView;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.MediaCatalog.MediaCatalogManager;
import com.yupptv.ottsdk.model.Card;
import com.yupptv.ottsdk.model.Card.PosterDisplay;

import java.util.List;

public class SheetPresenter extends Presenter {

    private MediaCatalogManager mMediaCatalogManager;
    private Context mContext;
    private Drawable default_empty_card;
    private RequestManager mGlide;
    private boolean isViewAll = false;
    private int sheet_card_live_view_all_width;
    private int sheet_card_live_view_all_height;

    public SheetPresenter(Context context) {
        mContext = context;
        mMediaCatalogManager = OttSDK.getInstance().getMediaManager();
        Resources resources = mContext.getResources();
        default_empty_card  = resources.getDrawable(R.drawable.ic_movie_empty);
        mGlide = Glide.with(context);
        sheet_card_live_view_all_width = (int)resources.getDimension(R.dimen.sheet_card_live_view_all_width);
        sheet_card_live_view_all_height = (int)resources.getDimension(R.dimen.sheet_card_live_view_all_height);

    }

    public void isViewAll(boolean isViewAll) {
        this.isViewAll = isViewAll;
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {

        // Selection changes are forwarded to the card view's updateFocus.
        final SheetCardView cardView = new SheetCardView(mContext) {
            @Override
            public void setSelected(boolean selected) {
                super.setSelected(selected);
                updateFocus (selected);
            }
        };

        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);

        if (isViewAll) {
            cardView.changeCardDimensions(sheet_card_live_view_all_width, sheet_card_live_view_all_height);
        }

        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {


        SheetCardView cardView = (SheetCardView) viewHolder.view;
        if (item instanceof Card) {
            Card ch = (Card) item;
            PosterDisplay ed = ch.getDisplay();


            mGlide
                    .load(mMediaCatalogManager.getImageAbsolutePath(ed.getImageUrl()))
                    .error(default_empty_card)
                    .placeholder(default_empty_card)
                    .into(cardView.getTVShowCardImageView());

            ImageView cardImage = cardView.getTVShowCardImageView();

            cardImage.setVisibility(View.VISIBLE);
            cardView.setTVShowCardTitle(ed.getTitle());
            cardView.setTVShowCardSubTitle(ed.getSubtitle1());

            List<PosterDisplay.Marker> markers = ed.getMarkers();

            // Cleared before the loop so a recycled tile loses the previous card's tag; inside the
            // loop a later "tag" marker overwrites an earlier one.
            cardView.setCardTag(null, null, null);
            if (markers != null) {
                int size = markers.size();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        PosterDisplay.Marker marker = markers.get(i);
                        String markerType = marker.getMarkerType();
                        // Markers without a type are skipped, so the equalsIgnoreCase calls below
                        // never run on null.
                        if (markerType == null) {
                            continue;
                        }
                        if (markerType.equalsIgnoreCase("tag")) {
                            cardView.setCardTag(marker.getValue(), marker.getBgColor(), marker.getTextColor());
                        } else if (markerType.equalsIgnoreCase("badge")) {
                            cardView.setBadge(marker.getValue(), marker.getBgColor(), marker.getTextColor());
                        } else if (markerType.equalsIgnoreCase("seek")) {
                            String progressValue = marker.getValue();
                            if (progressValue != null) {
                                // The seek value is a fraction scaled to a percentage and
                                // truncated by the cast: "0.45" gives 45 and "0.999" gives 99. A
                                // non-numeric value makes Double.parseDouble throw
                                // NumberFormatException out of the bind.
                                cardView.setMarker_seekProgressBar((int) (Double.parseDouble(progressValue) * 100));
                            }
                        } else if (markerType.equalsIgnoreCase("duration")) {
                            cardView.setDuration(marker.getValue(), marker.getBgColor(), marker.getTextColor());
                        }
                    }
                }
            }

            // Card tiles hide the view-all overlay, so a tile recycled from a view-all item shows
            // the card.
            cardView.hideViewAll();

        }else if (item instanceof String && ((String) item).equalsIgnoreCase("viewAll")) {
            // View-all tiles take the localized view_all string as their title.
            cardView.setTVShowCardTitle(mContext.getString(R.string.view_all));
            cardView.showViewAll();
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        SheetCardView cv = (SheetCardView) viewHolder.view;
        cv.setTVShowCardImage(null);
    }
}
