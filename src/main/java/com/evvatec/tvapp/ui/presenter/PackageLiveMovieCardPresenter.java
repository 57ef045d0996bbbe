/*
 * Builds PackageLiveMovieCardView cards and fills each one with the poster image of a Card. The
 * media manager turns the relative image URL into an absolute path, which Glide loads.
 * onCreateViewHolder sets the media manager field that onBindViewHolder uses. Focus changes swap
 * the focus_overlay background, and onUnbindViewHolder drops the image.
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
import com.evvatec.tvapp.ui.widget.PackageLiveMovieCardView;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.MediaCatalog.MediaCatalogManager;
import com.yupptv.ottsdk.model.Card;

public class PackageLiveMovieCardPresenter extends Presenter {

    /**
     * This field is set in onCreateViewHolder, so it is null until the first view is created.
     */
    private MediaCatalogManager mMediaCatalogManager;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // res is captured by the anonymous card class for its selection changes.
        Resources res = parent.getResources();
        this.mMediaCatalogManager = OttSDK.getInstance().getMediaManager();
        PackageLiveMovieCardView packageLiveMovieCardView = new PackageLiveMovieCardView(parent.getContext()) {

            @Override
            public void setSelected(boolean selected) {
                super.setSelected(selected);
                View viewById = this.findViewById(R.id.focus_overlay);
                Drawable defaultDrawable;
                if (selected) {
                    // A new drawable is fetched on every selection change, not cached.
                    defaultDrawable = res.getDrawable(R.drawable.item_focus_without_inner_shadow);
                } else {
                    defaultDrawable = res.getDrawable(R.drawable.card_default_state);
                }
                viewById.setBackground(defaultDrawable);

            }
        };
        packageLiveMovieCardView.setFocusable(true);
        packageLiveMovieCardView.setFocusableInTouchMode(true);
        return new ViewHolder(packageLiveMovieCardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Items that are not Card are ignored.
        if (item instanceof Card) {
            Card card = (Card) item;
           PackageLiveMovieCardView channelCardView = (PackageLiveMovieCardView) (viewHolder.view);

            Card.PosterDisplay posterDisplay = card.getDisplay();


            ImageView channel_image = channelCardView.getChannelImageView();
            // Glide is bound to the view's context, so the loads follow its lifecycle.
            RequestManager requestManager = Glide.with(viewHolder.view.getContext());
            String imageUrl = posterDisplay.getImageUrl();
            // Null or empty URLs skip the load, and the view keeps the null image that unbind set.
            if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {
                String imageAbsolutePath =mMediaCatalogManager.getImageAbsolutePath(imageUrl);
                requestManager.load(imageAbsolutePath)
                        .into(channel_image);
            }

            // A color of 0 is fully transparent, so only the loaded image shows.
            channelCardView.setBackgroundColor(0);
            channel_image.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        // Clears the image so a reused card starts blank for the next bind.
        PackageLiveMovieCardView channelCardView = (PackageLiveMovieCardView) viewHolder.view;
        channelCardView.setChannelImage(null);
    }
}
