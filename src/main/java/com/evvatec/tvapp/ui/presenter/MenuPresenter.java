/*
 * Builds and fills MenuCardView tiles from Menu items. Four fixed labels map to local icon
 * drawables. Other items get an image that Glide loads from the item's image URL or, failing that,
 * from a path built from its menu code. The title text is cleared whenever an icon or a loaded
 * bitmap is shown, so a tile shows either a picture or its text. onUnbindViewHolder clears both
 * the image and the background, because each path uses a different one.
 */
package com.evvatec.tvapp.ui.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.leanback.widget.Presenter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.evvatec.tvapp.R;
import com.evvatec.tvapp.ui.widget.MenuCardView;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.MediaCatalog.MediaCatalogManager;
import com.yupptv.ottsdk.model.Menu;

public class MenuPresenter extends Presenter {
    private RequestManager glide;
    private MediaCatalogManager mImageManager;

    /**
     * These are the icons for the four fixed labels. They are set as the view background, not as
     * the image content.
     */
    private int ic_settings = R.drawable.ic_settings;
    private int ic_packages = R.drawable.ic_packages;
    private int ic_catchup = R.drawable.ic_catchup;
    private int ic_tv_guide = R.drawable.ic_tvguide;

    /**
     * One Glide request manager, tied to the constructor's context, serves every load in this
     * presenter.
     */
    public MenuPresenter(Context context) {
        this.glide = Glide.with(context);
        this.mImageManager = OttSDK.getInstance().getMediaManager();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        MenuCardView menuView = new MenuCardView(parent.getContext()) {

            @Override
            public void setSelected(boolean selected) {
                super.setSelected(selected);
                // Selection styling is delegated to MenuCardView's own updateSelection.
                updateSelection(selected);
            }
        };
        menuView.setFocusable(true);
        menuView.setFocusableInTouchMode(true);
        return new ViewHolder(menuView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {

        // This cast has no type check, so every item must be a Menu with non-null display text or
        // bind throws.
        Menu menu = (Menu) item;
        String displayText=menu.getDisplayText();
        MenuCardView menuView = (MenuCardView) viewHolder.view;
        menuView.setMenuTitle(displayText);
        ImageView bgMenuImageView = menuView.getBgMenuImageView();
        // The image starts hidden, so an item that matches no branch below shows only its title.
        bgMenuImageView.setVisibility(View.INVISIBLE);

        // Labels match in any case, so "SETTINGS" and "Settings" both use ic_settings. The fixed
        // icon replaces the title immediately.
        if(displayText.equalsIgnoreCase("Settings")){
            bgMenuImageView.setBackgroundResource(ic_settings);
            bgMenuImageView.setVisibility(View.VISIBLE);
            menuView.setMenuTitle("");
        } else if(displayText.equalsIgnoreCase("pricing")){
            bgMenuImageView.setBackgroundResource(ic_packages);
            bgMenuImageView.setVisibility(View.VISIBLE);
            menuView.setMenuTitle("");
        } else if(displayText.equalsIgnoreCase("TV Guide")){
            bgMenuImageView.setBackgroundResource(ic_tv_guide);
            bgMenuImageView.setVisibility(View.VISIBLE);
            menuView.setMenuTitle("");
        } else if(displayText.equalsIgnoreCase("catchup")){
            bgMenuImageView.setBackgroundResource(ic_catchup);
            bgMenuImageView.setVisibility(View.VISIBLE);
            menuView.setMenuTitle("");
        } else if(menu.getImageUrl() != null && !menu.getImageUrl().isEmpty()) {
            // The title is cleared only when the bitmap arrives. If the load fails, the text title
            // stays visible over an empty image.
            glide.load(menu.getImageUrl()).asBitmap().into(new BitmapImageViewTarget(bgMenuImageView) {
                @Override
                protected void setResource(Bitmap resource) {
                    bgMenuImageView.setImageBitmap(resource);
                    menuView.setMenuTitle("");
                }
            });
            bgMenuImageView.setVisibility(View.VISIBLE);
        }
        else {// Build the image path from the menu code
            // Builds a relative path from the menu code, which the media manager then makes
            // absolute. For example, code "movies" gives "menu,movies.png". With no code the image
            // stays hidden.
            String menuCode = menu.getCode();
            if(menuCode != null && !menuCode.isEmpty()){
                glide.load(mImageManager.getImageAbsolutePath("menu,"+menu.getCode()+".png")).asBitmap().into(new BitmapImageViewTarget(bgMenuImageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            bgMenuImageView.setImageBitmap(resource);
                            menuView.setMenuTitle("");
                        }
                    });
                bgMenuImageView.setVisibility(View.VISIBLE);
            }
        }
        // The separate menu icon view is hidden for every item, whichever branch ran.
        menuView.getMenuIconView().setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        // Both the bitmap and the background are cleared, because fixed icons use the background
        // and loaded images use the bitmap. Either one would otherwise leak into the next item
        // bound to this view.
        MenuCardView contentRowView = (MenuCardView)viewHolder.view;
        contentRowView.setBgMenuImage(null);
        contentRowView.getBgMenuImageView().setVisibility(View.INVISIBLE);
        contentRowView.getBgMenuImageView().setBackground(null);
    }
}
