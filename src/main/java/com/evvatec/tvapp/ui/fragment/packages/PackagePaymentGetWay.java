/*
 * Shows a payment-method screen for a package already picked on a TV app. Fragment arguments
 * supply the amount, currency, free-trial text and the list of payment gateways, which are copied
 * into mPaymentGateWayList with the first one marked selected. A horizontal RecyclerView shows the
 * gateways, and tapping a card moves the selection held in selectedPricing. The proceed button
 * reads that same index to either show a toast for PayPal or open PackagePaymentInfoFragment with
 * the package details and chosen gateway code. D-pad key listeners and a focus-search callback
 * move focus among the back button, the proceed button and the gateway list.
 */
package com.evvatec.tvapp.ui.fragment.packages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.fragment.app.Fragment;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evvatec.tvapp.R;
import com.evvatec.tvapp.model.PaymentGateWayCustom;
import com.evvatec.tvapp.ui.fragment.BaseFragment;
import com.yupptv.ottsdk.model.payments.PackageInfo;
import com.yupptv.ottsdk.model.payments.PaymentGateWay;

import java.util.ArrayList;

public class PackagePaymentGetWay extends BaseFragment implements BrowseFrameLayout.OnFocusSearchListener {

    /**
     * Gateways as shown in the list, with their radio state. It is filled once in onCreateView and
     * then shared by the adapter, the item click handler and the proceed button.
     */
    private final ArrayList<PaymentGateWayCustom> mPaymentGateWayList = new ArrayList<>();
    private RecyclerView mPackagesRecyclerView;
    private AppCompatButton action_proceed_package;
    private AppCompatButton action_back_button;
    private View fragmentView;
    /**
     * Index into mPaymentGateWayList of the checked gateway. It starts at 0 to match the first
     * item, which onCreateView marks checked, and is changed only by the item click handler.
     */
    private int selectedPricing = 0;
    private Double selected_amount;
    private String selected_package;
    private String selected_currency;
    private String freeTrailText = "";
    private String selected_purchase_id;
    /**
     * Boxed flag read from the "is_free_trail" argument. It decides whether the free-trial text is
     * shown and which label the proceed button gets.
     */
    private Boolean isFreeTrail;
    /**
     * Symbol text from the selected currency symbol. It is set only inside the header expression
     * when a symbol argument exists, so otherwise it stays null and is passed on as null.
     */
    private String selected_currency_type;
    private PackageInfo.CurrencySymbol symbol;
    /**
     * True when the screen runs inside the helper container. It picks which container the next
     * fragment is added to, and it is forwarded so the next screen knows the same.
     */
    private boolean is_Coming_helper = false;

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.us_fragment_package_payment_getway, container, false);

        AppCompatTextView package_header_value = (AppCompatTextView) fragmentView.findViewById(R.id.package_header_value);
        AppCompatTextView package_header_title = (AppCompatTextView) fragmentView.findViewById(R.id.package_header_title);

        action_proceed_package = (AppCompatButton) fragmentView.findViewById(R.id.action_proceed_package);
        action_back_button = (AppCompatButton) fragmentView.findViewById(R.id.action_back_button);

        TextView free_trail = (TextView) fragmentView.findViewById(R.id.free_trail);
        LinearLayout free_trail_layout = (LinearLayout) fragmentView.findViewById(R.id.free_trail_layout);
        BrowseFrameLayout details_fragment = (BrowseFrameLayout) fragmentView.findViewById(R.id.details_fragment);
        details_fragment.setOnFocusSearchListener(this);
        // Any exception while reading the arguments is swallowed. Fields not reached yet keep
        // their defaults, and the gateway list may stay partly filled.
        try {
            Bundle arguments = getArguments();

            // The helper flag is read only when present, so a missing key keeps the false default
            // instead of relying on getBoolean's fallback.
            if (arguments.containsKey("is_coming_helper")) {
                is_Coming_helper = arguments.getBoolean("is_coming_helper");
            }
            selected_amount = arguments.getDouble("package_selected_amount");
            selected_package = arguments.getString("package_selected_item");
            selected_currency = arguments.getString("package_selected_currency");
            freeTrailText = arguments.getString("free_trail");
            isFreeTrail = arguments.getBoolean("is_free_trail");

            // The purchase id arrives as an int and is stored as a string for the next fragment. A
            // missing key gives getInt's default 0, which becomes "0".
            selected_purchase_id = String.valueOf(arguments.getInt("package_selected_item_purchase_id"));

            ArrayList<PaymentGateWay> paymentGetWayArrayList = arguments.getParcelableArrayList("package_all_payment_getway");
            if (paymentGetWayArrayList != null) {
                int paymentGetWayListSize = paymentGetWayArrayList.size();
                if (paymentGetWayListSize > 0) {
                    for (int i = 0; i < paymentGetWayListSize; i++) {
                        PaymentGateWay paymentGateWay = paymentGetWayArrayList.get(i);
                        PaymentGateWayCustom paymentGateWayCustom = new PaymentGateWayCustom();
                        paymentGateWayCustom.setCode(paymentGateWay.getCode());
                        paymentGateWayCustom.setDescription(paymentGateWay.getDescription());
                        paymentGateWayCustom.setIconUrl(paymentGateWay.getIconUrl());
                        paymentGateWayCustom.setName(paymentGateWay.getName());
                        // Only index 0 starts checked, which keeps the radio state in step with
                        // selectedPricing's initial value of 0.
                        if (i == 0) {
                            paymentGateWayCustom.setRadioChecked(true);
                        } else {
                            paymentGateWayCustom.setRadioChecked(false);
                        }
                        mPaymentGateWayList.add(paymentGateWayCustom);
                    }
                }
            }

            symbol = arguments.getParcelable("package_selected_payment_type");
        } catch (Exception ignored) {
        }


        // Builds the header from coloured HTML. For example, currency "USD", symbol value "$" and
        // amount 9.99 give "Total - USD $ 9.99". The assignment inside the expression also stores
        // the symbol for the proceed handler.
        if (symbol!=null) {
            package_header_value.setText(Html.fromHtml("<font color=#85929e>Total - </font> <font color=#e8e8e8>" + selected_currency + " " + (selected_currency_type=symbol.getValue()) +" " + selected_amount + "</font>"));
        }else{
            package_header_value.setText(Html.fromHtml("<font color=#85929e>Total - </font> <font color=#e8e8e8>" + selected_currency + " " + selected_amount + "</font>"));
        }
        if (isFreeTrail) {
            free_trail.setText(freeTrailText);
            free_trail.setVisibility(View.VISIBLE);
            free_trail_layout.setVisibility(View.VISIBLE);
            action_proceed_package.setText(getString(R.string.start_free_trail));
        } else {
            action_proceed_package.setText(getActivity().getResources().getString(R.string.package_proceed_to_pay));
            free_trail.setVisibility(View.GONE);
            free_trail_layout.setVisibility(View.GONE);
        }
        // Proceed gets focus first so the remote's centre key acts on it right away.
        action_proceed_package.requestFocus();
        package_header_title.setText(Html.fromHtml(selected_package));
        mPackagesRecyclerView = (RecyclerView) fragmentView.findViewById(R.id.package_item_recycleView);
        mPackagesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mPackagesRecyclerView.setHasFixedSize(true);
        // Adds equal left, right and bottom spacing around each gateway card using the default
        // margin dimension.
        GridLayoutCustomSpaceItemDecorationRow gridLayoutCustomSpaceItemDecorationRow = new GridLayoutCustomSpaceItemDecorationRow((int)getResources().getDimension(R.dimen.margin_default_4));
        mPackagesRecyclerView.addItemDecoration(gridLayoutCustomSpaceItemDecorationRow);
        details_fragment.setVisibility(View.VISIBLE);
        PaymentGetWayRecyclerViewAdapter cardRecyclerViewAdapter = new PaymentGetWayRecyclerViewAdapter(getActivity());
        mPackagesRecyclerView.setAdapter(cardRecyclerViewAdapter);
        // The adapter reads mPaymentGateWayList directly, which is already filled above, so this
        // refresh shows it at once.
        cardRecyclerViewAdapter.notifyDataSetChanged();
        //======================Action Button===================
        action_proceed_package.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            mPackagesRecyclerView.setFocusable(true);
                            mPackagesRecyclerView.requestFocus();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            action_back_button.setFocusable(true);
                            action_back_button.requestFocus();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            mPackagesRecyclerView.setFocusable(true);
                            mPackagesRecyclerView.requestFocus();
                            return true;
                    }
                }
                return false;
            }
        });

        action_proceed_package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Looks up the checked gateway by selectedPricing. With an empty list this
                    // throws, and the catch below leaves the screen unchanged.
                    String selectedGetWayCode = mPaymentGateWayList.get(selectedPricing).getCode();
                    // A code equal to "paypal", ignoring case, only shows a toast saying payment
                    // can be done via the web. No fragment is opened for it.
                    if (selectedGetWayCode != null && selectedGetWayCode.equalsIgnoreCase("paypal")) {
                        Toast.makeText(
                                getActivity(),
                                getString(R.string.payment_you_can_do_via_web),
                                Toast.LENGTH_SHORT)
                        .show();
                    } else {
                        Fragment packageSelectListFragment = new PackagePaymentInfoFragment();
                        Bundle args = new Bundle();
                        // Keys here must match what PackagePaymentInfoFragment reads. The purchase
                        // id goes as a string, and the currency type may be null when no symbol
                        // was passed.
                        args.putBoolean("card_updates", false);
                        args.putDouble("package_selected_amount", selected_amount);
                        args.putString("package_selected_currency_type", selected_currency_type);
                        args.putString("package_selected_item", selected_package);
                        args.putString("package_selected_currency", selected_currency);
                        args.putString("package_selected_item_purchase_id", selected_purchase_id);
                        args.putString("package_selected_currency_payment_get_way_code", mPaymentGateWayList.get(selectedPricing).getCode());

                        if (is_Coming_helper) {
                            args.putBoolean("is_coming_helper", true);
                        }
                        packageSelectListFragment.setArguments(args);
                        // The next fragment is added on top, not replacing this one, and is pushed
                        // on the back stack. Back therefore returns to this screen, in whichever
                        // container matches the helper flag.
                        if (is_Coming_helper) {
                            getActivity().getSupportFragmentManager()
                                    .beginTransaction()
                                    .add(R.id.fragment_helper_layout, packageSelectListFragment, "package_payment_get_way_fragment")
                                    .addToBackStack("package_payment_get_way_fragment")
                                    .commit();
                        } else {
                            getActivity().getSupportFragmentManager()
                                    .beginTransaction()
                                    .add(R.id.main_browse_fragment, packageSelectListFragment, "package_payment_get_payment_info_fragment")
                                    .addToBackStack("package_payment_get_payment_info_fragment")
                                    .commit();
                        }
                        // Hides this screen's view half a second after the transaction is
                        // committed, so it does not show through beneath the added fragment.
                        // onResume makes it visible again.
                        new android.os.Handler().postDelayed(new Runnable() {
                            public void run() {
                                fragmentView.setVisibility(View.INVISIBLE);
                            }
                        }, 500);
                    }

                } catch (Exception ignored) {
                }
            }
        });

        // Key handling for the list itself. Up returns to proceed. Left always consumes the event
        // but only moves to the back button when exactly one gateway exists, since size minus one
        // equals zero.
        mPackagesRecyclerView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            action_proceed_package.requestFocus();
                            action_proceed_package.setFocusable(true);
                            return true;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            if ((mPaymentGateWayList.size() - 1) == 0) {
                                action_back_button.requestFocus();
                                action_proceed_package.setFocusable(true);
                            }
                            return true;
                    }
                }
                return false;
            }
        });

        // From the back button, down and right go to proceed, and the centre key triggers the
        // activity's back action directly, the same as a click.
        action_back_button.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            action_proceed_package.setFocusable(true);
                            action_proceed_package.requestFocus();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            action_proceed_package.setFocusable(true);
                            action_proceed_package.requestFocus();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            getActivity().onBackPressed();
                            return true;
                    }


                }
                return false;
            }
        });

        action_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });


        return fragmentView;
    }

    @Override
    public View onFocusSearch(View direction1, int direction2) {
        try {
            if (direction2 == View.FOCUS_LEFT) {
                action_back_button.setFocusable(true);
                action_back_button.requestFocus();
                mPackagesRecyclerView.setFocusable(false);
            }else  if (direction2 == View.FOCUS_UP || direction2 == View.FOCUS_RIGHT) {
                action_proceed_package.setFocusable(true);
                action_proceed_package.requestFocus();
                mPackagesRecyclerView.setFocusable(false);
            }
        } catch (Exception ignored) {
        }

        return null;
    }

    //============================Payment Gateway Adapter=========================

    private final class PaymentGetWayRecyclerViewAdapter extends RecyclerView.Adapter<PaymentGetWayRecyclerViewAdapter.PaymentGetWayItemViewHolder> {

        //=====================Image glide=-======================
        private final RequestManager glide;
        /**
         * Placeholder and error drawable for icon loads, read once per adapter rather than per
         * bind.
         */
        private final Drawable mDefaultCardImage;
        /**
         * Target width in pixels for loaded icons, truncated from the dimension resource, and
         * paired with the height below.
         */
        private final int package_payment_get_way_icon_weight;
        private final int package_payment_get_way_icon_height;
        private final int ic_package_selected;
        private final int ic_package_un_selected;

        private PaymentGetWayRecyclerViewAdapter(Context context) {
            Resources resources = context.getResources();
            mDefaultCardImage = resources.getDrawable(R.drawable.common_default_card);
            package_payment_get_way_icon_weight = (int) resources.getDimension(R.dimen.package_payment_get_way_icon_weight);
            package_payment_get_way_icon_height = (int) resources.getDimension(R.dimen.package_payment_get_way_icon_height);
            ic_package_selected = R.drawable.ic_package_selected;
            ic_package_un_selected = R.drawable.ic_package_un_selected;
            glide = Glide.with(context);
        }


        @Override
        public PaymentGetWayItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layOutInflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_getway_card_custom, parent, false);
            // Cards must be focusable so the remote can move between them and click them.
            layOutInflate.setFocusable(true);
            return new PaymentGetWayRecyclerViewAdapter.PaymentGetWayItemViewHolder(layOutInflate);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(final PaymentGetWayItemViewHolder holder, int position) {
            try {
                PaymentGateWayCustom paymentGateWayObject = mPaymentGateWayList.get(position);
                holder.package_selected_name.setText(paymentGateWayObject.getName());
                String imageUrl = paymentGateWayObject.getIconUrl();
                // Icons load only for a non-empty URL. An empty or null URL leaves the image view
                // as inflated.
                if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {
                    glide.load(imageUrl)
                            .asBitmap()
                            .placeholder(mDefaultCardImage)
                            .error(mDefaultCardImage)
                            .into(new SimpleTarget<Bitmap>(package_payment_get_way_icon_weight, package_payment_get_way_icon_height) {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                    holder.mPaymentGetWayLogo.setImageBitmap(resource);
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                }
                            });
                }
                // The indicator comes from each item's radio flag, not from selectedPricing, so
                // the click handler must keep both in step.
                if (paymentGateWayObject.getRadioChecked()) {
                    holder.package_selection_item_type_imageView.setImageResource(ic_package_selected);
                } else {
                        holder.package_selection_item_type_imageView.setImageResource(ic_package_un_selected);
                }

            } catch (Exception ignored) {
            }
        }

        @Override
        public int getItemCount() {
            // Count follows the shared list, which does not change after onCreateView.
            return mPaymentGateWayList.size();
        }

        final class PaymentGetWayItemViewHolder extends RecyclerView.ViewHolder {
            private final AppCompatTextView package_selected_name;
            private final ImageView mPaymentGetWayLogo;
            private final ImageView package_selection_item_type_imageView;

            private PaymentGetWayItemViewHolder(View itemView) {
                super(itemView);
                // Moves the selection. For example, with three gateways, clicking the third clears
                // item 0, sets selectedPricing to 2 and checks item 2. A full refresh then redraws
                // both indicators and focus returns to proceed.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The old item must be cleared before selectedPricing is overwritten, or
                        // its indicator would stay selected.
                        mPaymentGateWayList.get(selectedPricing).setRadioChecked(false);
                        selectedPricing = getAdapterPosition();
                        mPaymentGateWayList.get(selectedPricing).setRadioChecked(true);
                        PaymentGetWayRecyclerViewAdapter.this.notifyDataSetChanged();
                        action_proceed_package.requestFocus();

                    }
                });

                package_selected_name = (AppCompatTextView) itemView.findViewById(R.id.package_selected_name);
                mPaymentGetWayLogo = (ImageView) itemView.findViewById(R.id.package_logo_icon);
                package_selection_item_type_imageView = (ImageView) itemView.findViewById(R.id.package_selection_item_type_imageView);
            }

        }


    }


    /**
     * Spacing for the horizontal gateway row. Each card gets space on its left, right and bottom
     * and none on top, so two neighbours end up 2 × space apart; with space = 4 px they are 8 px
     * apart.
     */
    private final class GridLayoutCustomSpaceItemDecorationRow extends RecyclerView.ItemDecoration {

        private final int space;

        private GridLayoutCustomSpaceItemDecorationRow(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            // Top stays 0 so cards line up with the top of the row.
            outRect.top = 0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (fragmentView != null){
            fragmentView.setVisibility(View.VISIBLE);
        }
        if (action_proceed_package!=null){
            action_proceed_package.requestFocus();
            action_proceed_package.setFocusable(true);
        }
    }
}
