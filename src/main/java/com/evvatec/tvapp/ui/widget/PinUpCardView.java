package com.evvatec.tvapp.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import androidx.annotation.ColorInt;
import androidx.leanback.widget.BaseCardView;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvatec.tvapp.R;

/**
 * A subclass of {@link BaseCardView} which contains and displays the Channel image, Channel title
 * and tags.
 */
public class PinUpCardView extends BaseCardView {
    /**
     * Holds the card's own reference to the red dot shown by showRedMarker, loaded once when the
     * card is built.
     */
    private FrameLayout mPosterField;
    private ImageView mChannelImage;
    private ViewGroup mInfoArea;
    private TextView mChannelTitle;
    private AppCompatTextView mCardTag;
    /**
     * True only between onAttachedToWindow and onDetachedFromWindow. fadeIn starts an animation
     * only while this is set.
     */
    private boolean mAttachedToWindow;
    private TextView mTagPremium;
    private Drawable redDotDrawable;

    /**
     * Constructor for PinUpCardView.
     *
     * @param context    The Context the view is running in, through which it can
     *                   access the current theme, resources, etc.
     * @param themeResId The resource id of the theme to wrap the context with.
     */
    @Deprecated
    public PinUpCardView(Context context, int themeResId) {
        // Wraps the context so that the inflated layout and the styled attributes resolve against
        // the given theme.
        this(new ContextThemeWrapper(context, themeResId));
    }

