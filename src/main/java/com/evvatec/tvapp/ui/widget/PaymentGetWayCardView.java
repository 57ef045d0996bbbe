/*
 * Same poster card as the package movie card, but inflated from the payment gateway layout through
 * the parent's protected constructor. The image getter and setter are inherited unchanged.
 */
package com.evvatec.tvapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.evvatec.tvapp.R;

/**
 * A BaseCardView showing a payment gateway icon.
 */
public class PaymentGetWayCardView extends PackageLiveMovieCardView {

    public PaymentGetWayCardView(Context context) {
        this(context, null);
    }

    public PaymentGetWayCardView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.imageCardViewStyle);
    }

    public PaymentGetWayCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, R.layout.card_payment_getway);
    }
}
