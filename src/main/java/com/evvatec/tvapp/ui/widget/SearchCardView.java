package com.evvatec.tvapp.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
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
 * A subclass of {@link BaseCardView} which contains and displays the epg program image,
 * marker for the epg program type, title and channel icon.
 */
public class SearchCardView extends BaseCardView {
    /**
     * Card for a search result that shows the image, marker, title, subtitle, channel icon,
     * coloured tag and record marker.
     */
    private AppCompatTextView recordMarkerTextView;
    private FrameLayout epgIndicatorLayout;
    private ImageView mContentImage;
    private ViewGroup mInfoArea;
    private TextView mContentTitle;
    private TextView mContentSubTitle;
    private ImageView mContentChannelIcon;
    private TextView mMarker;
    private boolean mAttachedToWindow;
    private AppCompatTextView mCardTag;
    private int tags_rounded_corners;

    /**
     * Constructor for SearchCardView.
     *
     * @param context    The Context the view is running in, through which it can
     *                   access the current theme, resources, etc.
     * @param themeResId The resource id of the theme to wrap the context with.
     */
    @Deprecated
    public SearchCardView(Context context, int themeResId) {
        // Wraps the context so that inflation and styled attributes use the given theme.
        this(new ContextThemeWrapper(context, themeResId));
    }

    /**
     * Constructor for SearchCardView.
     *
     * @param context The Context the view is running in, through which it can access
     *                the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public SearchCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The leanback image card style is the fallback for lbImageCardView attributes.
        buildEPGProgram(attrs, defStyleAttr, R.style.Widget_Leanback_ImageCardView);
    }

    private void buildEPGProgram(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setFocusable(true);
        setFocusableInTouchMode(true);

        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Must run before the lookups below, which search us_card_search's inflated children.
        inflater.inflate(R.layout.us_card_search, this);

        @SuppressLint("CustomViewStyleable")
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.lbImageCardView,
                defStyleAttr, defStyleRes);

        epgIndicatorLayout = findViewById(R.id.epg_indicator_layout);
        recordMarkerTextView = findViewById(R.id.record_marker);
        mContentImage = findViewById(R.id.content_image);
        // Holds a resource id. setCardTag reloads the drawable on each call.
        tags_rounded_corners = R.drawable.tags_rounded_corners;

        // Keeps the image's space but hides it until setContentImage supplies a drawable.
        if (mContentImage.getDrawable() == null) {
            mContentImage.setVisibility(View.INVISIBLE);
        }

        mCardTag = findViewById(R.id.card_tag);
        // The tag has no background until setCardTag receives a non-empty tag.
        mCardTag.setBackgroundDrawable(null);

        // The premium tag is looked up only to hide it. No field keeps it, so nothing on this card
        // can show it again.
        TextView mTagPremium = findViewById(R.id.tag_premium);
        mMarker = findViewById(R.id.marker);
        mInfoArea = findViewById(R.id.info_field);
        mContentTitle = findViewById(R.id.content_title);
        mContentSubTitle = findViewById(R.id.content_sub_title);
        mContentChannelIcon = findViewById(R.id.content_channel_icon);

        mTagPremium.setVisibility(GONE);

        // first styleable entry: info area background
        Drawable d = a.getDrawable(0);
        // The layout's info area background is replaced only when the style supplies one.
        if (d != null) {
            setInfoAreaBackground(d);
        }
        // No reads from the TypedArray may follow this recycle.
        a.recycle();
    }

    public SearchCardView(Context context) {
        this(context, null);
    }

    public SearchCardView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.imageCardViewStyle);
    }

    /**
     * Colours are hex digits without '#', for example "FFFFFF". Color.parseColor throws
     * IllegalArgumentException for other text or null. The text is set before the colours are
     * parsed, so a bad colour still leaves the new text.
     */
    public void setMarker(String markerText, String bgColor, String textColor) {
        mMarker.setText(markerText);
        mMarker.setBackgroundColor(Color.parseColor("#" + bgColor));
        mMarker.setTextColor(Color.parseColor("#" + textColor));
    }

    /**
     * Get ImageView which is epg program main image.
     */
    public final ImageView getContentImageView() {
        return mContentImage;
    }

