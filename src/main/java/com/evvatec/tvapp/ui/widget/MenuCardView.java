/*
 * Builds a focusable menu card by inflating its layout into itself and keeping its background
 * image, icon and title views. Frame and title colour are restyled together through
 * updateSelection. The image views are handed out so callers can load images into them, and
 * setBgMenuImage sets the background image directly.
 */
package com.evvatec.tvapp.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.BaseCardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvatec.tvapp.R;

/**
 * A BaseCardView for a menu entry: a background image, a small icon and the menu title.
 */
public class MenuCardView extends BaseCardView {
    private ImageView mBgMenuImage;
    private ImageView mMenuIcon;
    private TextView mMenuTitle;

    public MenuCardView(Context context) {
        this(context, null);
    }

    public MenuCardView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.imageCardViewStyle);
    }

    public MenuCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        setFocusableInTouchMode(true);
        LayoutInflater.from(context).inflate(R.layout.card_menu, this);
        mBgMenuImage = findViewById(R.id.bg_menu_image);
        mMenuIcon = findViewById(R.id.menu_icon);
        mMenuTitle = findViewById(R.id.menu_title);
        // Starts in the unselected look, so a new card shows the default frame and dimmed title.
        // This must come after the title lookup, since updateSelection writes to mMenuTitle.
        updateSelection(false);
    }

    /**
     * A selected card gets the focus frame and a white title; an unselected one the default
     * frame and a dimmed title.
     */
    protected void updateSelection(boolean selected) {
        setBackgroundResource(selected ? R.drawable.item_focus_without_inner_shadow : R.drawable.card_default_state);
        // The colour is looked up from resources on each call, and frame and text colour change in
        // the same call so they never disagree.
        mMenuTitle.setTextColor(getResources().getColor(selected ? R.color.white : R.color.white_50));
    }

    public void setMenuTitle(String title) {
        mMenuTitle.setText(title);
    }

    public final ImageView getBgMenuImageView() {
        return mBgMenuImage;
    }

    public final ImageView getMenuIconView() {
        return mMenuIcon;
    }

    public void setBgMenuImage(Drawable drawable) {
        mBgMenuImage.setImageDrawable(drawable);
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }
}