    /**
     * Constructor for PinUpCardView.
     *
     * @param context The Context the view is running in, through which it can access
     *                the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public PinUpCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The leanback image card style is the fallback when neither the XML tag nor the theme
        // attribute supplies lbImageCardView values.
        buildChannelCardView(attrs, defStyleAttr, R.style.Widget_Leanback_ImageCardView);
    }

    private void buildChannelCardView(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setFocusable(true);
        setFocusableInTouchMode(true);

        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaches card_pinup directly under this card. This must run before the findViewById
        // lookups below, which search the inflated children.
        inflater.inflate(R.layout.card_pinup, this);

        @SuppressLint("CustomViewStyleable")
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.lbImageCardView,
                defStyleAttr, defStyleRes);

        redDotDrawable = getResources().getDrawable(R.drawable.ic_live_red_dot);

        mPosterField = findViewById(R.id.poster_field);
        mChannelImage = findViewById(R.id.channel_image);

        mCardTag = findViewById(R.id.card_tag);
        // The tag starts with no background. setCardTag assigns one only when it gets a non-empty
        // tag.
        mCardTag.setBackgroundDrawable(null);

        mInfoArea = findViewById(R.id.info_field);
        mTagPremium = findViewById(R.id.tag_premium);
        mChannelTitle = findViewById(R.id.channel_title);

        // first styleable entry: info area background
        Drawable d = a.getDrawable(0);
        // The layout's own info area background is replaced only when the style supplies one.
        if (d != null) {
            setInfoAreaBackground(d);
        }

        // No reads from the TypedArray may follow this recycle.
        a.recycle();
    }

    public PinUpCardView(Context context) {
        this(context, null);
    }

    public PinUpCardView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.imageCardViewStyle);
    }

    /**
     * Puts the dot at the start of the title. It stays until hideRedMarker removes it.
     */
    public void showRedMarker() {
        mChannelTitle.setCompoundDrawablesWithIntrinsicBounds(redDotDrawable, null, null, null);
        mChannelTitle.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.card_channel_marker_icon_margin_end));
    }

    public void hideRedMarker() {
        mChannelTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    public void changeCardDimensions(int columnWidth, int cardHeight) {
        try {
            // Any failure here, such as a parent that gives other LayoutParams, is dropped
            // silently. If it fails at the info area step, the poster has already been resized.
            LayoutParams layoutParams = (LayoutParams) mPosterField.getLayoutParams();
            layoutParams.width = columnWidth;
            layoutParams.height = cardHeight;
            mPosterField.setLayoutParams(layoutParams);

            // Only the info area's width follows the column. Its height stays as the layout sets
            // it.
            layoutParams = (LayoutParams) mInfoArea.getLayoutParams();
            layoutParams.width = columnWidth;
            mInfoArea.setLayoutParams(layoutParams);
        } catch (Exception e) {
        }

    }

    /**
     * Title and premium tag are removed from layout. The tag is INVISIBLE, so it still takes its
     * space. The placeholder is set as the image background, not as its drawable.
     */
    public final void showViewAll() {
        mChannelTitle.setVisibility(GONE);
        mTagPremium.setVisibility(GONE);
        mChannelImage.setBackgroundResource(R.drawable.pinup_card_view_all);
        mChannelImage.setVisibility(VISIBLE);
        mCardTag.setVisibility(INVISIBLE);
    }

    /**
     * Clears the background set by showViewAll and leaves the premium tag unchanged.
     */
    public final void hideViewAll() {
        mChannelImage.setBackground(null);
        mChannelTitle.setVisibility(VISIBLE);
        mCardTag.setVisibility(VISIBLE);
    }

    /**
     * Matching ignores case: "free" gets green, "premium" yellow, and any other non-empty text
     * red. A null or empty tag clears the tag's text and background.
     */
    public final void setCardTag(String cardType) {
        if (mCardTag != null) {
            if (cardType != null && !cardType.isEmpty()) {
                if (cardType.equalsIgnoreCase("free")) {
                    mCardTag.setBackgroundResource(R.drawable.bg_tag_green);
                } else if (cardType.equalsIgnoreCase("Premium")) {
                    mCardTag.setBackgroundResource(R.drawable.bg_tag_yellow);
                } else {
                    mCardTag.setBackgroundResource(R.drawable.bg_tag_red);
                }
                mCardTag.setText(cardType);
                mCardTag.setVisibility(VISIBLE);
            } else {
                mCardTag.setText("");
                mCardTag.setBackgroundDrawable(null);
            }
        }
    }

    /**
     * The premium tag shows only for premium content the user is not subscribed to. For example,
     * (true, false) shows it and (true, true) hides it.
     */
    public void isPremium(boolean isPremium, boolean isSubscribed) {
        if (isPremium && !isSubscribed)
            mTagPremium.setVisibility(VISIBLE);
        else
            mTagPremium.setVisibility(GONE);
    }

    /**
     * Uses the same view as isPremium, so whichever of the two runs last decides the tag's
     * visibility.
     */
    public void hideSubscribed(boolean subscribed) {
        if (subscribed) {
            mTagPremium.setVisibility(VISIBLE);
        } else {
            mTagPremium.setVisibility(GONE);
        }
    }

    /**
     * Get ImageView which is channel main image.
     */
    public final ImageView getChannelImageView() {
        return mChannelImage;
    }

    /**
     * Set the AdjustViewBounds property of the ImageView in the Channel main image.
     * Setting AdjustViewBounds to true will change the width and height of the ImageView
     * to match the dimensions of the drawable it displays, while still respecting the
     * maxWidth/maxHeight constraints.
     */
    public void setChannelImageAdjustViewBounds(boolean adjustViewBounds) {
        if (mChannelImage != null) {
            mChannelImage.setAdjustViewBounds(adjustViewBounds);
        }
    }

    /**
     * Set the ScaleType of the ImageView in the Channel main image.
     */
    public void setChannelImageScaleType(ImageView.ScaleType scaleType) {
        if (mChannelImage != null) {
            mChannelImage.setScaleType(scaleType);
        }
    }

    /**
     * Set the Channel main image to given Drawable and fade the image into view using an
     * animation if the view is already attached to window.
     */
    public void setChannelImage(Drawable drawable) {
        setChannelImage(drawable, true);
    }

    /**
     * @param drawable The image drawable.
     * @param fade     Set true to animate the image into view, false otherwise.
     */
    public void setChannelImage(Drawable drawable, boolean fade) {
        if (mChannelImage == null) {
            return;
        }
        mChannelImage.setImageDrawable(drawable);
        // Cancels any running fade and resets alpha, so a later image shown without fade is not
        // left transparent. INVISIBLE keeps the image's layout space.
        if (drawable == null) {
            mChannelImage.animate().cancel();
            mChannelImage.setAlpha(1.0f);
            mChannelImage.setVisibility(View.INVISIBLE);
        } else {
            mChannelImage.setVisibility(View.VISIBLE);
            if (fade) {
                fadeIn();
            } else {
                mChannelImage.animate().cancel();
                mChannelImage.setAlpha(1.0f);
            }
        }

    }

    /**
     * Set the width and height values set for the layout params of the Channel Image View.
     */
    public void setChannelImageDimensions(int width, int height) {
        // Unlike the other image setters, this one has no null check on mChannelImage.
        ViewGroup.LayoutParams lp = mChannelImage.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mChannelImage.setLayoutParams(lp);
    }

    /**
     * Returns the Channel main image drawable.
     */
    public Drawable getChannelImage() {
        return mChannelImage == null ? null : mChannelImage.getDrawable();
    }

    /**
     * Returns the Info area background.
     */
    public Drawable getInfoAreaBackground() {
        return mInfoArea != null ? mInfoArea.getBackground() : null;
    }

    /**
     * Set the Info area background.
     */
    public void setInfoAreaBackground(Drawable drawable) {
        if (mInfoArea != null) {
            mInfoArea.setBackground(drawable);
        }
    }

    /**
     * Set the Info area background color.
     */
    public void setInfoAreaBackgroundColor(@ColorInt int color) {
        if (mInfoArea != null) {
            mInfoArea.setBackgroundColor(color);
        }
    }

    /**
     * Set the Channel Title text.
     */
    public void setChannelTitle(CharSequence title) {
        if (mChannelTitle == null) {
            return;
        }
        mChannelTitle.setText(title);
    }

    /**
     * Returns the Channel Title text.
     */
    public CharSequence getChannelTitle() {
        return mChannelTitle == null ? null : mChannelTitle.getText();
    }


    private void fadeIn() {
        // Alpha is zeroed even when detached. onAttachedToWindow then sees alpha 0 and starts the
        // fade.
        mChannelImage.setAlpha(0);
        if (mAttachedToWindow) {
            mChannelImage.animate()
                    .alpha(1.0f)
                    .setDuration(mChannelImage.getResources().getInteger(
                            android.R.integer.config_shortAnimTime));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttachedToWindow = true;
        // Resumes a fade that was requested while the card was detached.
        if (mChannelImage.getAlpha() == 0) {
            fadeIn();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Forcing full alpha drops a pending fade. A reattached card then shows the image at once
        // instead of a half-faded one.
        mAttachedToWindow = false;
        mChannelImage.animate().cancel();
        mChannelImage.setAlpha(1.0f);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Alpha changes on this card are drawn straight onto its children, without an offscreen
        // layer.
        return false;
    }
}
