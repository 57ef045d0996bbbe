package com.evvatec.tvapp.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.BaseCardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvatec.tvapp.R;

/**
 * A BaseCardView with an image, a premium tag and a title.
 */
public class CommonCardView extends BaseCardView {
    private View mPosterField;
    private ImageView mChannelImage;
    private TextView mTagPremium;
    private ViewGroup mInfoArea;
    private TextView mChannelTitle;

    public CommonCardView(Context context) {
        this(context, null);
    }

    public CommonCardView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.imageCardViewStyle);
    }

    public CommonCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        setFocusableInTouchMode(true);
        LayoutInflater.from(context).inflate(R.layout.card_common, this);
        mPosterField = findViewById(R.id.poster_field);
        mChannelImage = findViewById(R.id.channel_image);
        mTagPremium = findViewById(R.id.tag_premium);
        mInfoArea = findViewById(R.id.info_field);
        mChannelTitle = findViewById(R.id.channel_title);
    }

    /**
     * The poster takes both values; the info area follows the width only.
     */
    public void changeCardDimensions(int width, int height) {
        ViewGroup.LayoutParams lp = mPosterField.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mPosterField.setLayoutParams(lp);
        lp = mInfoArea.getLayoutParams();
        lp.width = width;
        mInfoArea.setLayoutParams(lp);
    }

    /**
     * The view-all tile is the image background; title and premium tag are removed.
     */
    public void showViewAll() {
        mChannelImage.setImageDrawable(null);
        mChannelImage.setBackgroundResource(R.drawable.pinup_card_view_all);
        mChannelImage.setVisibility(VISIBLE);
        mChannelTitle.setVisibility(GONE);
        mTagPremium.setVisibility(GONE);
    }

    public void hideViewAll() {
        mChannelImage.setBackground(null);
        mChannelTitle.setVisibility(VISIBLE);
    }

    /**
     * The premium tag shows only for premium content the user is not subscribed to.
     */
    public void isPremium(boolean isPremium, boolean isSubscribed) {
        mTagPremium.setVisibility(isPremium && !isSubscribed ? VISIBLE : GONE);
    }

    public final ImageView getChannelImageView() {
        return mChannelImage;
    }

    public void setChannelTitle(String title) {
        mChannelTitle.setText(title);
    }

    /**
     * A null drawable clears the image and hides it, keeping its space.
     */
    public void setChannelImage(Drawable drawable) {
        mChannelImage.setImageDrawable(drawable);
        mChannelImage.setVisibility(drawable == null ? INVISIBLE : VISIBLE);
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }
}
