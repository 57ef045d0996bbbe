package com.evvatec.tvapp.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.BaseCardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.evvatec.tvapp.R;

/**
 * A BaseCardView showing a payment gateway icon.
 */
public class PaymentGetWayCardView extends BaseCardView {
    private ImageView mChannelImage;

    public PaymentGetWayCardView(Context context) {
        this(context, null);
    }

    public PaymentGetWayCardView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.imageCardViewStyle);
    }

    public PaymentGetWayCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        setFocusableInTouchMode(true);
        LayoutInflater.from(context).inflate(R.layout.card_payment_getway, this);
        mChannelImage = findViewById(R.id.channel_image);
    }

    public final ImageView getChannelImageView() {
        return mChannelImage;
    }

    /**
     * A null drawable clears the image and hides it, keeping its space.
     */
    public void setChannelImage(Drawable drawable) {
        mChannelImage.setImageDrawable(drawable);
        mChannelImage.setVisibility(drawable == null ? INVISIBLE : VISIBLE);
    }
}
