/*
 * Binds catalog Card items and a "viewAll" string onto SquarePosterCardView tiles. There is no
 * constructor: onCreateViewHolder resolves the Glide RequestManager, the media catalog manager,
 * the empty-card drawable and the view-all size from the parent's context on every call.
 * onBindViewHolder relies on those fields, which works because a holder is always created before
 * it is bound. isViewAll is read at creation, so it must be set before views are created.
 */
package com.evvatec.tvapp.ui.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.Presenter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.evvatec.tvapp.R;
import com.evvatec.tvapp.ui.widget.SquarePosterCardView;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.MediaCatalog.MediaCatalogManager;
import com.yupptv.ottsdk.model.Card;
import com.yupptv.ottsdk.model.Card.PosterDisplay;

public class SquarePosterPresenter extends Presenter {

    private RequestManager mGlide;
    private MediaCatalogManager mMediaCatalogManager;
    private Drawable default_empty_card;
    private boolean isViewAll = false;
    /**
     * Holds Color.TRANSPARENT once onCreateViewHolder has run, and is used as the card background
     * when a Card is bound.
     */
    private int TRANSPARENT;

    public void isViewAll(boolean isViewAll) {
        this.isViewAll = isViewAll;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {

        Context mContext = parent.getContext();
        Resources res = mContext.getResources();

        TRANSPARENT = Color.TRANSPARENT;

        mGlide = Glide.with(parent.getContext());
        mMediaCatalogManager = OttSDK.getInstance().getMediaManager();
        // View-all sizes, truncated to whole pixels and applied only to tiles created while
        // isViewAll is true.
        int width = (int) res.getDimension(R.dimen.card_square_image_size_view_all);
        int height = (int) res.getDimension(R.dimen.card_square_height_view_all);
        default_empty_card = res.getDrawable(R.drawable.ic_channel_empty);

        final SquarePosterCardView cardView = new SquarePosterCardView(parent.getContext()) {
            @Override
            public void setSelected(boolean selected) {
                super.setSelected(selected);
                updateFocus(selected);
            }
        };

        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);

        if (isViewAll) {
            cardView.changeCardDimensions(width, height);
        }

        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {

        SquarePosterCardView cardView = (SquarePosterCardView) viewHolder.view;

        if (item instanceof Card) {
            Card channel = (Card) item;
            PosterDisplay ed = channel.getDisplay();
            cardView.setTitle(ed.getTitle());
            // Same poster load as the sheet cards: an absolute URL from the media catalog manager,
            // with the empty-channel drawable as placeholder and error image, cross-faded in.
            mGlide
                    .load(mMediaCatalogManager.getImageAbsolutePath(ed.getImageUrl()))
                    .error(default_empty_card)
                    .placeholder(default_empty_card)
                    .crossFade()
                    .into(cardView.getImageView());
            cardView.getImageView().setVisibility(View.VISIBLE);
            // A recycled view-all tile keeps its background until it is cleared here.
            cardView.getImageView().setBackground(null);
            cardView.setBackgroundColor(TRANSPARENT);
        }else if (item instanceof String && ((String) item).equalsIgnoreCase("viewAll")) {
            // Here the title is the literal "View All", whereas RollerPresenter and SheetPresenter
            // use the view_all string resource.
            cardView.setTitle("View All");
            cardView.showViewAll();
        }

    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        SquarePosterCardView cardView = (SquarePosterCardView) viewHolder.view;
        // Passes null to setImage so a recycled tile starts without the previous poster.
        cardView.setImage(null);
    }

}
