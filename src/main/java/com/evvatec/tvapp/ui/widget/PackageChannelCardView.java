/*
 * Builds a focusable card for one package price by inflating its layout into itself and keeping
 * three text views and a radio image. Each setter writes straight into one view, with no
 * formatting or state of its own, so callers pass display-ready text and the drawable to show.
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
 * A BaseCardView for a package price: list price, sale price, recurring period and a radio image.
 */
public class PackageChannelCardView extends BaseCardView {
    private TextView mDiscountAmountTitle;
    private TextView mAmountTitle;
    private TextView mRecurringTitle;
    private ImageView mRadioImage;

    public PackageChannelCardView(Context context) {
        this(context, null);
    }

    public PackageChannelCardView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.imageCardViewStyle);
    }

    public PackageChannelCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Inflating with this card as root attaches the layout's views to it, so the findViewById
        // calls below search that layout.
        LayoutInflater.from(context).inflate(R.layout.card_package_channel, this);
        mDiscountAmountTitle = findViewById(R.id.discount_amount_title);
        mAmountTitle = findViewById(R.id.package_amount_title);
        mRecurringTitle = findViewById(R.id.recurring_amount_title);
        mRadioImage = findViewById(R.id.package_selected_radio);
    }

    public void setDiscountAmountTitle(String title) {
        mDiscountAmountTitle.setText(title);
    }

    public void setAmountTitle(String title) {
        mAmountTitle.setText(title);
    }

    public void setRecurringTitle(String title) {
        mRecurringTitle.setText(title);
    }

    /**
     * A null drawable clears the radio image, and its visibility is left as it is.
     */
    public void setRadioImage(Drawable drawable) {
        mRadioImage.setImageDrawable(drawable);
    }
}
