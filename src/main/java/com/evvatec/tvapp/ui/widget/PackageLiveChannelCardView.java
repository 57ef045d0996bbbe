/*
 * Reuses the package poster card with its own layout. The parent's four-argument constructor
 * inflates that layout and looks up the channel image in it, so the layout must hold that image
 * id.
 */
package com.evvatec.tvapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.evvatec.tvapp.R;

/**
 * A BaseCardView showing a channel image on package screens.
 */
public class PackageLiveChannelCardView extends PackageLiveMovieCardView {

    public PackageLiveChannelCardView(Context context) {
        this(context, null);
    }

    public PackageLiveChannelCardView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.imageCardViewStyle);
    }

    public PackageLiveChannelCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, R.layout.card_package_live_channel);
    }
}
