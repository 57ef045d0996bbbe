/*
 * Builds a leanback card with a poster area, title, subtitle, tag, badge and duration labels, plus
 * a progress bar. It inflates the card_sheet layout into itself and keeps references to the child
 * views. The public setters then fill and colour those children. Focus colours change only when
 * updateFocus is called; the poster image fades in either on assignment or later, when the view
 * attaches to a window. The fade relies on the alpha value and mAttachedToWindow: an alpha of 0
 * marks a fade that is still waiting for attachment.
 */
package com.evvatec.tvapp.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import androidx.annotation.ColorInt;
import androidx.leanback.widget.BaseCardView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvatec.tvapp.R;

/**
 * A sheet-shaped card view widget.
 *
 * @see androidx.leanback.widget.BaseCardView
 */
public class SheetCardView extends BaseCardView {
    /**
     * The six colour fields are resolved from resources once, at construction, and are only read
     * afterwards by updateFocus.
     */
    private int focusedColor;
    private int defaultColor;
    private int infoAreaDefaultColor;
    private int focusedTextColor;
    private int defaultTextColor;
    private int defaultSubTitleTextColor;
    private CardView mRootCardView;
    private ImageView mTVShowCardImage;
    private ViewGroup mInfoArea;
    private FrameLayout mPosterField;
    private ProgressBar marker_seekProgressBar;
    private TextView mTVShowCardTitle;
    private TextView mTVShowCardSubTitle;
    /**
     * Set in onAttachedToWindow and cleared in onDetachedFromWindow; fadeIn reads it to decide
     * whether the fade can start now or must wait for attachment.
     */
    private boolean mAttachedToWindow;
    private AppCompatTextView mCardTag, mBadge, mDuration;
    /**
     * Holds a drawable resource ID, not a drawable, so each setter inflates a fresh background
     * from it before recolouring.
     */
    private int tags_rounded_corners;

    /**
     * Constructor for use when instantiating views programmatically.
     * The given theme is applied to the context.
     *
     * @param context    Context for the view.
     * @param themeResId Resource ID of theme to apply to the context.
     */
    @Deprecated
    public SheetCardView(Context context, int themeResId) {
        // The wrapped context reaches the one-argument constructor and from there the
        // three-argument one, so the theme applies to every inflated child and style lookup.
        this(new ContextThemeWrapper(context, themeResId));
    }

