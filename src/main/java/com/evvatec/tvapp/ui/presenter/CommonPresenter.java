/*
 * Renders Card items and a "viewAll" marker string as CommonCardViews. Resources, the media
 * manager and card dimensions are read from the parent's context each time a view holder is
 * created, not in the constructor. Binding a Card clears the view-all and premium states, sets the
 * title and loads the poster with Picasso. Binding "viewAll" only shows the view-all state.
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
import com.evvatec.tvapp.ui.widget.CommonCardView;
import com.squareup.picasso.Picasso;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.MediaCatalog.MediaCatalogManager;
import com.yupptv.ottsdk.model.Card;

public class CommonPresenter extends Presenter {

    private int CARD_WIDTH;
    private int CARD_HEIGHT;
    private Drawable mDefaultCardImage;
    private Context mContext;
    private MediaCatalogManager mImageManager;
    private boolean isViewAll = false;
    private Drawable us_item_app_focused_state;
    private Drawable card_default_state;

    /**
     * Read only in onCreateViewHolder, so it must be set before cards are created; cards already
     * created keep their size.
     */
    public void isViewAll(boolean viewAll) {
        isViewAll = viewAll;
    }

    public CommonPresenter(Context context) {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {

        mContext = parent.getContext();

        Resources res = mContext.getResources();
        mImageManager = OttSDK.getInstance().getMediaManager();
        us_item_app_focused_state = res.getDrawable(R.drawable.item_focus_without_inner_shadow);
        card_default_state = res.getDrawable(R.drawable.card_default_state);

        // getDimension returns pixels as a float, and the cast truncates, so 180.75 becomes 180.
        CARD_WIDTH = (int) res.getDimension(R.dimen.card_grid_width);
        CARD_HEIGHT = (int) res.getDimension(R.dimen.card_grid_height);


        CommonCardView gridItemCardView = new CommonCardView(mContext) {
            @Override
            public void setSelected(boolean selected) {
                super.setSelected(selected);
                // Deselecting sets card_default_state on the overlay rather than clearing it.
                findViewById(R.id.focus_overlay).setBackground(selected ? us_item_app_focused_state : card_default_state);
            }
        };

        gridItemCardView.setFocusable(true);
        gridItemCardView.setFocusableInTouchMode(true);

        if (isViewAll) {
            gridItemCardView.changeCardDimensions(CARD_WIDTH, CARD_HEIGHT);
        }
        return new ViewHolder(gridItemCardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        if (item instanceof Card) {
            Card card = (Card) item;
            CommonCardView cardView = ((CommonCardView) viewHolder.view);
            // A recycled card may have shown the view-all tile or a premium flag, so both are
            // reset before this card's data is applied.
            cardView.hideViewAll();
            cardView.isPremium(false,false);
            ImageView imageView = cardView.getChannelImageView();

            Card.PosterDisplay posterDisplay = card.getDisplay();
            cardView.setChannelTitle(posterDisplay.getTitle());
            String imgURL = posterDisplay.getImageUrl();
            if (imgURL != null && !imgURL.equalsIgnoreCase("")) {
                String imageFinalPath = mImageManager
                        .getImageAbsolutePath(imgURL);
                Picasso.get().load(imageFinalPath).into(imageView);
                // Background color 0 is fully transparent, and it is set only when an image load
                // starts.
                cardView.setBackgroundColor(0);
            }
            imageView.setVisibility(View.VISIBLE);

        } else if (item instanceof String) {
            // Matching is case-insensitive; other strings and other item types leave the card
            // untouched.
            String invalidItem = (String) item;
            if (invalidItem.equalsIgnoreCase("viewAll")) {
                ((CommonCardView) viewHolder.view).showViewAll();
            }
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        CommonCardView cardView = (
                (CommonCardView) viewHolder.view);
        // Clears the poster so a recycled card doesn't show the previous image.
        cardView.setChannelImage(null);
    }
}
