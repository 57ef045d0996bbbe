/*
 * Builds PackageLiveChannelCardView cards and fills each one with the poster image of a Card. The
 * media manager turns the relative image URL into an absolute path, which Glide loads.
 * onCreateViewHolder sets the media manager field that onBindViewHolder relies on. Focus changes
 * swap the focus_overlay background, and unbind clears the image.
 */
package com.evvatec.tvapp.ui.presenter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.Presenter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.evvatec.tvapp.R;
import com.evvatec.tvapp.ui.widget.PackageLiveChannelCardView;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.MediaCatalog.MediaCatalogManager;
import com.yupptv.ottsdk.model.Card;

public class PackageLiveChannelCardPresenter extends Presenter {

    /**
     * This field is assigned in onCreateViewHolder, so it is null until the first view is created.
     */
    private MediaCatalogManager mMediaCatalogManager;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // res is captured by the anonymous card class and used on each selection change.
        Resources res = parent.getResources();
        this.mMediaCatalogManager = OttSDK.getInstance().getMediaManager();
        PackageLiveChannelCardView packageLiveChannelCardView = new PackageLiveChannelCardView(parent.getContext()) {

            @Override
            public void setSelected(boolean selected) {
                super.setSelected(selected);
                View viewById = this.findViewById(R.id.focus_overlay);
                Drawable defaultDrawable;
                if (selected) {
                    // Each selection change loads the drawable again instead of reusing a cached
                    // one.
                    defaultDrawable = res.getDrawable(R.drawable.item_focus_without_inner_shadow);
                } else {
                    defaultDrawable = res.getDrawable(R.drawable.card_default_state);
                }
                viewById.setBackground(defaultDrawable);

            }
        };
        packageLiveChannelCardView.setFocusable(true);
        packageLiveChannelCardView.setFocusableInTouchMode(true);
        return new ViewHolder(packageLiveChannelCardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Items that are not Card leave the view untouched.
        if (item instanceof Card) {
            Card card = (Card) item;
           PackageLiveChannelCardView channelCardView = (PackageLiveChannelCardView) (viewHolder.view);

            Card.PosterDisplay posterDisplay = card.getDisplay();

            ImageView channel_image = channelCardView.getChannelImageView();
            // Glide is scoped to the view's context, so loads follow that context's lifecycle.
            RequestManager requestManager = Glide.with(viewHolder.view.getContext());
            String imageUrl = posterDisplay.getImageUrl();
            // Empty or null URLs skip the load. No placeholder is set, so the view relies on
            // unbind having cleared the previous image.
            if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {
                String imageAbsolutePath = mMediaCatalogManager.getImageAbsolutePath(imageUrl);
                requestManager.load(imageAbsolutePath).into(channel_image);
            }

            // A color of 0 is transparent, leaving the image as the visible content.
            channelCardView.setBackgroundColor(0);
            channel_image.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        // The image is cleared so a recycled card does not show the prior channel while the new
        // load runs.
        PackageLiveChannelCardView channelCardView = (PackageLiveChannelCardView) viewHolder.view;
        channelCardView.setChannelImage(null);
    }
}
