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
 * A BaseCardView for a program: poster, channel logo badge, an EPG indicator area with a badge
 * marker, status and record marker, title and subtitle.
 */
public class ContentCardView extends BaseCardView {
    private View mPosterField;
    private ImageView mProgramImage;
    private ImageView mBadgeImage;
    private View mEpgIndicatorLayout;
    private TextView mBadgeMarker;
    private TextView mEpgStatus;
    private ViewGroup mInfoArea;
    private TextView mTitle;
    private TextView mSubTitle;

    public ContentCardView(Context context) {
        this(context, null);
    }

    public ContentCardView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.imageCardViewStyle);
    }

    public ContentCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        setFocusableInTouchMode(true);
        LayoutInflater.from(context).inflate(R.layout.card_content, this);
        mPosterField = findViewById(R.id.poster_field);
        mProgramImage = findViewById(R.id.content_image);
        mBadgeImage = findViewById(R.id.content_channel_icon);
        mEpgIndicatorLayout = findViewById(R.id.epg_indicator_layout);
        mBadgeMarker = findViewById(R.id.marker);
        mEpgStatus = findViewById(R.id.record_marker);
        mInfoArea = findViewById(R.id.info_field);
        mTitle = findViewById(R.id.content_title);
        mSubTitle = findViewById(R.id.content_sub_title);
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

    public final ImageView getEPGProgramImageView() {
        return mProgramImage;
    }

    public final ImageView getBadgeImageView() {
        return mBadgeImage;
    }

    public void setEPGLayoutVisibility(int visibility) {
        mEpgIndicatorLayout.setVisibility(visibility);
    }

    /**
     * color is a colour int; 0 makes the area transparent.
     */
    public void setEPGIndicatorLayoutBackground(int color) {
        mEpgIndicatorLayout.setBackgroundColor(color);
    }

    /**
     * An empty status hides the status view.
     */
    public void setEpgStatus(String status) {
        mEpgStatus.setText(status);
        mEpgStatus.setVisibility(status == null || status.isEmpty() ? GONE : VISIBLE);
    }

    public void setBadgeMarker(String value) {
        mBadgeMarker.setText(value);
        mBadgeMarker.setVisibility(VISIBLE);
    }

    public void setEPGProgramTitle(String title) {
        mTitle.setText(title);
    }

    public void setEPGProgramSubTitle(String subTitle) {
        mSubTitle.setText(subTitle);
    }

    /**
     * The view-all tile is the poster's background; texts, logo and EPG area are hidden.
     */
    public void showViewAll() {
        mProgramImage.setImageDrawable(null);
        mProgramImage.setBackgroundResource(R.drawable.roller_view_all);
        mProgramImage.setVisibility(VISIBLE);
        mBadgeImage.setVisibility(GONE);
        mEpgIndicatorLayout.setVisibility(GONE);
        mInfoArea.setVisibility(INVISIBLE);
    }

    public void hideViewAll() {
        mProgramImage.setBackground(null);
        mInfoArea.setVisibility(VISIBLE);
    }

    public void hideRecordMarker() {
        mEpgStatus.setVisibility(GONE);
    }

    /**
     * A null drawable clears the poster and hides it, keeping its space.
     */
    public void setEPGProgramImage(Drawable drawable) {
        mProgramImage.setImageDrawable(drawable);
        mProgramImage.setVisibility(drawable == null ? INVISIBLE : VISIBLE);
    }

    /**
     * A null drawable clears the logo and removes it from layout.
     */
    public void setBadgeImage(Drawable drawable) {
        mBadgeImage.setImageDrawable(drawable);
        mBadgeImage.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }
}
