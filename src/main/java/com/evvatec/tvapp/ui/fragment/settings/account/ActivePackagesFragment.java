/*
 * Shows the active packages returned by the SDK payment manager in a vertical list and lets the
 * user cancel a recurring one. onCreateView inflates the layout and wires views and listeners
 * through intFragment, and each onResume calls makeApiCall. makeApiCall copies every returned
 * package into the shared mActivePackagesResponses list and switches between the list views and
 * the empty-state views. The adapter reports the focused row through FocusChangePositionListener,
 * which stores focusItemPosition. The cancel button reads that index from the same list, confirms
 * with a dialog, calls cancelSubscription and reloads the list.
 */
package com.evvatec.tvapp.ui.fragment.settings.account;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvatec.tvapp.R;
import com.evvatec.tvapp.enums.DialogType;
import com.evvatec.tvapp.enums.ScreenType;
import com.evvatec.tvapp.model.ActivePackagesResponseCustom;
import com.evvatec.tvapp.ui.fragment.settings.VerticalPacksAdapter;
import com.evvatec.tvapp.ui.interfaces.DialogListener;
import com.evvatec.tvapp.util.CustomItemDecoration;
import com.evvatec.tvapp.util.DateUtils;
import com.evvatec.tvapp.util.NavigationUtils;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.Payment.PaymentManager;
import com.yupptv.ottsdk.model.Error;
import com.yupptv.ottsdk.model.payments.ActivePackagesResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Settings screen fragment; all view fields are set in intFragment and are used later from
 * asynchronous SDK callbacks.
 */
public class ActivePackagesFragment extends Fragment {

    /**
     * Callback handed to VerticalPacksAdapter so the fragment learns which row has focus and can
     * update the cancel controls to match.
     */
    public interface FocusChangePositionListener {
        void onFocusChangePosition(int focusItemPosition);
    }

