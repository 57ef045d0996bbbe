/*
 * Builds and fills LiveCardView cards from Card items, and can also show a "viewAll" placeholder
 * tile. The constructor loads the focus drawables, the view-all dimensions and the media manager
 * once. onCreateViewHolder reads the isViewAll flag to decide the card size. onBindViewHolder
 * resets the recycled view's badge, tag and view-all state, then applies the title, the markers
 * and two images loaded with Glide. onUnbindViewHolder clears both images.
 */
package com.evvatec.tvapp.ui.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.Presenter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.evvatec.tvapp.R;
import com.evvatec.tvapp.ui.widget.LiveCardView;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.MediaCatalog.MediaCatalogManager;
import com.yupptv.ottsdk.model.Card;

import java.util.List;

public class LiveCardPresenter extends Presenter {

    private Context mContext;
    private MediaCatalogManager mMediaCatalogManager;
    private Drawable us_item_app_focused_state;
    private Drawable card_default_state;

    /**
     * This flag is read only in onCreateViewHolder. Toggling it changes the size of views created
     * afterwards, not of views that already exist.
     */
    private boolean isViewAll = false;

    private int CARD_WIDTH;
    private int CARD_HEIGHT;
    private int CARD_LIVE_LEFT_STRIP_WIDTH;

    public LiveCardPresenter(Context contxt) {
        mContext = contxt;
        Resources resources = mContext.getResources();
        mMediaCatalogManager = OttSDK.getInstance().getMediaManager();
        us_item_app_focused_state = resources.getDrawable(R.drawable.item_focus_without_inner_shadow);
        card_default_state = resources.getDrawable(R.drawable.card_default_state);

        // getDimension returns pixels as a float, and the int cast truncates them. For example,
        // 240.7px becomes 240.
        CARD_WIDTH = (int) resources.getDimension(R.dimen.card_live_view_all_width);
        CARD_HEIGHT = (int) resources.getDimension(R.dimen.card_live_view_all_height);
        CARD_LIVE_LEFT_STRIP_WIDTH = (int) resources.getDimension(R.dimen.card_live_view_all_left_strip_width);

    }

    /**
     * Call this before the row creates its views, because cards that already exist keep the size
     * they were built with.
     */
    public void isViewAll(boolean isViewAll) {
        this.isViewAll = isViewAll;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        LiveCardView liveCardView = new LiveCardView(mContext) {

            // Swaps the focus_overlay background between the two drawables the constructor loaded.
            // All cards share those two drawable instances.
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
        liveCardView.setFocusable(true);
        liveCardView.setFocusableInTouchMode(true);

        // Without view-all mode, the card keeps the dimensions defined by its own layout.
        if(isViewAll)
            liveCardView.changeCardDimensions(CARD_WIDTH,CARD_HEIGHT,CARD_LIVE_LEFT_STRIP_WIDTH);

        return new ViewHolder(liveCardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        if(item instanceof Card) {
            Card card = (Card) item;
            LiveCardView liveCardView = (LiveCardView) (viewHolder.view);
            Card.PosterDisplay posterDisplay = card.getDisplay();
            // Recycled views may have shown the view-all tile or other state, so each of these is
            // reset before the new card's data is applied.
            liveCardView.hideViewAll();
            liveCardView.setChannelTitle(posterDisplay.getTitle());
            liveCardView.hideSubscribed(false);
            ImageView background_image = liveCardView.getChannelImageView();
            ImageView background_icon = liveCardView.getChannelIconImageView();

            RequestManager with = Glide.with(mContext);

            // for live badge
            List<Card.PosterDisplay.Marker> markerList = posterDisplay.getMarkers();
            int size = markerList.size();
            // Sets the default for cards with no markers. The loop then calls hideLive(true) at
            // the first marker whose type is "badge" and whose value matches the live string,
            // ignoring case.
            liveCardView.hideLive(false);
            for (int i = 0; i < size; i++) {
                Card.PosterDisplay.Marker marker = markerList.get(i);
                // Example: markers [tag, badge with the live value]. At i=0 the type is not
                // "badge", so hideLive(false) runs. At i=1 both tests pass, so hideLive(true) runs
                // and the loop stops.
                if ("badge".equalsIgnoreCase(marker.getMarkerType()) && marker.getValue().equalsIgnoreCase(mContext.getString(R.string.live))) {
                    liveCardView.hideLive(true);
                    break;
                }
                liveCardView.hideLive(false);
            }
            // for category
            liveCardView.setCardTag(null, null);
            // Only the first "tag" marker is used. If none exists, the tag stays cleared by the
            // call just before this loop.
            for (int i = 0; i < posterDisplay.getMarkers().size(); i++) {
                Card.PosterDisplay.Marker marker = markerList.get(i);
                if ("tag".equalsIgnoreCase(marker.getMarkerType())) {
                    liveCardView.setCardTag(marker.getValue(), marker.getBgColor());
                    break;
                }
            }

            String imageUrl = posterDisplay.getImageUrl();
            // Null or empty URLs skip the load. The image view then keeps whatever
            // onUnbindViewHolder left, which is null.
            if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {
                String imageAbsolutePath = mMediaCatalogManager.getImageAbsolutePath(imageUrl);
                with.load(imageAbsolutePath)
                        .into(background_image);
            }

            String parentIcon = posterDisplay.getParentIcon();
            // The parent icon is loaded only when it differs from the main image URL, ignoring
            // case. If imageUrl is null, equalsIgnoreCase(null) returns false, so the icon still
            // loads.
            if (parentIcon != null && !parentIcon.equalsIgnoreCase("") && !parentIcon.equalsIgnoreCase(imageUrl)) {
                String imagePath = mMediaCatalogManager.getImageAbsolutePath(parentIcon);
                with.load(imagePath).into(background_icon);
                background_icon.setVisibility(View.VISIBLE);
            }

            // A color value of 0 is fully transparent, so the card's own background shows through.
            liveCardView.setBackgroundColor(0);
            background_image.setVisibility(View.VISIBLE);
        }
        else if(item instanceof String){
            String  catName = (String) item;
            if(catName.equalsIgnoreCase("viewAll")) {
                LiveCardView liveCardView = (LiveCardView) (viewHolder.view);
                liveCardView.showViewAll();
            }
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        // Both images are cleared so a recycled card does not flash the previous channel's artwork
        // before the new load finishes.
        LiveCardView liveCardView = (LiveCardView) viewHolder.view;
        liveCardView.setChannelImage(null);
        liveCardView.setChannelIconImage(null);
    }
}