    /**
     * Set the epg program main image to given Drawable and fade the image into view using an
     * animation if the view is already attached to window.
     */
    public void setContentImage(Drawable drawable) {
        setContentImage(drawable, true);
    }

    /**
     * @param drawable The image drawable.
     * @param fade     Set true to animate the image into view, false otherwise.
     */
    public void setContentImage(Drawable drawable, boolean fade) {
        if (mContentImage == null) {
            return;
        }
        mContentImage.setImageDrawable(drawable);
        // Resets a running fade so that a later image is not stuck transparent. INVISIBLE keeps
        // its layout space.
        if (drawable == null) {
            mContentImage.animate().cancel();
            mContentImage.setAlpha(1.0f);
            mContentImage.setVisibility(View.INVISIBLE);
        } else {
            mContentImage.setVisibility(View.VISIBLE);
            if (fade) {
                fadeIn();
            } else {
                mContentImage.animate().cancel();
                mContentImage.setAlpha(1.0f);
            }
        }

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
     * color is hex digits without '#', for example "4CAF50". Invalid or null text makes
     * Color.parseColor throw. A null or empty tag clears the tag's text and background.
     */
    public final void setCardTag(String tag, String color) {
        if (mCardTag != null) {
            if (tag != null && !tag.isEmpty()) {
                mCardTag.setBackgroundResource(tags_rounded_corners);
                GradientDrawable mGradientDrawable;
                mGradientDrawable = (GradientDrawable) mCardTag.getBackground().mutate();
                mGradientDrawable.setColor(Color.parseColor("#" + color));
                mCardTag.setBackground(mGradientDrawable);
                mCardTag.setText(tag);
                mCardTag.setVisibility(VISIBLE);
            } else {
                mCardTag.setText("");
                mCardTag.setBackgroundDrawable(null);
            }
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
     * Set the Content Title text.
     */
    public void setContentTitle(CharSequence title) {
        if (mContentTitle == null) {
            return;
        }
        mContentTitle.setText(title);
    }

    /**
     * Set the Content Sub Title text.
     */
    public void setContentSubTitle(CharSequence subTitle) {
        if (mContentSubTitle == null) {
            return;
        }
        mContentSubTitle.setText(subTitle);
    }

    /**
     * Set the Content Channel Icon image drawable.
     */
    public void setContentChannelIconImage(Drawable drawable) {
        if (mContentChannelIcon == null) {
            return;
        }
        mContentChannelIcon.setImageDrawable(drawable);
        // Without a drawable the icon is GONE, so it gives up its space, unlike the main image,
        // which goes INVISIBLE.
        if (drawable != null) {
            mContentChannelIcon.setVisibility(View.VISIBLE);
        } else {
            mContentChannelIcon.setVisibility(View.GONE);
        }
    }


    private void fadeIn() {
        // Zeroed even when detached, so onAttachedToWindow can see alpha 0 and start the fade.
        mContentImage.setAlpha(0);
        if (mAttachedToWindow) {
            mContentImage.animate()
                    .alpha(1.0f)
                    .setDuration(mContentImage.getResources().getInteger(
                            android.R.integer.config_shortAnimTime));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttachedToWindow = true;
        if (mContentImage.getAlpha() == 0) {
            fadeIn();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Full alpha on detach means reattaching shows the image without a fade.
        mAttachedToWindow = false;
        mContentImage.animate().cancel();
        mContentImage.setAlpha(1.0f);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    /**
     * color is a colour int, not a resource id. Both views must exist, or nothing changes.
     */
    public final void setRecordMarker(String text, int color) {
        if (recordMarkerTextView != null && epgIndicatorLayout != null) {
            epgIndicatorLayout.setVisibility(View.VISIBLE);
            recordMarkerTextView.setText(text);
            recordMarkerTextView.setVisibility(VISIBLE);
            recordMarkerTextView.setBackgroundColor(color);
        }
    }

    /**
     * The indicator layout shown by setRecordMarker stays VISIBLE.
     */
    public final void hideRecordMarker() {
        if (recordMarkerTextView != null) {
            recordMarkerTextView.setVisibility(GONE);
        }
    }
}
