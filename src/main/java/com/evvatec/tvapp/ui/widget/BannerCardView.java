/*
 * Inflates a single-image banner layout into a leanback BaseCardView and hands out its ImageView,
 * so callers load the banner themselves. The card is focusable for both D-pad and touch.
 */
package com.evvatec.tvapp.ui.widget;

import android.content.Context;
import androidx.leanback.widget.BaseCardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.evvatec.tvapp.R;

/**
 * A BaseCardView showing one wide banner image.
 */
public class BannerCardView extends BaseCardView {
    private ImageView mBannerImage;

    public BannerCardView(Context context) {
        this(context, null);
    }

    public BannerCardView(Context context, AttributeSet attrs) {
        // The image card view style attribute is the default style, and both shorter constructors
        // chain into the three-argument one.
        this(context, attrs, R.attr.imageCardViewStyle);
    }

    public BannerCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Inflating with this as the root attaches the banner layout directly inside the card.
        LayoutInflater.from(context).inflate(R.layout.card_banner, this);
        mBannerImage = findViewById(R.id.banner_image);
    }

    public final ImageView getBannerImageView() {
        return mBannerImage;
    }
}
