/*
 * Builds and fills the icon_circle_card views for a Leanback row, writing each Card's title and
 * first subtitle onto an IconCardView. onCreateViewHolder loads the focus and default overlay
 * drawables into fields. Each card's overridden setSelected reads those fields to swap the
 * background of its focus_overlay child. onBindViewHolder fills the text and then sets the card
 * background. onUnbindViewHolder releases nothing.
 */
package com.evvatec.tvapp.ui.presenter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.Presenter;
import android.view.View;
import android.view.ViewGroup;

import com.evvatec.tvapp.R;
import com.evvatec.tvapp.ui.widget.IconCardView;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.MediaCatalog.MediaCatalogManager;
import com.yupptv.ottsdk.model.Card;

public class IconCirclePresenter extends Presenter {

    /**
     * These drawables are reassigned on every onCreateViewHolder call. Every card made by this
     * presenter reads the presenter's fields, so all of them use the pair loaded most recently.
     */
    private Drawable card_default_state;
    private Drawable mDefaultImage;
    private MediaCatalogManager mMediaCatalogManager;
    private Resources mResources;
    private Drawable us_item_app_focused_state;

    public IconCirclePresenter() {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Resources come from the parent's context at creation time, because this presenter has no
        // context of its own.
        mResources = parent.getContext().getResources();
        mMediaCatalogManager = OttSDK.getInstance().getMediaManager();
        us_item_app_focused_state = mResources.getDrawable(R.drawable.item_focus_without_inner_shadow);
        card_default_state = mResources.getDrawable(R.drawable.card_default_state);
        IconCardView iconCardView = new IconCardView(parent.getContext()) {

            @Override
            public void setSelected(boolean selected) {
                super.setSelected(selected);
                View viewById = this.findViewById(R.id.focus_overlay);
                Drawable defaultDrawable;
                if (selected) {
                    defaultDrawable = us_item_app_focused_state;
                } else {
                    defaultDrawable = card_default_state;
                }
                viewById.setBackground(defaultDrawable);
            }
        };
        // Both flags are needed so the card can take focus from the D-pad and also in touch mode.
        iconCardView.setFocusable(true);
        iconCardView.setFocusableInTouchMode(true);
        return new ViewHolder(iconCardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object object) {
        IconCardView iconCardView = (IconCardView) viewHolder.view;
        // Only Card items get text. Any other item type keeps whatever text the recycled view
        // already held.
        if (object instanceof Card) {
            Card card = (Card) object;
            Card.PosterDisplay display = card.getDisplay();
            iconCardView.setCastTitle(display.getTitle());
            iconCardView.setCastDescription(display.getSubtitle1());
            String imageUrl = display.getImageUrl();
            if (imageUrl != null && !imageUrl.isEmpty()) {
                int length = imageUrl.length();
            }
        }
        // This runs for every item, Card or not, so every bound card gets the same background
        // resource.
        iconCardView.setBackgroundResource(R.drawable.icon_circle_card);


    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        // nothing required
    }
}
