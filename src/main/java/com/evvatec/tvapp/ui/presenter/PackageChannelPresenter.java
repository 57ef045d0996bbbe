/*
 * Builds and fills PackageChannelCardView cards for PackageCustom items. Each card shows a list
 * price, a sale price, a recurring title taken from the package name, and a radio image marking
 * whether the package is checked. onCreateViewHolder loads the two radio drawables into fields
 * that onBindViewHolder reads, so creation must happen before binding, as Leanback does. Focus
 * changes swap the focus_overlay background.
 */
package com.evvatec.tvapp.ui.presenter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.Presenter;
import android.view.View;
import android.view.ViewGroup;

import com.evvatec.tvapp.R;
import com.evvatec.tvapp.model.PackageCustom;
import com.evvatec.tvapp.ui.widget.PackageChannelCardView;
import com.yupptv.ottsdk.model.payments.PackageInfo;

public class PackageChannelPresenter extends Presenter {

    /**
     * These drawables are reloaded on each onCreateViewHolder and shared by every bind that
     * follows.
     */
    private Drawable ic_package_radio_button_selected;
    private Drawable ic_package_radio_button_un_selected;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // res is captured by the anonymous card class below, which uses it on each selection
        // change.
        Resources res = parent.getResources();
        ic_package_radio_button_selected = res.getDrawable(R.drawable.ic_package_radio_button_selected);
        ic_package_radio_button_un_selected = res.getDrawable(R.drawable.ic_package_radio_button_un_selected);
        PackageChannelCardView packageChannelCardView = new PackageChannelCardView(parent.getContext()) {
            @Override
            public void setSelected(boolean selected) {
                super.setSelected(selected);
                View viewById = this.findViewById(R.id.focus_overlay);
                Drawable defaultDrawable;
                if (selected) {
                    // A drawable is fetched fresh on each selection change, rather than cached in
                    // a field.
                    defaultDrawable = res.getDrawable(R.drawable.item_focus_without_inner_shadow);
                } else {
                    defaultDrawable = getResources().getDrawable(R.drawable.card_default_state);
                }
                viewById.setBackground(defaultDrawable);

            }
        };
        packageChannelCardView.setFocusable(true);
        packageChannelCardView.setFocusableInTouchMode(true);
        return new ViewHolder(packageChannelCardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        if (item instanceof PackageCustom) {
            PackageCustom packageCustom = (PackageCustom) item;
            PackageChannelCardView channelCardView = (PackageChannelCardView) (viewHolder.view);


            // If the package has no currency symbol, the prices are shown as bare numbers.
            PackageInfo.CurrencySymbol currencySymbolObject = packageCustom.getAttributes().getCurrencySymbol();
            if (currencySymbolObject != null) {
                String currencySymbol = currencySymbolObject.getValue();
                // Both prices get the same symbol prefix. For example, "$" with a list price whose
                // toString is "9.99" gives "$9.99".
                channelCardView.setDiscountAmountTitle(currencySymbol + packageCustom.getListPrice().toString());
                channelCardView.setAmountTitle(currencySymbol + packageCustom.getSalePrice().toString());
            } else {
                channelCardView.setDiscountAmountTitle(packageCustom.getListPrice().toString());
                channelCardView.setAmountTitle(packageCustom.getSalePrice().toString());
            }

            String name = packageCustom.getName();
            // The text after the first slash becomes the title. "Gold/Monthly" gives "Monthly".
            // For "Gold/", split drops the trailing empty string, leaving only "Gold", so the
            // title is "Gold".
            if (name.contains("/")) {
                String[] parts = name.split("/");
                if (parts.length > 1) {
                    channelCardView.setRecurringTitle(parts[1]);
                } else {
                    channelCardView.setRecurringTitle(parts[0]);
                }
            } else {
                channelCardView.setRecurringTitle(packageCustom.getName());
            }

            // The radio image reflects the item's checked flag on every bind, so a recycled view
            // never keeps the previous package's state.
            if (packageCustom.getRadioChecked()) {
                channelCardView.setRadioImage(ic_package_radio_button_selected);
            } else {
                channelCardView.setRadioImage(ic_package_radio_button_un_selected);
            }

        }
    }

    /**
     * Cards hold no loaded images, so unbinding has nothing to release.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
