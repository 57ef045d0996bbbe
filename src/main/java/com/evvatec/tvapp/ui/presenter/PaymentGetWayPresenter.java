/*
 * Builds PaymentGetWayCardView cards showing each PaymentGateWay's icon. The icon URL is resolved
 * by the media manager and loaded with Picasso, with a default card drawable shown while loading
 * and on error. onCreateViewHolder sets the default drawable and the media manager, and
 * onBindViewHolder reads both. Focus changes swap the focus_overlay background, and unbind clears
 * the icon.
 */
package com.evvatec.tvapp.ui.presenter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.Presenter;
import android.view.View;
import android.view.ViewGroup;

import com.evvatec.tvapp.R;
import com.evvatec.tvapp.ui.widget.PaymentGetWayCardView;
import com.squareup.picasso.Picasso;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.MediaCatalog.MediaCatalogManager;
import com.yupptv.ottsdk.model.payments.PaymentGateWay;

public class PaymentGetWayPresenter extends Presenter {

    /**
     * This drawable is loaded in onCreateViewHolder and used by Picasso as both the placeholder
     * and the error image.
     */
    private Drawable mDefaultCardImage;

    private MediaCatalogManager mImageManager;


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        Resources res = parent.getResources();

        mDefaultCardImage = res.getDrawable(R.drawable.common_default_card);
        // The media manager is assigned here and first used in onBindViewHolder.
        this.mImageManager = OttSDK.getInstance().getMediaManager();
        PaymentGetWayCardView paymentGetWayCardView = new PaymentGetWayCardView(parent.getContext()) {

            @Override
            public void setSelected(boolean selected) {
                super.setSelected(selected);
                View viewById = this.findViewById(R.id.focus_overlay);
                Drawable defaultDrawable;
                if (selected) {
                    // Each selection change loads the drawable afresh.
                    defaultDrawable = res.getDrawable(R.drawable.item_focus_without_inner_shadow);
                } else {
                    defaultDrawable = res.getDrawable(R.drawable.card_default_state);
                }
                viewById.setBackground(defaultDrawable);

            }
        };
        paymentGetWayCardView.setFocusable(true);
        paymentGetWayCardView.setFocusableInTouchMode(true);
        return new ViewHolder(paymentGetWayCardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Items that are not PaymentGateWay leave the view as it is.
        if (item instanceof PaymentGateWay) {
            PaymentGateWay paymentGateWay = (PaymentGateWay) item;
            PaymentGetWayCardView paymentGetWayCardView = (PaymentGetWayCardView) (viewHolder.view);
            String imageUrl = paymentGateWay.getIconUrl();
            // With no icon URL, nothing is loaded and the background is left unchanged, but the
            // image view is still made visible below.
            if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {
                String imageAbsolutePath = mImageManager.getImageAbsolutePath(imageUrl);
                // Until the load finishes, or if it fails, the card shows the default drawable
                // rather than an empty view.
                Picasso.get().load(imageAbsolutePath)
                        .placeholder(mDefaultCardImage)
                        .error(mDefaultCardImage)
                        .into(paymentGetWayCardView.getChannelImageView());
                // A color of 0 is transparent. It is applied only when a load was started.
                paymentGetWayCardView.setBackgroundColor(0);
            }
            paymentGetWayCardView.getChannelImageView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        // The icon is cleared so the next bind starts from a blank image.
        PaymentGetWayCardView paymentGetWayCardView = (PaymentGetWayCardView) viewHolder.view;
        paymentGetWayCardView.setChannelImage(null);
    }
}
