/*
 * Builds a focusable card by inflating its layout into itself and keeping the two text views found
 * there. The setters only write into those views, so they rely on the constructor having run with
 * a layout that holds both ids.
 */
package com.evvatec.tvapp.ui.widget;

import android.content.Context;
import androidx.leanback.widget.BaseCardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.evvatec.tvapp.R;

/**
 * A round BaseCardView for a cast member: name and description.
 */
public class IconCardView extends BaseCardView {
    private TextView mCastTitle;
    private TextView mCastDescription;

    public IconCardView(Context context) {
        this(context, null);
    }

    public IconCardView(Context context, AttributeSet attrs) {
        // The one- and two-argument constructors both end in the three-argument one, with the
        // image card style attribute as the default style.
        this(context, attrs, R.attr.imageCardViewStyle);
    }

    public IconCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        setFocusableInTouchMode(true);
        LayoutInflater.from(context).inflate(R.layout.card_icon, this);
        mCastTitle = findViewById(R.id.cast_title);
        mCastDescription = findViewById(R.id.cast_description);
    }

    public void setCastTitle(String title) {
        mCastTitle.setText(title);
    }

    public void setCastDescription(String description) {
        mCastDescription.setText(description);
    }
}
