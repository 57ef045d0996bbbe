/*
 * Binds catalog Card items and a "viewAll" string onto RollerCardView tiles in a Leanback row. The
 * constructor resolves the default card image, the focus backgrounds and the media catalog manager
 * once. Binding loads the card's poster through Glide, using the default image both as placeholder
 * and as error fallback. Unbinding passes null to setMovieImage when a tile is recycled.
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
import com.evvatec.tvapp.R;
import com.evvatec.tvapp.ui.widget.RollerCardView;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.MediaCatalog.MediaCatalogManager;
import com.yupptv.ottsdk.model.Card;
import com.yupptv.ottsdk.model.Card.PosterDisplay;

public class RollerPresenter extends Presenter {

    /**
     * Shown while the poster loads and when loading fails, so a card tile always has some image.
     */
    private Drawable mDefaultCardImage;
    private Context mContext;
    private MediaCatalogManager mImageManager;
    private Drawable us_item_app_focused_state;
    private Drawable card_default_state;
    private String record;
    private String stop_recording;
    private int recording_layout_bg_red;
    private int recording_layout_bg_grey;

    public RollerPresenter(Context context) {
        mContext = context;

        Resources res = mContext.getResources();
        mDefaultCardImage = res.getDrawable(R.drawable.roller_default_card);
        mImageManager = OttSDK.getInstance().getMediaManager();
        us_item_app_focused_state = res.getDrawable(R.drawable.item_focus_without_inner_shadow);
        card_default_state = res.getDrawable(R.drawable.card_default_state);


        record = res.getString(R.string.record);
        stop_recording = res.getString(R.string.stop_recording);

        recording_layout_bg_red = res.getColor(R.color.recording_layout_bg_focus);
        recording_layout_bg_grey = res.getColor(R.color.recording_layout_bg_default);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Same focus handling as the other card presenters: selection switches the focus_overlay
        // background between the focused and default drawables.
        final RollerCardView cardView = new RollerCardView(mContext) {
            @Override
            public void setSelected(boolean selected) {
                super.setSelected(selected);
                findViewById(R.id.focus_overlay).setBackground(selected ? us_item_app_focused_state : card_default_state);
            }
        };
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        return new Presenter.ViewHolder(cardView);
    }


    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {

        RollerCardView cv = (RollerCardView) viewHolder.view;
        if (item instanceof Card) {
            final Card card = (Card) item;
            PosterDisplay ed = card.getDisplay();

            ImageView movieImageView = cv.getMovieImageView();

            cv.hideViewAll();
            cv.setCardTitle(ed.getTitle());
            cv.setCardSubTitle(ed.getSubtitle1());

            // The media catalog manager turns the display's image path into an absolute URL; Glide
            // then loads it center-cropped and cross-fades it in.
            Glide
                    .with(mContext)
                    .load(mImageManager.getImageAbsolutePath(ed.getImageUrl()))
                    .centerCrop()
                    .error(mDefaultCardImage)
                    .placeholder(mDefaultCardImage)
                    .crossFade()
                    .into(movieImageView);

            // Card tiles get a transparent background and a visible poster view.
            cv.setBackgroundColor(Color.TRANSPARENT);
            movieImageView.setVisibility(View.VISIBLE);

        } else if (item instanceof String && ((String) item).equalsIgnoreCase("viewAll")) { //Show View All image
            // View-all tiles hide the record marker and take the localized view_all string as
            // their title.
            cv.showViewAll();
            cv.hideRecordMarker();
            cv.setCardTitle(mContext.getString(R.string.view_all));
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        RollerCardView cv = (RollerCardView) viewHolder.view;
        cv.setMovieImage(null);
    }
}
