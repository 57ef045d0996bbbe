/*
 * Builds the menu row by editing the supplied menu list in place, so the caller's list is changed
 * as well. A single iterator pass drops Home and catchup entries, drops tvguide and pricing
 * entries that configuration or the device turns off, and drops repeated settings entries.
 * Synthetic TV Guide, Pricing and Favourites entries are then inserted at fixed positions counted
 * on the filtered list. The result fills an ArrayObjectAdapter drawn by MenuPresenter.
 */
package com.evvatec.tvapp.data.factory;

import android.content.Context;
import androidx.leanback.widget.ArrayObjectAdapter;

import com.evvatec.tvapp.ui.presenter.MenuPresenter;
import com.evvatec.tvapp.util.ClientConfiguration;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.enums.Device;
import com.yupptv.ottsdk.model.Menu;
import com.yupptv.ottsdk.model.user.Configs;

import java.util.Iterator;
import java.util.List;

public class MenuRowAdapter implements RowAdapter {

    private final List<Menu> menuList;

    private Context mContext;

    MenuRowAdapter(List<Menu> data, Context mContext) {
        this.menuList = data;
        this.mContext = mContext;
    }

    public ArrayObjectAdapter createListRowAdapter(boolean nonPagination) {
        MenuPresenter menuPresenter = new MenuPresenter(mContext);
        ArrayObjectAdapter menuRowAdapter = new ArrayObjectAdapter(menuPresenter);

        // Both settings are strings compared against "true"; a null value keeps a server tvguide
        // entry and adds no synthetic TV Guide or Pricing entry.
        Configs configs = OttSDK.getInstance().getApplicationManager().getAppConfigurations();
        String tvGuideEnabled = configs.getTvguide();
        String pricingPacksEnabled = configs.getShowPackages();

        // pricingPacksExist is set for any server pricing entry, even one removed below, so a
        // dropped entry is never re-added as a synthetic one.
        boolean pricingPacksExist = false;
        boolean settingsExist = false;


        // Iterator.remove lets entries be dropped during the walk without a
        // ConcurrentModificationException.
        Iterator<Menu> iterator = menuList.iterator();

        while (iterator.hasNext()) {
            Menu menu = iterator.next();

            // Each menu needs a non-null code, or equalsIgnoreCase throws here.
            String menuCode = menu.getCode();

            if (menuCode.equalsIgnoreCase("Home")) {
                // remove home menu
                iterator.remove();

            } else if (menu.getCode().equalsIgnoreCase("tv_guide")) {
                // do nothing

            } else if (menuCode.equalsIgnoreCase("catchup")) {
                // remove replay menu
                iterator.remove();

            } else if (menuCode.equalsIgnoreCase("tvguide")) {
                if (tvGuideEnabled != null) {
                    if (tvGuideEnabled.equalsIgnoreCase("true") || "".equalsIgnoreCase("aasthaandroidtv")
                            || "".equalsIgnoreCase("aasthafiretv")) {
                        //add to list
                    } else {
                        //remove menu
                        iterator.remove();
                    }
                }
            } else if (menuCode.equalsIgnoreCase("pricing")) {
                pricingPacksExist = true;
                // The entry is dropped when the setting is present but not "true", or on a Fire TV
                // device.
                if ((pricingPacksEnabled != null && !pricingPacksEnabled.equalsIgnoreCase("true"))
                        || ClientConfiguration.DEVICE_ID == Device.FIRETV
                        || "".equalsIgnoreCase("aasthaandroidtv")
                        || "".equalsIgnoreCase("aasthafiretv")) {
                    //remove menu
                    iterator.remove();
                }
            } else if (menuCode.equalsIgnoreCase("settings")) {
                // Only the first settings entry survives; later ones are removed.
                if (!settingsExist) {
                    settingsExist = true;
                } else {
                    iterator.remove();
                }
            }
        }

        // A "true" setting adds a TV Guide entry even when a tv_guide entry came from the server.
        if (tvGuideEnabled != null) {
            if (tvGuideEnabled.equalsIgnoreCase("true")){
                Menu menu = new Menu();
                menu.setCode("tv_guide");
                menu.setTargetPath("tvguide");
                menu.setDisplayText("TV Guide");
                // Inserted at index 2, or at the end when fewer than two entries are left after
                // filtering.
                menuList.add(Math.min(2, menuList.size()), menu);
            }
        }

        // Pricing is added only when the server sent no pricing entry, the device is not Fire TV,
        // and the setting reads "true".
        if (ClientConfiguration.DEVICE_ID != Device.FIRETV && !"".equalsIgnoreCase("aasthaandroidtv")
                && !"".equalsIgnoreCase("aasthafiretv") &&
                !pricingPacksExist && pricingPacksEnabled != null && pricingPacksEnabled.equalsIgnoreCase("true")) {
            Menu menu = new Menu();
            menu.setCode("pricing");
            menu.setTargetPath("pricing");
            menu.setDisplayText("Pricing");
            // Inserted at index 3, or at the end when fewer than three entries are present at this
            // point, counting a tv_guide entry inserted above.
            menuList.add(Math.min(3, menuList.size()), menu);
        }

        if (OttSDK.getInstance().getPreferenceManager().getLoggedUser() != null) {

            Menu menu = new Menu();
            menu.setCode("favourites");
            menu.setDisplayText("Favourites");

            // Any exception while reading the configured path falls back to "favourites", as a
            // null or empty path does.
            try {
                if (OttSDK.getInstance().getApplicationManager().getAppConfigurations().getFavouriteMenuTargetPath() != null &&
                        !OttSDK.getInstance().getApplicationManager().getAppConfigurations().getFavouriteMenuTargetPath().isEmpty()) {
                    menu.setTargetPath(OttSDK.getInstance().getApplicationManager().getAppConfigurations().getFavouriteMenuTargetPath());
                } else {
                    menu.setTargetPath("favourites");
                }

            } catch (Exception e) {
                menu.setTargetPath("favourites");
            }

            menu.setImageUrl("https://cdn.example/content/menus/favourites.png");

            // Favourites goes just before the last entry, so [Live, Movies, Settings] becomes
            // [Live, Movies, Favourites, Settings]; with one entry or none, it is not added.
            if (menuList.size() > 1) {
                menuList.add(menuList.size() - 1, menu);
            }
        }


        // The adapter keeps the order built above, synthetic entries included.
        menuRowAdapter.addAll(0, menuList);

        return menuRowAdapter;
    }
}