    /**
     * Constructor for use when instantiating views from XML.
     * Inflates the <code>card_sheet</code> layout.
     *
     * @param context      Context for the view.
     * @param attrs        Attributes used to style the view.
     * @param defStyleAttr Default styling attributes.
     */
    public SheetCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Widget_Leanback_ImageCardView is the fallback style when neither attrs nor defStyleAttr
        // supplies a value.
        buildTVShowCardView(attrs, defStyleAttr, R.style.Widget_Leanback_ImageCardView);
    }

    @SuppressLint("CustomViewStyleable")
    private void buildTVShowCardView(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Both flags are set so the card can take focus from D-pad navigation as well as from
        // touch.
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        Context context = getContext();
        Resources res = context.getResources();
        // Focused state uses white backgrounds with black text, and unfocused state uses the
        // border colour with white text; see updateFocus.
        focusedColor = res.getColor(R.color.white);
        defaultColor = res.getColor(R.color.card_outer_border_color);
        infoAreaDefaultColor = res.getColor(R.color.bg_card_info_area);
        focusedTextColor = res.getColor(R.color.black);
        defaultTextColor = res.getColor(R.color.white);
        defaultSubTitleTextColor = res.getColor(R.color.card_sub_title_color);
        tags_rounded_corners = R.drawable.tags_rounded_corners;

        // Inflation must come before every findViewById below, because the child views exist only
        // once the layout is attached to this view.
        LayoutInflater.from(context).inflate(R.layout.card_sheet, this);
        // The attributes are read against leanback's image-card styleable, so an image-card style
        // can be reused for this card.
        TypedArray cardAttrs = context.obtainStyledAttributes(attrs,
                androidx.leanback.R.styleable.lbImageCardView, defStyleAttr, defStyleRes);

        mRootCardView = (CardView) findViewById(R.id.rootCardView);
        mPosterField = (FrameLayout) findViewById(R.id.poster_field);

        mTVShowCardImage = (ImageView) findViewById(R.id.card_tvshow_image);
        // With no drawable from the layout the image starts hidden; setTVShowCardImage makes it
        // visible once a drawable is assigned.
        if (mTVShowCardImage.getDrawable() == null) {
            mTVShowCardImage.setVisibility(View.INVISIBLE);
        }

        mCardTag = (AppCompatTextView) findViewById(R.id.card_tag);
        // The tag, badge and duration labels start with no background, so no empty rounded pill
        // shows until a setter supplies a colour.
        mCardTag.setBackgroundDrawable(null);

        marker_seekProgressBar = (ProgressBar) findViewById(R.id.marker_seekProgressBar);

        mBadge = (AppCompatTextView) findViewById(R.id.badge);
        mBadge.setBackgroundDrawable(null);

        mDuration = (AppCompatTextView) findViewById(R.id.duration);
        mDuration.setBackgroundDrawable(null);

        mInfoArea = (ViewGroup) findViewById(R.id.info_field);

        mTVShowCardTitle = (TextView) findViewById(R.id.card_tvshow_title);
        mTVShowCardSubTitle = (TextView) findViewById(R.id.card_tvshow_sub_title);

        // first attribute of the card style is used as the info area background
        Drawable drawable = cardAttrs.getDrawable(0);
        // When the style gives no drawable, the info area keeps the background defined by the
        // layout.
        if (drawable != null) {
            setInfoAreaBackground(drawable);
        }

        // The TypedArray is recycled only after the drawable has been read from it.
        cardAttrs.recycle();
    }

    /**
     * Constructor for use when instantiating views programmatically.
     *
     * @param context Context for the view.
     */
    public SheetCardView(Context context) {
        // A null attribute set makes every styled value come from R.attr.imageCardViewStyle and
        // the fallback style.
        this(context, null);
    }


    /**
     * Constructor for use when instantiating views from XML.
     *
     * @param context Context for the view.
     * @param attrs   Attributes used to style the view.
     */
    public SheetCardView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.imageCardViewStyle);
    }

    /**
     * Focused gives the card and info area focusedColor and both text lines focusedTextColor.
     * Unfocused restores the border colour, the info-area colour, white title text and the
     * subtitle colour. No callback in this class calls it, so callers must invoke it on each focus
     * change.
     */
    public void updateFocus(boolean isFocused) {
        if (isFocused) {
            mRootCardView.setCardBackgroundColor(focusedColor);
            mInfoArea.setBackgroundColor(focusedColor);
            mTVShowCardTitle.setTextColor(focusedTextColor);
            mTVShowCardSubTitle.setTextColor(focusedTextColor);
        } else {
            mRootCardView.setCardBackgroundColor(defaultColor);
            mInfoArea.setBackgroundColor(infoAreaDefaultColor);
            mTVShowCardTitle.setTextColor(defaultTextColor);
            mTVShowCardSubTitle.setTextColor(defaultSubTitleTextColor);
        }
    }

    /**
     * Change the dimensions of the card
     *
     * @param width  card width
     * @param height card height
     */
    public void changeCardDimensions(int width, int height) {
        // The new size goes on the poster field, not on the card itself. Any exception, such as a
        // failing cast of the layout params, is caught and the previous size is kept.
        try {
            LayoutParams params = (LayoutParams) mPosterField.getLayoutParams();
            params.width = width;
            params.height = height;
            mPosterField.setLayoutParams(params);
        } catch (Exception e) {
        }
    }

    /**
     * Swaps the poster for the view-all background and hides the image, subtitle, tag and badge.
     * INVISIBLE keeps the space of the image, tag and badge, while GONE removes the subtitle's
     * space.
     */
    public final void showViewAll() {
        mPosterField.setBackgroundResource(R.drawable.sheet_poster_view_all);
        mTVShowCardSubTitle.setVisibility(View.GONE);
        mTVShowCardImage.setVisibility(View.INVISIBLE);
        mCardTag.setVisibility(View.INVISIBLE);
        mBadge.setVisibility(View.INVISIBLE);
    }

    /**
     * Makes the info area, title, subtitle, tag and badge visible; it does not change the poster
     * background or the image visibility.
     */
    public final void hideViewAll() {
        mInfoArea.setVisibility(View.VISIBLE);
        mTVShowCardTitle.setVisibility(View.VISIBLE);
        mTVShowCardSubTitle.setVisibility(View.VISIBLE);
        mCardTag.setVisibility(View.VISIBLE);
        mBadge.setVisibility(View.VISIBLE);
    }

    /**
     * Colours are hex digits without '#', for example "FF0000" for red or "80FF0000" with alpha. A
     * malformed value makes Color.parseColor throw. A null or empty title clears the tag's text
     * and background.
     */
    public final void setCardTag(String title, String backgroundColor, String textColor) {
        if (mCardTag != null) {
            if (title != null && !title.isEmpty()) {
                if (backgroundColor != null && !backgroundColor.isEmpty()) {
                    // Reloading the resource each time replaces any earlier recoloured background.
                    mCardTag.setBackgroundResource(tags_rounded_corners);
                    // The cast requires the resource to inflate to a shape (GradientDrawable), or
                    // it throws ClassCastException. mutate() gives this view its own copy, so the
                    // colour does not spread to other views built from the same resource.
                    GradientDrawable gradientDrawable = (GradientDrawable) mCardTag.getBackground().mutate();
                    // For example, "FF0000" becomes "#FF0000", which parses to opaque red.
                    gradientDrawable.setColor(Color.parseColor("#" + backgroundColor));
                    mCardTag.setBackground(gradientDrawable);
                }
                if (textColor != null && !textColor.isEmpty()) {
                    mCardTag.setTextColor(Color.parseColor("#" + textColor));
                }
                mCardTag.setText(title);
                // The tag is made visible here, which undoes the INVISIBLE set by showViewAll.
                mCardTag.setVisibility(VISIBLE);
            } else {
                // The tag's visibility is not changed here, so an earlier VISIBLE stays in effect,
                // now with no text or background.
                mCardTag.setText("");
                mCardTag.setBackgroundDrawable(null);
            }
        }
    }

    /**
     * Hex colours without '#' as in setCardTag; a null or empty title leaves the badge
     * untouched.
     */
    public final void setBadge(String title, String backgroundColor, String textColor) {
        if (mBadge != null) {
            if (title != null && !title.isEmpty()) {
                // Without a background colour the badge keeps whatever background it had before,
                // null after construction.
                if (backgroundColor != null && !backgroundColor.isEmpty()) {
                    mBadge.setBackgroundResource(tags_rounded_corners);
                    GradientDrawable gradientDrawable = (GradientDrawable) mBadge.getBackground().mutate();
                    gradientDrawable.setColor(Color.parseColor("#" + backgroundColor));
                    mBadge.setBackground(gradientDrawable);
                }
                if (textColor != null && !textColor.isEmpty()) {
                    mBadge.setTextColor(Color.parseColor("#" + textColor));
                }
                mBadge.setText(title);
                mBadge.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Hex colours without '#' as in setCardTag; a null or empty title leaves the duration
     * label untouched.
     */
    public final void setDuration(String title, String backgroundColor, String textColor) {
        if (mDuration != null) {
            if (title != null && !title.isEmpty()) {
                // As with the badge, an empty colour leaves the previous background in place.
                if (backgroundColor != null && !backgroundColor.isEmpty()) {
                    mDuration.setBackgroundResource(tags_rounded_corners);
                    GradientDrawable gradientDrawable = (GradientDrawable) mDuration.getBackground().mutate();
                    gradientDrawable.setColor(Color.parseColor("#" + backgroundColor));
                    mDuration.setBackground(gradientDrawable);
                }
                if (textColor != null && !textColor.isEmpty()) {
                    mDuration.setTextColor(Color.parseColor("#" + textColor));
                }
                mDuration.setText(title);
                mDuration.setVisibility(VISIBLE);
            }
        }
    }


    /**
     * Gives callers the ImageView directly, for example for an image loader; drawables set that
     * way skip the fade logic below.
     */
    public final ImageView getTVShowCardImageView() {
        return mTVShowCardImage;
    }


    public void setTVShowCardImage(Drawable drawable) {
        // The one-argument form always fades.
        setTVShowCardImage(drawable, /* fade= */ true);
    }


    public void setTVShowCardImage(Drawable drawable, boolean fade) {
        if (mTVShowCardImage == null) {
            return;
        }
        mTVShowCardImage.setImageDrawable(drawable);
        // A null drawable stops any running fade and resets alpha to 1, so a later non-fading
        // assignment shows fully opaque.
        if (drawable == null) {
            mTVShowCardImage.animate().cancel();
            mTVShowCardImage.setAlpha(1f);
            mTVShowCardImage.setVisibility(View.INVISIBLE);
        } else {
            mTVShowCardImage.setVisibility(View.VISIBLE);
            // A fade leaves alpha at 0 until it starts; without a fade, any running animation is
            // cancelled and alpha is forced to 1.
            if (fade) {
                fadeIn();
            } else {
                mTVShowCardImage.animate().cancel();
                mTVShowCardImage.setAlpha(1f);
            }
        }
    }


    /**
     * The drawable form replaces the whole background; the colour form below sets a solid colour.
     * updateFocus overwrites either one with a colour.
     */
    public void setInfoAreaBackground(Drawable drawable) {
        if (mInfoArea != null) {
            mInfoArea.setBackground(drawable);
        }
    }


    public void setInfoAreaBackgroundColor(@ColorInt int color) {
        if (mInfoArea != null) {
            mInfoArea.setBackgroundColor(color);
        }
    }


    public void setTVShowCardTitle(CharSequence text) {
        if (mTVShowCardTitle == null) {
            return;
        }

        mTVShowCardTitle.setText(text);
    }


    /**
     * Setting a subtitle also makes it visible again after showViewAll hid it with GONE.
     */
    public void setTVShowCardSubTitle(CharSequence subTitleText) {
        if (mTVShowCardSubTitle == null) {
            return;
        }

        mTVShowCardSubTitle.setText(subTitleText);
        mTVShowCardSubTitle.setVisibility(View.VISIBLE);
    }


    /**
     * The value is read against the bar's max, which comes from the layout or the ProgressBar
     * default; the bar is revealed on the first call.
     */
    public void setMarker_seekProgressBar(int progress) {
        if (marker_seekProgressBar == null) {
            return;
        }
        marker_seekProgressBar.setProgress(progress);
        marker_seekProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Alpha drops to 0 at once. If the view is already attached, it animates to 1 over the
     * platform's short animation time; otherwise it stays at 0 until onAttachedToWindow restarts
     * the fade.
     */
    private void fadeIn() {
        mTVShowCardImage.setAlpha(0f);
        if (mAttachedToWindow) {
            mTVShowCardImage.animate().alpha(1f).setDuration(mTVShowCardImage.getResources()
                    .getInteger(android.R.integer.config_shortAnimTime));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttachedToWindow = true;
        // An alpha of exactly 0 is taken to mean a fade that was requested while detached, so the
        // fade starts now.
        if (mTVShowCardImage.getAlpha() == 0f) {
            fadeIn();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling and resetting alpha to 1 means a card that is reattached later is not faded
        // again, because the check above needs an alpha of 0.
        mAttachedToWindow = false;
        mTVShowCardImage.animate().cancel();
        mTVShowCardImage.setAlpha(1f);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }
}
