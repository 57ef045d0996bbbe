/*
 * Binds catalog Card items and a "viewAll" string onto PinUpCardView tiles in a Leanback row. The
 * constructor loads the two focus backgrounds and the grid size once, and every view created later
 * reuses them. onCreateViewHolder reads isViewAll at creation time, so the flag has to be set
 * before the row creates its views. Binding fills the title, tag, image and red marker from the
 * card's display data. Unbinding passes null to setChannelImage so a recycled tile does not keep
 * the previous picture.
 */
package com.evvatec.tvapp.ui.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.Presenter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvatec.tvapp.R;
import com.evvatec.tvapp.ui.widget.PinUpCardView;
import com.squareup.picasso.Picasso;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.MediaCatalog.MediaCatalogManager;
import com.yupptv.ottsdk.model.Card;
import com.yupptv.ottsdk.model.Card.PosterDisplay;

import java.util.List;

public class PinUpPresenter extends Presenter {

    private MediaCatalogManager mMediaCatalogManager;
    private Context mContext;
    private Drawable us_item_app_focused_state;
    private Drawable card_default_state;
    /**
     * Pixel sizes from dimension resources, truncated by the int cast. They are applied only to
     * tiles created while isViewAll is true.
     */
    private int CARD_WIDTH;
    private int CARD_HEIGHT;
    private boolean isViewAll = false;

    public PinUpPresenter(Context context) {
        mContext = context;
        Resources res = mContext.getResources();
        mMediaCatalogManager = OttSDK.getInstance().getMediaManager();
        us_item_app_focused_state = res.getDrawable(R.drawable.item_focus_without_inner_shadow);
        card_default_state = res.getDrawable(R.drawable.card_default_state);
        CARD_WIDTH = (int) res.getDimension(R.dimen.card_grid_width);
        CARD_HEIGHT = (int) res.getDimension(R.dimen.card_grid_height);

    }

    /**
     * Has an effect only on views created after the call, because the flag is read in
     * onCreateViewHolder and not in onBindViewHolder.
     */
    public void isViewAll(boolean isViewAll) {
        this.isViewAll = isViewAll;
    }


    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {

        // The anonymous subclass swaps the focus_overlay background whenever selection changes:
        // the selected tile gets the focused drawable and every other tile gets the default one.
        final PinUpCardView cardView = new PinUpCardView(mContext) {
            @Override
            public void setSelected(boolean selected) {
                super.setSelected(selected);
                findViewById(R.id.focus_overlay).setBackground(selected ? us_item_app_focused_state : card_default_state);
            }
        };

        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);

        if (isViewAll) {
            cardView.changeCardDimensions(CARD_WIDTH, CARD_HEIGHT);
        }
        return new Presenter.ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {

        if (item instanceof Card) {
            Card card = (Card) item;
            PinUpCardView cardView = (PinUpCardView) viewHolder.view;

            // Cleared first because views are recycled; without this, a card with no tag marker
            // would keep the tag of the card bound before it.
            cardView.setCardTag("");
            List<PosterDisplay.Marker> markers = card.getDisplay().getMarkers();
            if (markers != null) {
                int size = markers.size();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        PosterDisplay.Marker marker = markers.get(i);
                        String markerType = marker.getMarkerType();
                        // Comparing from the constant keeps a null marker type from throwing. Only
                        // the first marker whose type is "tag" is used, so for markers [badge, tag
                        // A, tag B] the card shows A.
                        if ("tag".equalsIgnoreCase(markerType)) {
                            cardView.setCardTag(marker.getValue());
                            break;
                        }
                    }
                }
            }

            cardView.hideViewAll();
            cardView.setChannelTitle(card.getDisplay().getTitle());
            cardView.hideSubscribed(false);


            ImageView channelImageView = cardView.getChannelImageView();
            channelImageView.setVisibility(View.VISIBLE);

            String imageUrl = card.getDisplay().getImageUrl();
            // The red marker follows the image URL: it is shown only when a non-empty URL is
            // loaded through Picasso, and hidden otherwise.
            if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {
                Picasso
                        .get()
                        .load(mMediaCatalogManager.getImageAbsolutePath(imageUrl)).into(channelImageView);
                cardView.showRedMarker();
            } else {
                cardView.hideRedMarker();
            }

        } else if (item instanceof String && ((String) item).equalsIgnoreCase("viewAll")) {
            PinUpCardView cardView = (PinUpCardView) viewHolder.view;
            cardView.showViewAll();
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        PinUpCardView cardView = (PinUpCardView) viewHolder.view;

        cardView.setChannelImage(null);
    }

   
}
