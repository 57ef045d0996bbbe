/*
 * Renders Banner items as focusable BannerCardViews in a Leanback row. The constructor fetches the
 * drawables and the SDK media manager once. Binding resolves each banner's image URL to an
 * absolute path through the media manager and loads it with Picasso. Unbinding cancels that load
 * and clears the image, so a recycled card starts blank.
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
import com.evvatec.tvapp.ui.widget.BannerCardView;
import com.squareup.picasso.Picasso;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.MediaCatalog.MediaCatalogManager;
import com.yupptv.ottsdk.model.Banner;

public class BannerPresenter extends Presenter {
    private Context mContext;
    private MediaCatalogManager mImageManager;
    private Drawable default_empty_state_banner;
    private Drawable us_item_app_focused_state;

    public BannerPresenter(Context context) {
        mContext = context;
        Resources res = mContext.getResources();
        default_empty_state_banner = res.getDrawable
                (R.drawable.default_empty_state_banner);
        mImageManager = OttSDK.getInstance().getMediaManager();
        us_item_app_focused_state = res.getDrawable(R.drawable.item_focus_without_inner_shadow);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The anonymous subclass ties the focus overlay to selection: selected shows the focus
        // drawable, and unselected removes the background.
        BannerCardView gridItemCardView = new BannerCardView(mContext) {
            @Override
            public void setSelected(boolean selected) {
                super.setSelected(selected);
                findViewById(R.id.focus_overlay).setBackground(selected ? us_item_app_focused_state : null);
            }
        };
        gridItemCardView.setFocusable(true);
        gridItemCardView.setFocusableInTouchMode(true);
        return new ViewHolder(gridItemCardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Every item is cast to Banner, so any other item type throws ClassCastException.
        Banner banner = (Banner) item;
        BannerCardView cardView = ((BannerCardView) viewHolder.view);
        ImageView imageView = cardView.getBannerImageView();

        String imageURL = banner.getImageUrl();
        // With a null or empty URL no load starts and the image view stays as cleared at unbind.
        if (imageURL != null && !imageURL.equalsIgnoreCase("")) {
            String imageFinalPath = mImageManager.getImageAbsolutePath(banner.getImageUrl());
            // The empty-state banner shows while loading and stays if the load fails.
            Picasso.get().load(imageFinalPath).error(default_empty_state_banner).
                    placeholder(default_empty_state_banner).into(imageView);
        }
        imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        BannerCardView cardView = (
                (BannerCardView) viewHolder.view);
        // The card background is cleared and the image view is reset.
        cardView.setBackground(null);
        // Cancelling first stops an earlier request from delivering its image into this recycled
        // view.
        Picasso.get().cancelRequest(cardView.getBannerImageView());
        cardView.getBannerImageView().setImageDrawable(null);
    }
}