    /**
     * Localized texts, read once in intFragment: the empty-state message and the two halves of the
     * cancel confirmation sentence.
     */
    private String packages_no_active_subscriptions;
    private String we_will_stop_your_recurring_payment_from;
    private String the_day_your_current_active_package_ends;
    /**
     * Index into mActivePackagesResponses of the last focused row. It starts at 0, which matches
     * the first row being pre-checked after a load.
     */
    private int focusItemPosition = 0;
    private Context mContext;
    private RecyclerView activePacksView;
    private TextView noDataTV;
    private LinearLayout packsHeader;
    private VerticalPacksAdapter verticalPackAdapter;
    private ProgressBar progressBar;
    /**
     * Final list that the adapter is built on, so it is cleared and refilled in place rather than
     * replaced.
     */
    private final ArrayList<ActivePackagesResponseCustom> mActivePackagesResponses = new ArrayList<>();
    private AppCompatButton action_cancel_subscription;
    private AppCompatImageView no_data_image_view;
    private RelativeLayout no_package_layout;
    private RelativeLayout cancel_package_layout;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is taken from the hosting activity, not the passed context, and is used for the
        // layout manager, divider, resources and adapter.
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.us_active_packages, container, false);
        intFragment(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched on every resume, so returning from the package landing screen or a
        // dialog shows fresh data.
        makeApiCall();
    }

    public void intFragment(View view) {
        activePacksView = view.findViewById(R.id.active_packs_list);
        noDataTV = view.findViewById(R.id.no_data_tv);
        packsHeader = view.findViewById(R.id.packs_header);
        // Vertical, non-reversed list with a drawable divider between rows; fixed size is off
        // because the row count changes with each load.
        activePacksView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        activePacksView.addItemDecoration(new CustomItemDecoration(mContext, R.drawable.us_vertical_grid_horizontal_divider));
        activePacksView.setHasFixedSize(false);
        action_cancel_subscription = view.findViewById(R.id.action_cancel_subscription);
        no_package_layout = view.findViewById(R.id.no_package_layout);
        cancel_package_layout = view.findViewById(R.id.cancel_package_layout);
        AppCompatButton action_browse_packages = view.findViewById(R.id.action_browse_packages);

        // Strings are cached here so the SDK callbacks can build messages without a Resources
        // lookup.
        final Resources r = mContext.getResources();
        packages_no_active_subscriptions = r.getString(R.string.packages_no_active_subscriptions);
        we_will_stop_your_recurring_payment_from = r.getString(R.string.we_will_stop_your_recurring_payment_from);
        the_day_your_current_active_package_ends = r.getString(R.string.the_day_your_current_active_package_ends);
        noDataTV.setText(packages_no_active_subscriptions);
        no_data_image_view = view.findViewById(R.id.no_data_image_view);
        progressBar = view.findViewById(R.id.progressBar);
        // List and header stay hidden until makeApiCall has a non-empty result.
        activePacksView.setVisibility(View.GONE);
        packsHeader.setVisibility(View.GONE);

        // Browse button opens the package landing screen, passing the Packages screen type value.
        action_browse_packages.setOnClickListener(view1 -> NavigationUtils.navigateToPackageLanding(getActivity(), ScreenType.Packages.getValue()));

        // On a D-pad, pressing up on the cancel button moves focus back into the list. Returning
        // true consumes the event so the default focus search does not also run. Key releases and
        // other keys return false and are handled normally.
        action_cancel_subscription.setOnKeyListener((v, keyCode, event) -> {
            if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    activePacksView.setFocusable(true);
                    activePacksView.requestFocus();
                    return true;
                }
            }

            return false;
        });

        action_cancel_subscription.setOnClickListener(v -> {

            // Uses the row last reported by the adapter. makeApiCall hides this button whenever
            // the list is empty or the load fails, so an index is only read while rows exist.
            ActivePackagesResponseCustom activePackagesResponse = mActivePackagesResponses.get(focusItemPosition);
            if (activePackagesResponse != null) {
                // Three outcomes. A recurring pack that is still subscribed gets the confirm
                // dialog. An already-unsubscribed pack gets the first toast. Anything else, for
                // example isUnSubscribed false with isRecurring false, gets the second toast.
                if (!activePackagesResponse.getIsUnSubscribed() && activePackagesResponse.getIsRecurring()) {
                    HashMap<String, String> map = new HashMap<>();
                    // Message is built as a space, the first text, a space, the expiry date
                    // formatted by DateUtils.getFullDates, a space, then the closing text.
                    map.put("dialog_key_do_you_want_cancel_heading_heading",
                            " " + we_will_stop_your_recurring_payment_from +
                                    " " + DateUtils.getFullDates(activePackagesResponse.getExpiryDate()) + " " + the_day_your_current_active_package_ends);
                    NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_DO_YOU_WANT_CANCEL_SUBSCRIPTION, map, new DialogListener() {
                        @Override
                        public void onButtonClicked(Button button) {
                            // Progress stays visible while the request runs. Each failure path
                            // hides it again, and the reload path leaves that to makeApiCall.
                            progressBar.setVisibility(View.VISIBLE);
                            // Cancels by the pack's id, cast to long, together with the gateway it
                            // was bought through.
                            OttSDK.getInstance().getPaymentManager().cancelSubscription((long) activePackagesResponse.getId(), activePackagesResponse.getGateway(), new PaymentManager.PaymentCallback<String>() {
                                @Override
                                public void onSuccess(String paymentType) {

                                    progressBar.setVisibility(View.GONE);
                                    // A second entry is added to the same map, so the success
                                    // dialog receives both entries. For name Gold and type Monthly
                                    // the value is " Gold - (Monthly)".
                                    map.put("dialog_key_do_you_want_cancel_success_heading_heading", " " + activePackagesResponse.getName() + " - (" + activePackagesResponse.getPackageType() + ")");
                                    NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_DO_YOU_WANT_CANCEL_SUCCESS_SUBSCRIPTION, map, new DialogListener() {
                                        @Override
                                        public void onButtonClicked(Button button) {
                                            progressBar.setVisibility(View.VISIBLE);
                                            // Pressing the success dialog's button sends
                                            // cancelSubscription again for the same id and
                                            // gateway. Only when that call succeeds is the list
                                            // reloaded.
                                            OttSDK.getInstance().getPaymentManager().cancelSubscription((long) activePackagesResponse.getId(), activePackagesResponse.getGateway(), new PaymentManager.PaymentCallback<String>() {
                                                @Override
                                                public void onSuccess(String paymentType) {
                                                    // makeApiCall shows progress again and hides it when
                                                    // the reload finishes.
                                                    makeApiCall();
                                                }

                                                @Override
                                                public void onFailure(Error mError) {
                                                    progressBar.setVisibility(View.GONE);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onDismiss() {
                                        }
                                    });


                                }

                                @Override
                                public void onFailure(Error mError) {
                                    // On failure only the progress bar is hidden, with no message
                                    // and the list left unchanged.
                                    progressBar.setVisibility(View.GONE);
                                }
                            });


                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
                } else if (activePackagesResponse.getIsUnSubscribed()) {
                    Toast.makeText(getActivity(), "You have already canceled the selected pack.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "Subscription can not be cancelled.", Toast.LENGTH_LONG).show();
                }
            }

        });


    }


    private void makeApiCall() {
        // Progress is shown before the request. Both callbacks hide it unless the fragment has
        // lost its activity.
        progressBar.setVisibility(View.VISIBLE);
        OttSDK.getInstance().getPaymentManager().getActivePackages(new PaymentManager.PaymentCallback<List<ActivePackagesResponse>>() {
            @Override
            public void onSuccess(List<ActivePackagesResponse> paymentType) {
                // The result can arrive after the fragment has left its activity. Returning early
                // avoids updating views of a screen that is gone.
                if (getActivity() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // Cleared before refilling so repeated resumes never duplicate rows. A null or
                // empty result therefore leaves the list empty.
                mActivePackagesResponses.clear();
                if (paymentType != null) {
                    int size = paymentType.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            // Each SDK object is copied field by field into the app's own model,
                            // which also carries the radio-checked state the adapter needs.
                            ActivePackagesResponseCustom activePackagesResponseCustom = new ActivePackagesResponseCustom();
                            ActivePackagesResponse activePackagesResponse = paymentType.get(i);
                            activePackagesResponseCustom.setExpiryDate(activePackagesResponse.getExpiryDate());
                            activePackagesResponseCustom.setGateway(activePackagesResponse.getGateway());
                            activePackagesResponseCustom.setId(activePackagesResponse.getId());
                            activePackagesResponseCustom.setIsRecurring(activePackagesResponse.getIsRecurring());
                            activePackagesResponseCustom.setIsUnSubscribed(activePackagesResponse.getIsUnSubscribed());
                            activePackagesResponseCustom.setName(activePackagesResponse.getName());
                            activePackagesResponseCustom.setPackageType(activePackagesResponse.getPackageType());
                            activePackagesResponseCustom.setPurchaseDate(activePackagesResponse.getPurchaseDate());
                            // Only the first row starts checked. With three packs the flags are
                            // true, false, false.
                            if (i == 0) {
                                activePackagesResponseCustom.setRadioChecked(true);
                            } else {
                                activePackagesResponseCustom.setRadioChecked(false);
                            }
                            mActivePackagesResponses.add(activePackagesResponseCustom);
                        }
                        noDataTV.setVisibility(View.GONE);
                        activePacksView.setVisibility(View.VISIBLE);
                        packsHeader.setVisibility(View.VISIBLE);
                        // A new adapter is built on each successful load over the same list
                        // instance.
                        verticalPackAdapter = new VerticalPacksAdapter(mContext, mActivePackagesResponses, new FocusChangePositionListener() {
                            @Override
                            public void onFocusChangePosition(int itemPosition) {
                                focusItemPosition = itemPosition;
                                // Focus jumps to the cancel button as soon as a row is focused.
                                // The button and its layout are then shown only if that row's pack
                                // is recurring.
                                action_cancel_subscription.requestFocus();
                                if (!mActivePackagesResponses.get(focusItemPosition).getIsRecurring()) {
                                    action_cancel_subscription.setVisibility(View.GONE);
                                    cancel_package_layout.setVisibility(View.GONE);
                                } else {
                                    action_cancel_subscription.setVisibility(View.VISIBLE);
                                    cancel_package_layout.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        activePacksView.setAdapter(verticalPackAdapter);

                        // The focus listener has not fired yet, so the initial visibility of the
                        // cancel controls comes from the first row, the one at focusItemPosition's
                        // default.
                        if (!mActivePackagesResponses.get(0).getIsRecurring()) {
                            action_cancel_subscription.setVisibility(View.GONE);
                            cancel_package_layout.setVisibility(View.GONE);
                        } else {
                            action_cancel_subscription.setVisibility(View.VISIBLE);
                            cancel_package_layout.setVisibility(View.VISIBLE);
                        }

                        no_data_image_view.setVisibility(View.GONE);
                        no_package_layout.setVisibility(View.GONE);

                    } else {
                        // Empty result: the no-subscriptions message, image and no-package layout
                        // are shown, and the list and cancel controls are hidden.
                        noDataTV.setText(packages_no_active_subscriptions);
                        noDataTV.setVisibility(View.VISIBLE);
                        action_cancel_subscription.setVisibility(View.GONE);
                        no_data_image_view.setVisibility(View.VISIBLE);
                        activePacksView.setVisibility(View.GONE);
                        packsHeader.setVisibility(View.GONE);
                        no_package_layout.setVisibility(View.VISIBLE);
                        cancel_package_layout.setVisibility(View.GONE);
                    }
                } else {
                    // A null list is handled exactly like an empty one.
                    noDataTV.setText(packages_no_active_subscriptions);
                    noDataTV.setVisibility(View.VISIBLE);
                    action_cancel_subscription.setVisibility(View.GONE);
                    no_data_image_view.setVisibility(View.VISIBLE);
                    activePacksView.setVisibility(View.GONE);
                    packsHeader.setVisibility(View.GONE);
                    no_package_layout.setVisibility(View.VISIBLE);
                    cancel_package_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Error mError) {
                if (getActivity() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // The SDK error message replaces the no-subscriptions text, and the same
                // empty-state layout is shown with the list and cancel controls hidden.
                String error = mError.getMessage();
                noDataTV.setText(error);
                action_cancel_subscription.setVisibility(View.GONE);
                activePacksView.setVisibility(View.GONE);
                packsHeader.setVisibility(View.GONE);
                no_data_image_view.setVisibility(View.VISIBLE);
                no_package_layout.setVisibility(View.VISIBLE);
                cancel_package_layout.setVisibility(View.GONE);

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cached packages are dropped with the fragment. A new instance fills its own list again
        // on resume.
        mActivePackagesResponses.clear();
    }
}
