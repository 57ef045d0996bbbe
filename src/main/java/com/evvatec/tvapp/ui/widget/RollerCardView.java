/*
 * Builds a focusable Leanback card showing a movie image that can fade in, a title, a subtitle, a
 * colored tag and a record marker inside an indicator layout. Every constructor ends in
 * buildMovieCardView, which inflates card_roller into the card and looks up the child views the
 * other methods use. Setting an image hands off to fadeIn, which animates only while the card is
 * attached. onAttachedToWindow resumes a fade left at alpha 0, and onDetachedFromWindow cancels it
 * and restores full alpha. showViewAll and hideViewAll switch the image background and tag
 * visibility between a "view all" tile and a normal card.
 */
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

public class RollerCardView extends BaseCardView {
    private AppCompatTextView recordMarkerTextView;
    private FrameLayout epgIndicatorLayout;
    private ViewGroup mInfoArea;
    private ImageView mRollerCardImage;
    private TextView mRollerCardTitle;
    private TextView mRollerCardSubTitle;
    private AppCompatTextView mCardTag;
    /**
     * Set in onAttachedToWindow and cleared in onDetachedFromWindow; fadeIn reads it to decide
     * whether to start the animation.
     */
    private boolean mAttachedToWindow;
    /**
     * Holds a drawable resource id, not a drawable; setCardTag applies it as the tag background
     * before recoloring it.
     */
    private int tags_rounded_corners;

    /**
     * Constructor for RollerCardView.
     *
     * @param context    The Context the view is running in, through which it can
     *                   access the current theme, resources, etc.
     * @param themeResId The resource id of the theme to wrap the context with.
     */
    @Deprecated
    public RollerCardView(Context context, int themeResId) {
        // Wraps the context in the given theme and continues through the one-argument constructor,
        // so the chain still ends at the three-argument one.
        this(new ContextThemeWrapper(context, themeResId));
    }

    /**
     * Constructor for RollerCardView.
     *
     * @param context The Context the view is running in, through which it can access
     *                the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public RollerCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The Leanback image card style serves as the default style resource for the attribute
        // lookup.
        buildMovieCardView(attrs, defStyleAttr, R.style.Widget_Leanback_ImageCardView);
    }

    private void buildMovieCardView(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setFocusable(true);
        setFocusableInTouchMode(true);

        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this card as root makes the layout's views children of the card, so the
        // findViewById calls below can reach them.
        inflater.inflate(R.layout.card_roller, this);

        @SuppressLint("CustomViewStyleable")
        TypedArray a = context.obtainStyledAttributes(attrs,
                androidx.leanback.R.styleable.lbImageCardView, defStyleAttr, defStyleRes);
        epgIndicatorLayout = findViewById(R.id.epg_indicator_layout);
        recordMarkerTextView = findViewById(R.id.record_marker);
        tags_rounded_corners = R.drawable.tags_rounded_corners;

        mCardTag = findViewById(R.id.card_tag);
        // Starts the tag with no background, so a card without a tag shows no colored shape until
        // setCardTag runs.
        mCardTag.setBackgroundDrawable(null);
        mRollerCardImage = findViewById(R.id.card_movie_image);

        // Keeps an empty image frame hidden until a drawable arrives; setMovieImage makes it
        // visible again.
        if (mRollerCardImage.getDrawable() == null) {
            mRollerCardImage.setVisibility(View.INVISIBLE);
        }

        mInfoArea = findViewById(R.id.info_field);
        mRollerCardTitle = findViewById(R.id.card_movie_title);
        mRollerCardSubTitle = findViewById(R.id.card_movie_subtitle);

        a.recycle();

    }

    public RollerCardView(Context context) {
        this(context, null);
    }

    public RollerCardView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.imageCardViewStyle);
    }

    /**
     * Only the image background and tag change here; title and subtitle visibility are left as
     * they are.
     */
    public final void showViewAll() {
        mRollerCardImage.setBackgroundResource(R.drawable.roller_view_all);
        mRollerCardImage.setVisibility(VISIBLE);
        mCardTag.setVisibility(INVISIBLE);
    }

