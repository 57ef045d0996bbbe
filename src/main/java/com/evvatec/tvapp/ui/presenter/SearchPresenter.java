/*
 * Binds search-result Card items onto SearchCardView tiles. Each bind first resets the tag and
 * marker, then derives them from the display's marker list: the first marker's value may become
 * the corner marker, and the last marker of type "tag" becomes the card tag. Titles and a
 * center-cropped image follow, loaded through one Glide RequestManager built from the
 * constructor's context. Unbinding passes null for both the content image and the channel icon of
 * the recycled tile. Items that are not Card leave the tile untouched.
 */
package com.evvatec.tvapp.ui.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.Presenter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.evvatec.tvapp.R;
import com.evvatec.tvapp.ui.widget.SearchCardView;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.MediaCatalog.MediaCatalogManager;
import com.yupptv.ottsdk.model.Card;
import com.yupptv.ottsdk.model.Card.PosterDisplay;

import java.util.List;

public class SearchPresenter extends Presenter {

    private MediaCatalogManager mMediaCatalogManager;
    private Context mContext;
    private Drawable us_item_app_focused_state;
    private Drawable card_default_state;
    private int recording_layout_bg_red;
    private int recording_layout_bg_grey;
    private String record;
    private String stop_recording;
    /**
     * Created once from the constructor's context and reused for every image load this presenter
     * makes.
     */
    private RequestManager mGlide;


    public SearchPresenter(Context context) {
        mContext = context;
        Resources res = mContext.getResources();
        mMediaCatalogManager = OttSDK.getInstance().getMediaManager();
        us_item_app_focused_state = res.getDrawable(R.drawable.item_focus_without_inner_shadow);
        card_default_state = res.getDrawable(R.drawable.card_default_state);
        recording_layout_bg_red = res.getColor(R.color.recording_layout_bg_focus);
        recording_layout_bg_grey = res.getColor(R.color.recording_layout_bg_default);
        record = res.getString(R.string.record);
        stop_recording = res.getString(R.string.stop_recording);

        mGlide = Glide.with(context);
    }


    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {

        final SearchCardView cardView = new SearchCardView(mContext) {
            @Override
            public void setSelected(boolean selected) {
                super.setSelected(selected);
                findViewById(R.id.focus_overlay).setBackground(selected ? us_item_app_focused_state : card_default_state);
            }
        };

        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);

        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {

        if (item instanceof Card) {
            Card card = (Card) item;
            SearchCardView cv = (SearchCardView) viewHolder.view;
            PosterDisplay ed = card.getDisplay();
            // A null tag and colour, so a recycled tile does not keep the previous card's tag when
            // this card has none.
            cv.setCardTag(null, null);
            // Transparent and empty, so a recycled card drops the previous result's marker.
            cv.setMarker("", "00000000", "00000000");


            // Only the first marker is considered for the corner marker, and it is its value, held
            // in markerType, that is tested, not its type.
            if (ed.getMarkers() != null && ed.getMarkers().size() > 0) {
                PosterDisplay.Marker marker = ed.getMarkers().get(0);
                String markerType = marker.getValue();
                if (markerType != null && !markerType.equalsIgnoreCase("")) {
                    // The values "playable" and "non_playable" in any letter case are not shown.
                    // Any other non-empty value is shown with that marker's own background and
                    // text colours.
                    if (!markerType.equalsIgnoreCase("non_playable") && !markerType.equalsIgnoreCase("playable")) {
                        cv.setMarker(marker.getValue(), marker.getBgColor(), marker.getTextColor());
                    }
                }

                List<PosterDisplay.Marker> markers = ed.getMarkers();

                if (markers != null) {

                    int size = markers.size();
                    if (size > 0) {
                        // Walks backwards so the last "tag" marker wins: for [tag A, badge, tag B]
                        // the tag is B. Markers with a null or empty type are skipped.
                        for (int i = size - 1; i >= 0; i--) {
                            PosterDisplay.Marker marker2 = markers.get(i);
                            String markerType2 = marker2.getMarkerType();
                            if (markerType2 != null && !markerType2.equalsIgnoreCase("")) {
                                if (marker2.getMarkerType().equalsIgnoreCase("tag")) {
                                    cv.setCardTag(marker2.getValue(), marker2.getBgColor());
                                    break;
                                }
                            }

                        }

                    }
                }
            }

            cv.setContentTitle(ed.getTitle());
            cv.setContentSubTitle(ed.getSubtitle1());

            ImageView contentImageView = cv.getContentImageView();

            String imageUrl = ed.getImageUrl();

            // For a null or empty URL no Glide load is started for this card.
            if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {
                mGlide
                        .load(mMediaCatalogManager.getImageAbsolutePath(imageUrl))
                        .centerCrop().into(contentImageView);
            }
            cv.setBackgroundColor(Color.TRANSPARENT);
            cv.getContentImageView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

        SearchCardView cv = (SearchCardView) viewHolder.view;
        cv.setContentImage(null);
        cv.setContentChannelIconImage(null);
    }


}
