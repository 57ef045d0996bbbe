package com.evvatec.tvapp.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import androidx.leanback.widget.BaseCardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvatec.tvapp.R;

/**
 * A BaseCardView for a live channel: channel image, a left strip with the channel icon, live
 * badge and subscribed marker, a coloured category tag and the channel title.
 */
public class LiveCardView extends BaseCardView {
    private View mPosterField;
    private View mLeftStrip;
    private ImageView mChannelImage;
    private ImageView mChannelIcon;
    private TextView mLiveTag;
    private TextView mSubscribedTag;
    private TextView mCardTag;
    private ViewGroup mInfoArea;
    private TextView mChannelTitle;

    public LiveCardView(Context context) {
        this(context, null);
    }

    public LiveCardView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.imageCardViewStyle);
    }

    public LiveCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        setFocusableInTouchMode(true);
        LayoutInflater.from(context).inflate(R.layout.card_live, this);
        mPosterField = findViewById(R.id.poster_field);
        mLeftStrip = findViewById(R.id.left_strip);
        mChannelImage = findViewById(R.id.channel_image);
        mChannelIcon = findViewById(R.id.channel_icon);
        mLiveTag = findViewById(R.id.tag_live);
        mSubscribedTag = findViewById(R.id.marker_subscribed);
        mCardTag = findViewById(R.id.card_tag);
        // The tag has no background until setCardTag receives a non-empty tag.
        mCardTag.setBackground(null);
        mInfoArea = findViewById(R.id.info_field);
        mChannelTitle = findViewById(R.id.channel_title);
    }

    /**
     * The poster takes width and height, the left strip the strip width, the info area the width.
     */
    public void changeCardDimensions(int width, int height, int leftStripWidth) {
        ViewGroup.LayoutParams lp = mPosterField.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mPosterField.setLayoutParams(lp);
        lp = mLeftStrip.getLayoutParams();
        lp.width = leftStripWidth;
        mLeftStrip.setLayoutParams(lp);
        lp = mInfoArea.getLayoutParams();
        lp.width = width;
        mInfoArea.setLayoutParams(lp);
    }

    /**
     * The view-all tile is the image background; strip, tags and title are hidden.
     */
    public void showViewAll() {
        mChannelImage.setImageDrawable(null);
        mChannelImage.setBackgroundResource(R.drawable.square_poster_view_all);
        mChannelImage.setVisibility(VISIBLE);
        mLeftStrip.setVisibility(GONE);
        mCardTag.setVisibility(INVISIBLE);
        mInfoArea.setVisibility(INVISIBLE);
    }

    public void hideViewAll() {
        mChannelImage.setBackground(null);
        mLeftStrip.setVisibility(VISIBLE);
        mCardTag.setVisibility(VISIBLE);
        mInfoArea.setVisibility(VISIBLE);
    }

    public void setChannelTitle(String title) {
        mChannelTitle.setText(title);
    }

    /**
     * Shows the subscribed marker when true, hides it when false.
     */
    public void hideSubscribed(boolean subscribed) {
        mSubscribedTag.setVisibility(subscribed ? VISIBLE : GONE);
    }

    /**
     * Shows the live badge when true, hides it when false.
     */
    public void hideLive(boolean live) {
        mLiveTag.setVisibility(live ? VISIBLE : GONE);
    }

    /**
     * bgColor is hex digits without '#'; a null colour keeps the tag's plain rounded background.
     * A null or empty tag clears the tag's text and background.
     */
    public void setCardTag(String value, String bgColor) {
        if (value == null || value.isEmpty()) {
            mCardTag.setText("");
            mCardTag.setBackground(null);
            return;
        }
        mCardTag.setBackgroundResource(R.drawable.tags_rounded_corners);
        if (bgColor != null && !bgColor.isEmpty()) {
            ((GradientDrawable) mCardTag.getBackground().mutate()).setColor(Color.parseColor("#" + bgColor));
        }
        mCardTag.setText(value);
        mCardTag.setVisibility(VISIBLE);
    }

    public final ImageView getChannelImageView() {
        return mChannelImage;
    }

    public final ImageView getChannelIconImageView() {
        return mChannelIcon;
    }

    /**
     * A null drawable clears the image and hides it, keeping its space.
     */
    public void setChannelImage(Drawable drawable) {
        mChannelImage.setImageDrawable(drawable);
        mChannelImage.setVisibility(drawable == null ? INVISIBLE : VISIBLE);
    }

    /**
     * A null drawable clears the icon and removes it from layout.
     */
    public void setChannelIconImage(Drawable drawable) {
        mChannelIcon.setImageDrawable(drawable);
        mChannelIcon.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }
}