    public final void hideViewAll() {
        mRollerCardImage.setBackground(null);
        mRollerCardTitle.setVisibility(VISIBLE);
        mRollerCardSubTitle.setVisibility(VISIBLE);
        mCardTag.setVisibility(VISIBLE);
    }

    /**
     * color is hex digits without '#', for example "4CAF50" becomes "#4CAF50"; Color.parseColor
     * throws on invalid or null text. A null or empty tag leaves the tag as it was.
     */
    public final void setCardTag(String tag, String color) {
        if (mCardTag != null) {
            if (tag != null && !tag.isEmpty()) {
                mCardTag.setBackgroundResource(tags_rounded_corners);
                GradientDrawable mGradientDrawable;
                // mutate() gives this view its own drawable state, so recoloring this tag does not
                // recolor other views using the same resource. The cast requires the resource to
                // inflate as a GradientDrawable.
                mGradientDrawable = (GradientDrawable) mCardTag.getBackground().mutate();
                mGradientDrawable.setColor(Color.parseColor("#" + color));
                mCardTag.setBackground(mGradientDrawable);
                mCardTag.setText(tag);
                mCardTag.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Get ImageView which is Movie main image.
     */
    public final ImageView getMovieImageView() {
        return mRollerCardImage;
    }

    /**
     * Set the Movie main image to given Drawable and fade the image into view using an animation
     * if the view is already attached to window.
     */
    public void setMovieImage(Drawable drawable) {
        setMovieImage(drawable, true);
    }

    /**
     * @param drawable The image drawable.
     * @param fade     Set true to animate the image into view, false otherwise.
     */
    public void setMovieImage(Drawable drawable, boolean fade) {
        if (mRollerCardImage == null) {
            return;
        }
        mRollerCardImage.setImageDrawable(drawable);
        // A null drawable stops any running fade and resets alpha, so a later image starts from
        // full opacity, then hides the view.
        if (drawable == null) {
            mRollerCardImage.animate().cancel();
            mRollerCardImage.setAlpha(1.0f);
            mRollerCardImage.setVisibility(View.INVISIBLE);
        } else {
            mRollerCardImage.setVisibility(View.VISIBLE);
            if (fade) {
                fadeIn();
            } else {
                // Without a fade, any fade still running is cancelled and the image shows at full
                // alpha at once.
                mRollerCardImage.animate().cancel();
                mRollerCardImage.setAlpha(1.0f);
            }
        }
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
     * Set the Title text.
     */
    public void setCardTitle(CharSequence title) {
        if (mRollerCardTitle == null) {
            return;
        }
        mRollerCardTitle.setText(title);
    }

    /**
     * Set the SubTitle text.
     */
    public void setCardSubTitle(CharSequence subTitle) {
        if (mRollerCardSubTitle == null) {
            return;
        }
        mRollerCardSubTitle.setText(subTitle);
    }

    private void fadeIn() {
        // Alpha drops to 0 even while detached; onAttachedToWindow sees that 0 and starts the fade
        // then.
        mRollerCardImage.setAlpha(0);
        if (mAttachedToWindow) {
            mRollerCardImage.animate()
                    .alpha(1.0f)
                    .setDuration(mRollerCardImage.getResources().getInteger(
                            android.R.integer.config_shortAnimTime));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttachedToWindow = true;
        // Alpha still at 0 means fadeIn ran while detached, so the fade is started now.
        if (mRollerCardImage.getAlpha() == 0) {
            fadeIn();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttachedToWindow = false;
        // Cancelling and restoring alpha keeps a reattached card from staying half-faded or
        // invisible.
        mRollerCardImage.animate().cancel();
        mRollerCardImage.setAlpha(1.0f);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Returning false tells the framework the card's content does not overlap, so alpha can be
        // applied without an offscreen layer.
        return false;
    }

    /**
     * Shows the indicator layout as well as the marker; color here is a packed ARGB int, unlike
     * the hex string setCardTag takes.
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
     * Hides only the marker text; epgIndicatorLayout stays visible once setRecordMarker has shown
     * it.
     */
    public final void hideRecordMarker() {
        if (recordMarkerTextView != null) {
            recordMarkerTextView.setVisibility(GONE);
        }
    }
}
