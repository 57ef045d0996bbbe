package com.evvatec.tvapp.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.BaseCardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.evvatec.tvapp.R;

/**
 * A BaseCardView showing a movie poster on package screens; the channel and payment-gateway cards
 * are the same card on their own layouts.
 */
public class PackageLiveMovieCardView extends BaseCardView {
    private ImageView mChannelImage;

    public PackageLiveMovieCardView(Context context) {
        this(context, null);
    }

    public PackageLiveMovieCardView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.imageCardViewStyle);
    }

    public PackageLiveMovieCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.layout.card_package_live_movie);
    }

    protected PackageLiveMovieCardView(Context context, AttributeSet attrs, int defStyleAttr, int layout) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        setFocusableInTouchMode(true);
        LayoutInflater.from(context).inflate(layout, this);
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
