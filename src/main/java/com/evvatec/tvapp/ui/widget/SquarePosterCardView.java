/*
 * Builds a square-poster leanback card by inflating card_square_poster into itself and keeping the
 * root, card, image, title and info-area views. The setters fill in the title and image, and
 * changeCardDimensions sizes the root and keeps the image square. As in the sheet card, the image
 * fades in on assignment or later, once attached: alpha 0 together with mAttachedToWindow marks a
 * fade still waiting for attachment. Focus colours are applied only when updateFocus is called.
 */
package com.evvatec.tvapp.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.BaseCardView;
import androidx.cardview.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvatec.tvapp.R;

/**
 * A square-shaped poster card view widget.
 *
 * @see androidx.leanback.widget.BaseCardView
 */
public class SquarePosterCardView extends BaseCardView {
    private int focusedColor;
    private int defaultColor;
    private int infoAreaDefaultColor;
    private int focusedTextColor;
    private int defaultTextColor;
    private RelativeLayout mRootView;
    private CardView mCardView;
    private ImageView mCardImage;
    private ViewGroup mInfoArea;
    private RelativeLayout mPosterField;
    private TextView mCardTitle;
    private boolean mAttachedToWindow;

    /**
     * Constructor for use when instantiating views programmatically.
     *
     * @param context Context for the view.
     */
    public SquarePosterCardView(Context context) {
        // Null attrs leave all styling to R.attr.imageCardViewStyle and the leanback image-card
        // style.
        this(context, null);
    }

    /**
     * Constructor for use when instantiating views from XML.
     *
     * @param context Context for the view.
     * @param attrs   Attributes used to style the view.
     */
    public SquarePosterCardView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.imageCardViewStyle);
    }

    /**
     * Constructor for use when instantiating views from XML.
     * Inflates the <code>card_square_poster</code> layout.
     *
     * @param context      Context for the view.
     * @param attrs        Attributes used to style the view.
     * @param defStyleAttr Default styling attributes.
     */
    public SquarePosterCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Focusable in both modes so the card can take focus from D-pad and from touch.
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        focusedColor = getContext().getResources().getColor(R.color.white);
        defaultColor = getContext().getResources().getColor(R.color.card_outer_border_color);
        infoAreaDefaultColor = getContext().getResources()
                .getColor(R.color.us_transparent);
        focusedTextColor = getContext().getResources().getColor(R.color.black);
        defaultTextColor = getContext().getResources().getColor(R.color.white);

        TypedArray a = getContext().obtainStyledAttributes(attrs,
                androidx.leanback.R.styleable.lbImageCardView,
                defStyleAttr, R.style.Widget_Leanback_ImageCardView);

        // The layout is inflated into this view, so the lookups below, whether on this or on
        // rootView, search the same tree.
        View rootView = LayoutInflater.from(context).inflate(R.layout.card_square_poster, this);
        mRootView = (RelativeLayout) findViewById(R.id.rootView);
        mCardView = (CardView) findViewById(R.id.cardView);
        mInfoArea = (ViewGroup) findViewById(R.id.info_field);
        mCardImage = (ImageView) rootView.findViewById(R.id.card_image);
        mCardTitle = (TextView) rootView.findViewById(R.id.card_title);
        mPosterField = (RelativeLayout) findViewById(R.id.poster_field);

        a.recycle();
    }

    /**
     * Focus swaps the card colour and the info area's rounded-bottom shape between the focused and
     * plain drawables, and sets the title text to black or white.
     */
    public void updateFocus(boolean focus) {
        if (focus) {
            mCardView.setBackgroundColor(focusedColor);
            mInfoArea.setBackgroundResource(R.drawable.shape_card_info_bottom_rounded_corner_focussed);
            mCardTitle.setTextColor(focusedTextColor);
        } else {
            mCardView.setBackgroundColor(defaultColor);
            mInfoArea.setBackgroundResource(R.drawable.shape_card_info_bottom_rounded_corner);
            mCardTitle.setTextColor(defaultTextColor);
        }

    }

    public void setTitle(String title) {
        if (mCardTitle == null)
            return;
        mCardTitle.setText(title);
    }

    public void changeCardDimensions(int width, int height) {
        try {
            // Example: width 200 and height 260 give a 200×260 root and a 200×200 image, because
            // the image height is also set to the width. Any exception, such as a failing
            // layout-params cast, is caught and the earlier size is kept.
            LayoutParams params = (LayoutParams) mRootView.getLayoutParams();
            params.width = width;
            params.height = height;
            mRootView.setLayoutParams(params);

            RelativeLayout.LayoutParams ivParams = (RelativeLayout.LayoutParams) mCardImage.getLayoutParams();
            ivParams.width = width;
            ivParams.height = width;
            mCardImage.setLayoutParams(ivParams);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the {@link android.widget.ImageView} used as the main poster image.
     */
    public final ImageView getImageView() {
        return mCardImage;
    }

    /**
     * Sets the drawable used as the main poster image.
     */
    public void setImage(Drawable drawable) {
        // The one-argument form always fades.
        setImage(drawable, /* fade= */ true);
    }

    /**
     * Sets the drawable used as the main poster image.
     */
    public void setImage(Drawable drawable, boolean fade) {
        if (mCardImage == null) {
            return;
        }
        mCardImage.setImageDrawable(drawable);
        // A null drawable cancels any fade and resets alpha to 1 before hiding the image; without
        // a fade, alpha is forced to 1 at once.
        if (drawable == null) {
            mCardImage.animate().cancel();
            mCardImage.setAlpha(1f);
            mCardImage.setVisibility(View.INVISIBLE);
        } else {
            mCardImage.setVisibility(View.VISIBLE);
            if (fade) {
                fadeIn();
            } else {
                mCardImage.animate().cancel();
                mCardImage.setAlpha(1f);
            }
        }
    }

    /**
     * Alpha goes to 0 at once, and the animation to 1 over the short animation time starts only
     * while attached; otherwise onAttachedToWindow starts it.
     */
    private void fadeIn() {
        mCardImage.setAlpha(0f);
        if (mAttachedToWindow) {
            mCardImage.animate().alpha(1f).setDuration(mCardImage.getResources()
                    .getInteger(android.R.integer.config_shortAnimTime));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttachedToWindow = true;
        // An alpha of exactly 0 marks a fade requested while the view was detached.
        if (mCardImage.getAlpha() == 0f) {
            fadeIn();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Resetting alpha to 1 on detach keeps a reattached card from fading again.
        mAttachedToWindow = false;
        mCardImage.animate().cancel();
        mCardImage.setAlpha(1f);
        super.onDetachedFromWindow();
    }

    public final void showViewAll() {
        // The view-all art is set as the image's background, not its drawable, so it shows behind
        // any drawable that is still set.
        mCardImage.setBackground(getResources().getDrawable(R.drawable.square_poster_view_all));
        mCardImage.setVisibility(VISIBLE);
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }
}
