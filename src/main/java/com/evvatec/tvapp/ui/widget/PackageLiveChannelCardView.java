package com.evvatec.tvapp.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.BaseCardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.evvatec.tvapp.R;

/**
 * A BaseCardView showing a channel image on package screens.
 */
public class PackageLiveChannelCardView extends BaseCardView {
    private ImageView mChannelImage;

    public PackageLiveChannelCardView(Context context) {
        this(context, null);
    }

    public PackageLiveChannelCardView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.imageCardViewStyle);
    }

    public PackageLiveChannelCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        setFocusableInTouchMode(true);
        LayoutInflater.from(context).inflate(R.layout.card_package_live_channel, this);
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
