/*
 * Builds the app's pop-up dialogs from one DialogFragment. A static newInstance overload stores a
 * DialogType in the argument Bundle and puts the caller's HashMap of display values and its
 * listener in static fields. onAttach reads the type back, and onCreateDialog switches on it to
 * pick one private builder. Most builders inflate a layout into a Dialog with the full-screen
 * custom style, fill text, images and button tags from the shared map, and wire clicks that report
 * the pressed view to the DialogListener before cancelling or dismissing. The date builder reports
 * through the OnDateSetListener instead, and onDismiss stops the player-interaction countdown and
 * then notifies the listener. Because the map and listeners are static, every instance reads the
 * values of the most recent newInstance call.
 */
package com.evvatec.tvapp.ui.fragment.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evvatec.tvapp.R;
import com.evvatec.tvapp.enums.DialogType;
import com.evvatec.tvapp.enums.ScreenType;
import com.evvatec.tvapp.ui.interfaces.DialogListener;
import com.evvatec.tvapp.util.NavigationUtils;
import com.evvatec.tvapp.util.Constants;
import com.yupptv.ottsdk.OttSDK;

import java.util.HashMap;
import java.util.Objects;

/**
 * One fragment class covers every dialog kind. Only the DialogType in its arguments decides which
 * branch runs, while text, flags and callbacks come from the static fields. An instance therefore
 * has to be created through a newInstance overload before it is shown, and the map has to be
 * filled with the keys its builder reads.
 */
public class CustomDialogFragment extends DialogFragment {

    /**
     * Read from the arguments in onAttach(Context) and switched on in onCreateDialog, so it must
     * be set before the dialog is created. A type with no case leaves the dialog field unassigned,
     * and onCreateDialog returns whatever the field already holds, which is null for a fresh
     * instance.
     */
    private DialogType dialogType;
    /**
     * Host activity captured in onAttach(Context). Several builders use it for Glide loads,
     * resource lookups and NavigationUtils calls, so those builders depend on onAttach having run
     * first.
     */
    private FragmentActivity mActivity;
    /**
     * The Dialog under construction. Each builder assigns it before anything else, and the
     * anonymous click listeners call cancel on this field when they fire, so they act on whichever
     * Dialog the field holds at that moment rather than on a captured local.
     */
    private Dialog dialog;
    /**
     * Raw map of display values under string keys such as dialog_key_message. It is static and
     * replaced by every newInstance call, so all instances share it. Builders cast its values to
     * CharSequence or String, which means callers must store strings under the keys their dialog
     * type reads.
     */
    private static HashMap inputHashMap;
    /**
     * Receives button clicks and the dismiss notification. It is static, so a later newInstance
     * call with a DialogListener replaces it for every instance, including ones already showing.
     * The date overload of newInstance does not change it.
     */
    static DialogListener mListener;
    /**
     * Receives the date chosen in the pack-upgrade picker. Only the newInstance overload that
     * takes an OnDateSetListener sets it; confirm in the picker calls it without a null check.
     */
    static android.app.DatePickerDialog.OnDateSetListener mDateListener;

    /**
     * Current picker values parsed from the map's year, month and day strings and then changed by
     * the D-pad key listeners. month counts 1 to 12, one more than the zero-based month handed to
     * onDateSet, and each key handler writes the changed field straight back into its button text.
     */
    private int year;
    private int month;
    private int day;

    /**
     * Countdown of the player-interaction dialog, kept so onDismiss can cancel it however the
     * dialog closes. It stays null for every other dialog type, hence the null check in onDismiss.
     */
    private CountDownTimer playerInteractionTimer;

    /**
     * Lowers day to the last valid day of the current month after the month value changes, and
     * rewrites the day label only when it actually lowered the value. Example: day 31 with the
     * month moved from 3 to 4 gives maxDay 30, so day becomes 30 and the label shows 30; day 15 in
     * the same move is left alone and the label is not touched.
     */
    private void clampDayToMonth(TextView dayView) {
        // Months 4, 6, 9 and 11 give 30, month 2 gives 29 when year % 4 == 0 and 28 otherwise, and
        // every other month value gets 31. Example: day 30 moved into month 2 of a year divisible
        // by four is lowered to 29.
        int maxDay = month == 2 ? (year % 4 == 0 ? 29 : 28)
                : (month == 4 || month == 6 || month == 9 || month == 11) ? 30 : 31;
        if (day > maxDay) {
            day = maxDay;
            dayView.setText("" + day);
        }
    }


    /**
     * Only the type goes into the Bundle. The map and the listener go into static fields, so they
     * are not part of the fragment's saved arguments, and the next newInstance call from any
     * caller overwrites them.
     */
    public static CustomDialogFragment newInstance(DialogType dialogType, HashMap map, DialogListener mDialogListener) {
        CustomDialogFragment frag = new CustomDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("dialog_type", dialogType);
        inputHashMap = map;
        mListener = mDialogListener;
        frag.setArguments(args);
        return frag;
    }

    /**
     * Variant for the date picker. It sets mDateListener but leaves mListener as the previous call
     * set it, so onDismiss notifies whatever DialogListener was stored last.
     */
    public static CustomDialogFragment newInstance(DialogType dialogType, HashMap map, android.app.DatePickerDialog.OnDateSetListener mDialogListener) {
        CustomDialogFragment frag = new CustomDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("dialog_type", dialogType);
        inputHashMap = map;
        mDateListener = mDialogListener;
        frag.setArguments(args);
        return frag;
    }

    /**
     * Variant that copies every entry of the extra bundle into the arguments beside the type.
     * popupSigninPackageDialog later forwards these arguments to the sign-in screen. putAll runs
     * after putSerializable, so a dialog_type key inside the extra bundle would replace the type
     * stored here.
     */
    public static CustomDialogFragment newInstance(DialogType dialogType, HashMap map, Bundle bundle,DialogListener mDialogListener) {
        CustomDialogFragment frag = new CustomDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("dialog_type", dialogType);
        args.putAll(bundle);
        inputHashMap = map;
        mListener = mDialogListener;
        frag.setArguments(args);
        return frag;
    }




    /**
     * Older Activity overload that only forwards to super. The type and the host activity are read
     * in the Context overload below.
     */
    @Override
    public void onAttach(Activity context) {

        super.onAttach(context);

    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Reads the type back from the arguments written by newInstance. getArguments() returns null
     * for an instance built with the plain constructor, and this call would then throw, so
     * instances must come from a newInstance overload.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        dialogType = (DialogType) getArguments().getSerializable("dialog_type");
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // Dispatches to exactly one builder; the Dialog from super.onCreateDialog is discarded.
        // Builders call the fragment's setCancelable, and DialogFragment applies that flag to the
        // Dialog returned from here.
        switch (dialogType) {
            case DIALOG_ALERT_MESSAGE:
                dialog = alertMessageDialog();
                break;
            case DIALOG_PAYMENT_SUCCESS:
                dialog = paymentSuccessDialog();
                break;
            case DIALOG_ITEM_PAYMENT_MESSAGE:
                dialog = itemPaymentMessageDialog();
                break;
            case DIALOG_SUCCESS_POPUP:
                dialog = popupSuccessMessageDialog();
                break;
            case DIALOG_FAILURE_POPUP:
                dialog = popupFailureMessageDialog();
                break;
            case DIALOG_SIGNIN_FAILURE_POPUP:
                dialog = popupSigninFailureMessageDialog();
                break;
            case DIALOG_CANCEL_SUBSCRIPTION:
                dialog = cancelSubscriptionDialog();
                break;
            case DIALOG_DO_YOU_WANT_CANCEL_SUBSCRIPTION:
                dialog = doYouWantCancelSubscriptionDialog();
                break;
            case DIALOG_DO_YOU_WANT_CANCEL_SUCCESS_SUBSCRIPTION:
                dialog = doYouWantCancelSuccessSubscriptionDialog();
                break;
            case DIALOG_MOBILE_VERIFICATION:
                dialog = mobileVerificationDialog();
                break;
            case DIALOG_POPUP_MESSAGE:
                dialog = popupMessageDialog();
                break;
            case DIALOG_APP_UPDATE_POPUP:
                dialog = appUpdateDialog();
                break;
            case DIALOG_DETAIL_POPUP_MESSAGE:
                dialog = popupDetailMessageDialog();
                break;
            case DIALOG_PLAYER_INTERACTION_MESSAGE:
                dialog = playerInteractionDialog();
                break;
            case DIALOG_FORGET_DEVICE_SIGNOUT:
                dialog = forgetDeviceSignOutDialog();
                break;
            case DIALOG_FORGET_DEVICE_MESSAGE:
                dialog = forgetDeviceMessageDialog();
                break;
            case DIALOG_STREAM_MESSAGE:
                dialog = getStreamDialog();
                break;
            // Reuses the sign-in failure builder. What its main button does is chosen by the
            // dialog_error_code value in the map, so the caller selects the route through the map
            // rather than through this type.
            case DIALOG_SUBSCRIPTION_NEED_POPUP:
                dialog = popupSigninFailureMessageDialog();
                break;
            case DIALOG_INFO_MESSAGE:
                dialog = infoMessageDialog();
                break;
            case DIALOG_INFO_SIGN_UP_SUCCESS_MESSAGE:
                dialog = infoSignUPSuccessMessageDialog();
                break;
            case DIALOG_PROGRESS_MESSAGE:
                dialog = progressMessageDialog();
                break;
            case DIALOG_THEATRE_PAYMENT_MESSAGE:
                dialog = theatrePaymentMessageDialog();
                break;
            case DIALOG_LEBARA_THANK_YOU:
                dialog = lebaraThankYouDialog();
                break;
            case DIALOG_LEBARA_WELCOME:
                dialog = lebaraWelcomeDialog();
                break;
            case DIALOG_LEBARA_TOLL_FREE_NO:
                dialog = lebaraTollFreeNumbersDialog();
                break;
            case DIALOG_TV_GUIDE_UPCOMING_PROGRAM:
                dialog = tvGuideUpComingProgramDialog();
                break;
            case DIALOG_POPUP_START_STOP_RECORDING:
                dialog = startStopRecoringDialog();
                break;
            case DIALOG_PACK_UPGRADE_DATE_POPUP:
                dialog = popupPackUpgradeDateDialog();
                break;
            case DIALOG_PACKAGE_DESCRIPTION_DETAILS_POPUP:
                dialog = showPackageDescriptionDialog();
                break;
            case DIALOG_NDVR_RECURRING_START_RECORDING_POPUP:
                dialog = showStartStopRecurringDialog();
                break;
            case DIALOG_LOGOUT_POPUP:
                dialog = logoutDialog();
                break;
            case DIALOG_DELINK_DEVICE:
                dialog = returnDelinkDeviceDialog();
                break;
            case DIALOG_SESSION_EXPIRED:
                dialog = returnSessionExpiredDialog();
                break;
            case DIALOG_SIGNIN_PACKAGE_POPUP:
                dialog = popupSigninPackageDialog();
                break;

        }

        // Types without a case fall through the switch and return whatever the dialog field holds.
        return dialog;

    }

    /**
     * The countdown is cancelled first so its onFinish cannot report a cancel click after the
     * dialog has gone. Then DialogFragment removes itself, and only after that is the static
     * listener notified. That listener may belong to a newer newInstance call.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (playerInteractionTimer != null) {
            playerInteractionTimer.cancel();
        }
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onDismiss();
        }

    }

    /**
     * Single-button notice on the shared message layout. The okay button is hidden and the cancel
     * button, relabelled with the ok string, is the only control. When the map is present, back
     * presses and outside touches are also disabled, so that button is the only way out.
     */
    private Dialog returnSessionExpiredDialog() {
        dialog = new Dialog(getActivity(), R.style.style_custom_dialog_full_screen);
        dialog.setContentView(R.layout.dialog_message_popup);

        if (dialog.getWindow() != null) {
            // A transparent window background lets the layout's own card shape show over the
            // screen behind it instead of the theme's default frame.
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(colorDrawable);
        }
        AppCompatImageView dialogImage = dialog.findViewById(R.id.dialog_image);
        dialogImage.setVisibility(View.GONE);
        TextView title = dialog.findViewById(R.id.dialog_title);
        TextView message = dialog.findViewById(R.id.dialog_message);
        final Button action_okay = dialog.findViewById(R.id.action_okay);
        final Button action_cancel = dialog.findViewById(R.id.action_cancel);
        if (inputHashMap != null) {
            if (inputHashMap.containsKey("dialog_key_title")) {
                // The title is made visible only for a value that is not blank after trimming. A
                // key holding only spaces leaves the title as the layout defines it. toString
                // accepts any object here, unlike the CharSequence casts used elsewhere.
                if (inputHashMap.get("dialog_key_title").toString().trim().length() > 0) {
                    title.setVisibility(View.VISIBLE);
                    title.setText(inputHashMap.get("dialog_key_title").toString());
                }
            }

            if (inputHashMap.containsKey("dialog_key_message")) {
                message.setText(inputHashMap.get("dialog_key_message").toString());
            }

            action_okay.setVisibility(View.GONE);
            action_cancel.setVisibility(View.VISIBLE);
            action_cancel.setText(R.string.ok);
            // The tag is the integer resource id, not the localized text, so a listener that reads
            // the tag gets an Integer and must compare it with R.string.ok.
            action_cancel.setTag(R.string.ok);

            action_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onButtonClicked(action_cancel);
                    }

                    // The listener runs first, while the dialog is still showing. cancel then
                    // closes the Dialog, and DialogFragment's onDismiss follows, which calls the
                    // listener's onDismiss.
                    dialog.cancel();
                }
            });

            action_cancel.setFocusable(true);
            // Focus goes to the only visible button so a single D-pad centre press triggers it.
            action_cancel.requestFocus();


            // Both settings sit inside the map check, so with a null map the dialog keeps the
            // fragment's current cancel behaviour.
            dialog.setCanceledOnTouchOutside(false);
            setCancelable(false);
        }

        return dialog;

    }


    /**
     * Two-button confirmation on the shared message layout with the labels swapped. The okay view
     * is relabelled Cancel and only closes, while the cancel view is relabelled Proceed and is the
     * one reported to the listener. Callers therefore recognise the action by the Proceed tag on
     * the cancel view, not by the view id.
     */
    private Dialog returnDelinkDeviceDialog() {
        dialog = new Dialog(getActivity(), R.style.style_custom_dialog_full_screen);
        dialog.setContentView(R.layout.dialog_message_popup);

        if (dialog.getWindow() != null) {
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(colorDrawable);
        }
        AppCompatImageView dialogImage = dialog.findViewById(R.id.dialog_image);
        dialogImage.setVisibility(View.GONE);
        TextView title = dialog.findViewById(R.id.dialog_title);
        TextView message = dialog.findViewById(R.id.dialog_message);
        final Button action_okay = dialog.findViewById(R.id.action_okay);
        final Button action_cancel = dialog.findViewById(R.id.action_cancel);
        if (inputHashMap != null) {
            if (inputHashMap.containsKey("dialog_key_title")) {
                if (inputHashMap.get("dialog_key_title").toString().trim().length() > 0) {
                    title.setVisibility(View.VISIBLE);
                    // Unlike the session-expired builder, this casts the value to CharSequence, so
                    // the map must hold a CharSequence. The blank check just above still goes
                    // through toString.
                    title.setText((CharSequence) inputHashMap.get("dialog_key_title"));
                }
            }

            if (inputHashMap.containsKey("dialog_key_message")) {
                message.setText((CharSequence) inputHashMap.get("dialog_key_message"));
            }

            action_okay.setText("Cancel");
            action_okay.setTag("Cancel");
            // Closes without calling onButtonClicked, so a DialogListener learns about this choice
            // only through onDismiss.
            action_okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.cancel();
                }
            });
            action_okay.setFocusable(true);
            action_cancel.setVisibility(View.VISIBLE);
            action_cancel.setText("Proceed");
            action_cancel.setTag("Proceed");

            action_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onButtonClicked(action_cancel);
                    }

                    dialog.cancel();
                }
            });

            action_cancel.setFocusable(true);
            // Initial focus sits on Proceed, so a centre press straight after the dialog opens
            // confirms rather than backs out.
            action_cancel.requestFocus();


            dialog.setCanceledOnTouchOutside(false);
            setCancelable(false);
        }

        return dialog;

    }


    /**
     * Plain alert showing one message and one okay button that reports and then dismisses the
     * fragment. This builder never calls setCancelable, so back and outside-touch behaviour stay
     * at whatever the fragment already has.
     */
    private Dialog alertMessageDialog() {
        dialog = new Dialog(getActivity(), R.style.style_custom_dialog_full_screen);
        dialog.setContentView(R.layout.us_dialog_alert_message);
        if (dialog.getWindow() != null) {
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(colorDrawable);
        }
        TextView message = dialog.findViewById(R.id.alert_message);
        if (inputHashMap != null) {

            if (inputHashMap.containsKey("dialog_key_is_background_transparent")) {
                // The flag is stored as a string. Boolean.parseBoolean returns true only for a
                // case-insensitive true and false for anything else, including null, so only then
                // is the card's background removed.
                if (Boolean.parseBoolean((String) inputHashMap.get("dialog_key_is_background_transparent"))) {
                    dialog.findViewById(R.id.alert_message_dialog_layout).setBackground(null);
                }

            }

            if (inputHashMap.containsKey("dialog_key_message")) {
                message.setText((CharSequence) inputHashMap.get("dialog_key_message"));
            }

        }

        final Button action_okay = dialog.findViewById(R.id.action_okay);
        action_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onButtonClicked(action_okay);
                }
                // dismiss() closes through the fragment instead of Dialog.cancel(), so no cancel
                // callback fires; only the dismiss path runs.
                dismiss();
            }
        });



        return dialog;

    }


    /**
     * Payment result screen with the window stretched to full size, a heading and an optional
     * sub-heading from the map, and a single okay button tagged with its localized label. Back
     * presses and outside touches cannot close it.
     */
    private Dialog paymentSuccessDialog() {
        dialog = new Dialog(getActivity(), R.style.style_custom_dialog_full_screen);
        dialog.setContentView(R.layout.us_dialog_payment_success);

        if (dialog.getWindow() != null) {
            // Stretches the window to the whole screen so the layout's backdrop covers everything
            // behind it.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        // This line is outside the null check above, so Objects.requireNonNull throws a
        // NullPointerException if getWindow() returns null.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(colorDrawable);

        TextView payment_heading = dialog.findViewById(R.id.payment_success_heading);
        TextView payment_sub_heading = dialog.findViewById(R.id.payment_success_sub_heading);

        if (inputHashMap != null) {

            if (inputHashMap.containsKey("dialog_key_is_background_transparent")) {
                if (Boolean.parseBoolean((String) inputHashMap.get("dialog_key_is_background_transparent"))) {
                    dialog.findViewById(R.id.alert_message_dialog_layout).setBackground(null);
                }

            }
            if (inputHashMap.containsKey("dialog_key_payment_heading")) {
                payment_heading.setText((CharSequence) inputHashMap.get("dialog_key_payment_heading"));

            }

            // The sub-heading is shown only when its key exists. Otherwise it keeps the visibility
            // its layout defines.
            if (inputHashMap.containsKey("dialog_key_payment_sub_heading")) {
                payment_sub_heading.setText((CharSequence) inputHashMap.get("dialog_key_payment_sub_heading"));
                payment_sub_heading.setVisibility(View.VISIBLE);

            }
        }

        final Button action_okay = dialog.findViewById(R.id.action_okay);
        // The tag carries the localized okay text so a listener handling several dialogs can tell
        // which button fired.
        action_okay.setTag(getString(R.string.action_okay));
        action_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onButtonClicked(action_okay);
                }
                dismiss();
            }
        });


        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);

        return dialog;

    }

    /**
     * Purchase prompt for a movie. The backdrop and the poster load asynchronously through Glide,
     * the heading gets the movie name appended, and the buy button, whose label may come from the
     * map, reports and then dismisses.
     */
    private Dialog theatrePaymentMessageDialog() {
        dialog = new Dialog(getActivity(), R.style.style_custom_dialog_full_screen);
        dialog.setContentView(R.layout.us_dialog_theatre_payment_message);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(colorDrawable);

        ImageView movie_poster = dialog.findViewById(R.id.movie_poster);
        ImageView background_image = dialog.findViewById(R.id.background_image);

        TextView theater_heading = dialog.findViewById(R.id.theater_heading);

        Button action_buy = dialog.findViewById(R.id.action_buy);

        if (inputHashMap != null) {
            if (inputHashMap.containsKey("dialog_key_movie_background_image_url")) {
                DisplayMetrics metrics = new DisplayMetrics();
                mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // The target is sized to the full display in pixels so Glide decodes the backdrop
                // at screen resolution with a centre crop. The result is set as the view's
                // background rather than its image, and it arrives only after loading finishes,
                // possibly after the dialog is already visible.
                Glide.with(mActivity).load((String) inputHashMap.get("dialog_key_movie_background_image_url")).centerCrop().into(new SimpleTarget<GlideDrawable>(metrics.widthPixels, metrics.heightPixels) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        background_image.setBackground(resource);
                    }
                });
            }
            if (inputHashMap.containsKey("dialog_key_movie_name")) {
                // Appends to the heading text from the freshly inflated layout. Example: a layout
                // heading of Buy and a movie name of X give Buy 'X' ?.
                theater_heading.setText(theater_heading.getText().toString() + " '" + inputHashMap.get("dialog_key_movie_name") + "' ?");

            }

            if (inputHashMap.containsKey("dialog_key_image_url")) {
                Glide.with(mActivity).load((String) inputHashMap.get("dialog_key_image_url")).into(movie_poster);

            }

            if (inputHashMap.containsKey("dialog_key_action_label")) {
                action_buy.setText((CharSequence) inputHashMap.get("dialog_key_action_label"));
            }
        }

        action_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mListener != null) {
                    mListener.onButtonClicked(action_buy);
                }

                dismiss();
            }
        });


        return dialog;

    }

    /**
     * Two-button message without an image. Both buttons report to the listener and then cancel,
     * and they carry the localized okay and cancel texts as tags so the listener can tell them
     * apart.
     */
    private Dialog itemPaymentMessageDialog() {
        dialog = new Dialog(getActivity(), R.style.style_custom_dialog_full_screen);
        dialog.setContentView(R.layout.dialog_message_popup);
        if (dialog.getWindow() != null) {
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(colorDrawable);
        }
        AppCompatImageView dialogImage = dialog.findViewById(R.id.dialog_image);
        dialogImage.setVisibility(View.GONE);
        TextView message = dialog.findViewById(R.id.dialog_message);
        final Button action_okay = dialog.findViewById(R.id.action_okay);
        action_okay.setTag(getString(R.string.action_okay));
        final Button action_cancel = dialog.findViewById(R.id.action_cancel);
        action_cancel.setTag(getString(R.string.action_cancel));
        action_cancel.setVisibility(View.VISIBLE);
        if (inputHashMap != null) {
            if (inputHashMap.containsKey("dialog_key_message")) {
                message.setText((CharSequence) inputHashMap.get("dialog_key_message"));
            }

        }

        action_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onButtonClicked(action_okay);
                }

                // cancel is called after the callback, so the listener sees the dialog still
                // showing when onButtonClicked runs.
                dialog.cancel();
            }
        });

        action_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onButtonClicked(action_cancel);
                }

                dialog.cancel();
            }
        });

        // dialog_key_set_cancelable is read as a String. Only a case-insensitive true lets back
        // presses and outside touches close the dialog; any other value, or a missing key, makes
        // it modal. The check is outside the null test above, so this type needs a map.
        if (inputHashMap.containsKey("dialog_key_set_cancelable")) {
            if (((String) inputHashMap.get("dialog_key_set_cancelable")).equalsIgnoreCase("true")) {
                dialog.setCanceledOnTouchOutside(true);
                setCancelable(true);
            } else {
                dialog.setCanceledOnTouchOutside(false);
                setCancelable(false);
            }

        } else {
            dialog.setCanceledOnTouchOutside(false);
            setCancelable(false);

        }
        return dialog;

    }


    /**
     * Success variant of the shared message layout. The success drawable is set as the image's
     * background, dialog_key_action_label may replace the okay label, and the dialog is made modal
     * unconditionally.
     */
    private Dialog popupSuccessMessageDialog() {
        dialog = new Dialog(getActivity(), R.style.style_custom_dialog_full_screen);
        dialog.setContentView(R.layout.dialog_message_popup);
        if (dialog.getWindow() != null) {
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(colorDrawable);
        }
        AppCompatImageView dialogImage = dialog.findViewById(R.id.dialog_image);
        dialogImage.setBackgroundResource(R.drawable.us_ic_success);
        TextView message = dialog.findViewById(R.id.dialog_message);
        final Button action_okay = dialog.findViewById(R.id.action_okay);
        action_okay.setTag(getString(R.string.action_okay));
        final Button action_cancel = dialog.findViewById(R.id.action_cancel);
        action_cancel.setTag(getString(R.string.action_cancel));
        if (inputHashMap != null) {
            if (inputHashMap.containsKey("dialog_key_message")) {
                message.setText((CharSequence) inputHashMap.get("dialog_key_message"));
            }
            if (inputHashMap.containsKey("dialog_key_action_label")) {
                // Only the text is replaced; the tag keeps the localized okay string set above, so
                // a listener matching on tags is unaffected by a custom label.
                action_okay.setText((CharSequence) inputHashMap.get("dialog_key_action_label"));
            }

        }

        action_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onButtonClicked(action_okay);
                }

                dialog.cancel();
            }
        });

        action_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onButtonClicked(action_cancel);
                }

                dialog.cancel();
            }
        });


        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);

        return dialog;

    }


    /**
     * Failure variant of the shared message layout, with the red cancel drawable, a message and an
     * optional okay label from the map, one reporting okay button, and modal behaviour.
     */
    private Dialog popupFailureMessageDialog() {
        dialog = new Dialog(getActivity(), R.style.style_custom_dialog_full_screen);
        dialog.setContentView(R.layout.dialog_message_popup);
        if (dialog.getWindow() != null) {
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(colorDrawable);
        }
        AppCompatImageView dialogImage = dialog.findViewById(R.id.dialog_image);
        dialogImage.setBackgroundResource(R.drawable.us_ic_red_cancel);
        TextView message = dialog.findViewById(R.id.dialog_message);
        final Button action_okay = dialog.findViewById(R.id.action_okay);
        if (inputHashMap != null) {
            if (inputHashMap.containsKey("dialog_key_message")) {
                message.setText((CharSequence) inputHashMap.get("dialog_key_message"));
            }
            if (inputHashMap.containsKey("dialog_key_action_label")) {
                action_okay.setText((CharSequence) inputHashMap.get("dialog_key_action_label"));
            }

        }
        action_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onButtonClicked(action_okay);
                }

                dialog.cancel();
            }
        });



        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);

        return dialog;

    }




    /**
     * Date picker for a pack upgrade, driven by D-pad keys. Year, month and day buttons step their
     * values with up and down. Left and right move focus between them and on to confirm, and down
     * from confirm reaches the close arrow. Arrow icons swap between focused and normal drawables
     * to show the active column. Confirm hands the chosen date to mDateListener.
     */
    private Dialog popupPackUpgradeDateDialog() {
        dialog = new Dialog(getActivity(), R.style.style_custom_dialog_full_screen);
        dialog.setContentView(R.layout.dialog_date_popup);
        if (dialog.getWindow() != null) {
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(colorDrawable);
        }

        TextView title = dialog.findViewById(R.id.title);
        Button action_year = dialog.findViewById(R.id.action_year);
        Button action_month = dialog.findViewById(R.id.action_month);
        Button action_date = dialog.findViewById(R.id.action_date);

        final AppCompatImageView up_arrow_icon1 = dialog.findViewById(R.id.up_arrow_icon1);
        final AppCompatImageView up_arrow_icon2 = dialog.findViewById(R.id.up_arrow_icon2);
        final AppCompatImageView up_arrow_icon3 = dialog.findViewById(R.id.up_arrow_icon3);
        final AppCompatImageView down_arrow_icon1 = dialog.findViewById(R.id.down_arrow_icon1);
        final AppCompatImageView down_arrow_icon2 = dialog.findViewById(R.id.down_arrow_icon2);
        final AppCompatImageView down_arrow_icon3 = dialog.findViewById(R.id.down_arrow_icon3);

        final Button action_confirm = dialog.findViewById(R.id.action_confirm);
        final AppCompatImageView back_arrow_icon =  dialog.findViewById(R.id.back_arrow_icon);

        if(inputHashMap != null){
            // Buttons start with the map's strings as given, so the caller chooses their
            // formatting, for example a leading zero on the month.
            action_year.setText((CharSequence)inputHashMap.get("year"));
            action_month.setText((CharSequence)inputHashMap.get("month"));
            action_date.setText((CharSequence)inputHashMap.get("day"));
        }

        // The parse runs outside the null check, so the map must contain year, month and day as
        // numeric strings. A missing key gives null and parseInt throws. From here on the key
        // handlers change these fields and write them back to the button text.
        year = Integer.parseInt((String)inputHashMap.get("year"));
        month = Integer.parseInt((String)inputHashMap.get("month"));
        day = Integer.parseInt((String)inputHashMap.get("day"));

        // hasFocusable() is true when the year button or a child can take focus, which lights the
        // year column's arrows before any key press.
        if(action_year.hasFocusable()){
            up_arrow_icon1.setImageResource(R.drawable.ic_up_arw_focused);
            down_arrow_icon1.setImageResource(R.drawable.ic_down_arw_focused);
        }

        // Handles only key-down events, so each press changes a value once and the matching key-up
        // is left to default handling. Year has no bounds: up and down change it by one per press.
        View.OnKeyListener yearListener = new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {

                        case KeyEvent.KEYCODE_DPAD_UP: {
                            action_year.setFocusable(true);
                            action_year.requestFocus();
                            // The pre-increment changes the field before its text is shown.
                            // Returning true consumes the key so the framework's focus search does
                            // not also move focus.
                            action_year.setText("" + ++year);
                            return true;
                        }
                        case KeyEvent.KEYCODE_DPAD_DOWN: {
                            action_year.setFocusable(true);
                            action_year.requestFocus();
                            action_year.setText("" + --year);
                            return true;
                        }
                        // Right hands focus to month and moves the arrow highlight from column one
                        // to column two. There is no left case here, so left goes to default
                        // handling.
                        case KeyEvent.KEYCODE_DPAD_RIGHT: {
                            action_month.setFocusable(true);
                            action_month.requestFocus();
                            up_arrow_icon1.setImageResource(R.drawable.ic_up_arw_normal);
                            down_arrow_icon1.setImageResource(R.drawable.ic_down_arw_normal);
                            up_arrow_icon2.setImageResource(R.drawable.ic_up_arw_focused);
                            down_arrow_icon2.setImageResource(R.drawable.ic_down_arw_focused);
                            return true;
                        }

                    }
                }

                return false;
            }

        };
        action_year.setOnKeyListener(yearListener);

        // Month stays within 1 to 12; at either end the key is still consumed but nothing changes.
        // After each change clampDayToMonth shortens day if the new month has fewer days. Example:
        // day 31 with month 1 pressed up to 2 leaves day at 28, or at 29 when year % 4 == 0.
        View.OnKeyListener monthListener = new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {

                        case KeyEvent.KEYCODE_DPAD_UP:{
                            action_month.setFocusable(true);
                            action_month.requestFocus();
                             if (month<12) {
                                 action_month.setText("" + ++month);
                                 clampDayToMonth(action_date);
                             }

                            return true;
                    }

                case KeyEvent.KEYCODE_DPAD_DOWN:{
                        action_month.setFocusable(true);
                        action_month.requestFocus();
                        if(month>1){
                            action_month.setText(""+--month);
                            clampDayToMonth(action_date);
                        }
                        return true;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT:{
                    action_date.setFocusable(true);
                    action_date.requestFocus();
                    up_arrow_icon2.setImageResource(R.drawable.ic_up_arw_normal);
                    down_arrow_icon2.setImageResource(R.drawable.ic_down_arw_normal);
                    up_arrow_icon3.setImageResource(R.drawable.ic_up_arw_focused);
                    down_arrow_icon3.setImageResource(R.drawable.ic_down_arw_focused);

                    return true;

                }

                // Left goes back to year and moves the highlight from column two to column one,
                // the mirror of the year listener's right case.
                case KeyEvent.KEYCODE_DPAD_LEFT:{
                    action_year.setFocusable(true);
                    action_year.requestFocus();
                    up_arrow_icon1.setImageResource(R.drawable.ic_up_arw_focused);
                    down_arrow_icon1.setImageResource(R.drawable.ic_down_arw_focused);
                    up_arrow_icon2.setImageResource(R.drawable.ic_up_arw_normal);
                    down_arrow_icon2.setImageResource(R.drawable.ic_down_arw_normal);

                    return true;

                }


                    }
                }

                return false;
            }

        };
        action_month.setOnKeyListener(monthListener);

        // Up raises day only while it is below the length of the current month, using the same
        // month groups as clampDayToMonth. Down stops at 1. Left and right move focus to month or
        // to confirm and shift the arrow highlight to match.
        View.OnKeyListener dayListener = new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {

                        case KeyEvent.KEYCODE_DPAD_UP:{
                            action_date.setFocusable(true);
                            action_date.requestFocus();
                            // Day is capped at the month's length; every fourth year gets 29 days in February
                            if(year % 4==0){
                                // Example: month 4 with day 30 falls in the 30-day group, the
                                // day<30 test fails, and the key is consumed without any change.
                                if ((month==1)||(month==3)||(month==5)||(month==7)||(month==8)||(month==10)||(month==12)) {
                                    if(day<31) {
                                        action_date.setText("" + ++day);
                                    }
                                }else  if((month==4)||(month==6)||(month==9)||(month==11)) {
                                    if(day<30) {
                                        action_date.setText("" + ++day);
                                    }
                                }else  if((month==2)) {
                                    if(day<29) {
                                        action_date.setText("" + ++day);
                                    }
                                }

                            }else {
                                if ((month==1)||(month==3)||(month==5)||(month==7)||(month==8)||(month==10)||(month==12)) {
                                    if(day<31) {
                                        action_date.setText("" + ++day);
                                    }
                                }else if((month==4)||(month==6)||(month==9)||(month==11)) {
                                    if(day<30) {
                                        action_date.setText("" + ++day);
                                    }
                                }else  if((month==2)) {
                                    if(day<28) {
                                        action_date.setText("" + ++day);
                                    }
                                }

                            }


                            return true;
                        }

                        case KeyEvent.KEYCODE_DPAD_DOWN:{
                            action_date.setFocusable(true);
                            action_date.requestFocus();
                            // Day never goes below 1; at 1 the key is consumed with no change.
                            if(day>1){
                                action_date.setText(""+--day);
                            }
                            return true;
                       }
                        // Moving right to confirm dims column three and lights no column, since
                        // confirm has no arrows.
                        case KeyEvent.KEYCODE_DPAD_RIGHT:{
                            action_confirm.setFocusable(true);
                            action_confirm.requestFocus();
                            up_arrow_icon3.setImageResource(R.drawable.ic_up_arw_normal);
                            down_arrow_icon3.setImageResource(R.drawable.ic_down_arw_normal);
                            return true;
                            }
                        case KeyEvent.KEYCODE_DPAD_LEFT:{
                            action_month.setFocusable(true);
                            action_month.requestFocus();
                            up_arrow_icon2.setImageResource(R.drawable.ic_up_arw_focused);
                            down_arrow_icon2.setImageResource(R.drawable.ic_down_arw_focused);
                            up_arrow_icon3.setImageResource(R.drawable.ic_up_arw_normal);
                            down_arrow_icon3.setImageResource(R.drawable.ic_down_arw_normal);
                            return true;
                            }
                        }
                    }

                return false;
            }

        };

        action_date.setOnKeyListener(dayListener);


        // From confirm, left returns to the day column and relights its arrows, and down moves
        // focus to the close arrow. Every other key, centre included, is left to default handling,
        // so a centre press reaches the confirm click listener.
        View.OnKeyListener confirmListener = new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {

                        case KeyEvent.KEYCODE_DPAD_LEFT:{
                            action_date.setFocusable(true);
                            action_date.requestFocus();
                            up_arrow_icon3.setImageResource(R.drawable.ic_up_arw_focused);
                            down_arrow_icon3.setImageResource(R.drawable.ic_down_arw_focused);

                            return true;
                       }

                        case KeyEvent.KEYCODE_DPAD_DOWN:{
                            back_arrow_icon.setFocusable(true);
                            back_arrow_icon.requestFocus();

                            return true;
                            }
                        }
                     }

                return false;
            }
        };
        action_confirm.setOnKeyListener(confirmListener);


        // On the close arrow, left, right and up all return focus to confirm. Centre closes the
        // dialog inside the key handler without calling mDateListener, so no date is reported.
        View.OnKeyListener closeListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                        case KeyEvent.KEYCODE_DPAD_UP:
                        {
                           action_confirm.setFocusable(true);
                           action_confirm.requestFocus();

                            return true;
                        }

                        case KeyEvent.KEYCODE_DPAD_CENTER: {
                            dismiss();
                            dialog.cancel();

                            return true;

                        }

                    }
                }

                return false;
            }
        };
        back_arrow_icon.setOnKeyListener(closeListener);


        // A click on the close arrow closes the same way as a centre press, again without
        // reporting a date.
        back_arrow_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                dialog.cancel();
            }
        });


        action_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // month is turned back into the zero-based form onDateSet uses, so month 3 is
                // passed as 2. The DatePicker argument is null, so the listener must not use its
                // view parameter.
                mDateListener.onDateSet(null,year,month-1,day);
                dismiss();
                dialog.cancel();
            }
        });

        // Unlike most builders in this class, this one stays closable by back press and outside
        // touch.
        dialog.setCanceledOnTouchOutside(true);

        setCancelable(true);

        return dialog;

    }


    /**
     * Prompt that sends the user elsewhere. The red cancel image and the message come from the
     * map. The main button reports to the listener and then routes by dialog_error_code. The
     * secondary button reports, cancels, and may also finish the host activity. It serves both the
     * sign-in failure type and the subscription-needed type.
     */
    private Dialog popupSigninFailureMessageDialog() {
        dialog = new Dialog(getActivity(), R.style.style_custom_dialog_full_screen);
        dialog.setContentView(R.layout.dialog_message_popup);
        if (dialog.getWindow() != null) {
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(colorDrawable);
        }
        AppCompatImageView dialogImage = dialog.findViewById(R.id.dialog_image);
        dialogImage.setBackgroundResource(R.drawable.us_ic_red_cancel);
        final TextView message = dialog.findViewById(R.id.dialog_message);
        final Button action_okay = dialog.findViewById(R.id.action_okay);
        final Button action_cancel = dialog.findViewById(R.id.action_cancel);

        // Starts as an empty string, so when the key is absent the equalsIgnoreCase call in the
        // click handler works on an empty code and falls into the sign-in branch.
        String dialogErrorCode = "";
        if(inputHashMap != null){
            dialogErrorCode = inputHashMap.containsKey("dialog_error_code") ? (String) inputHashMap.get("dialog_error_code"): "";
        }

        action_cancel.setVisibility(View.VISIBLE);

        String dialogRoutingCode = "";
           if(inputHashMap != null){
                dialogRoutingCode = inputHashMap.containsKey("dialog_sign_up_routing_popup") ? (String) inputHashMap.get("dialog_sign_up_routing_popup") : "";
            }

        if(inputHashMap != null){
            if (inputHashMap.containsKey("dialog_key_message")) {
                message.setText((CharSequence) inputHashMap.get("dialog_key_message"));
            }
            if (inputHashMap.containsKey("dialog_key_action_label")) {
                action_okay.setText((CharSequence) inputHashMap.get("dialog_key_action_label"));
            }
        }
        // Copied into a final local so the anonymous listener can capture it.
        final String errorCode = dialogErrorCode;
        action_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onButtonClicked(action_okay);
                }
                // Code 402 opens package landing tagged as coming from the subscribe player
                // dialog. Any other code, including the empty default, opens sign-in tagged as the
                // sign-in package dialog.
                if(errorCode.equalsIgnoreCase("402")) {
                    NavigationUtils.navigateToPackageLanding(mActivity, ScreenType.SUBSCRIBE_PLAYER_DIALOG.getValue());
                }else {
                    String from =  ScreenType.SIGNIN_PACKAGE_DIALOG.getValue();
                    NavigationUtils.navigateToSignIn(mActivity,from);
                }
                // Navigation is started before the dismiss, while the fragment is still attached
                // and mActivity refers to a live host.
                dismiss();
                dialog.cancel();
            }
        });

        action_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onButtonClicked(action_cancel);
                }

                dialog.cancel();
                // The host activity finishes only when dialog_activity_finish equals the exact
                // string true. This comparison is case-sensitive, unlike the cancelable flag. The
                // map is read without a null check here, so it must be present.
                if(inputHashMap.containsKey("dialog_activity_finish") && inputHashMap.get("dialog_activity_finish").equals("true")) {
                    getActivity().finish();
                }
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);

        return dialog;
    }

    /**
     * Same layout, image and routing as the sign-in failure dialog, except that sign-in also
     * receives this fragment's argument bundle. Extras given to the bundle overload of newInstance
     * therefore travel on to the sign-in screen.
     */
    private Dialog popupSigninPackageDialog() {
        dialog = new Dialog(getActivity(), R.style.style_custom_dialog_full_screen);
        dialog.setContentView(R.layout.dialog_message_popup);
        if (dialog.getWindow() != null) {
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(colorDrawable);
        }
        AppCompatImageView dialogImage = dialog.findViewById(R.id.dialog_image);
        dialogImage.setBackgroundResource(R.drawable.us_ic_red_cancel);
        final TextView message = dialog.findViewById(R.id.dialog_message);
        final Button action_okay = dialog.findViewById(R.id.action_okay);
        final Button action_cancel = dialog.findViewById(R.id.action_cancel);

        String dialogErrorCode = "";
        if(inputHashMap != null){
            dialogErrorCode = inputHashMap.containsKey("dialog_error_code") ? (String) inputHashMap.get("dialog_error_code"): "";
        }

        action_cancel.setVisibility(View.VISIBLE);

        String dialogRoutingCode = "";
        if(inputHashMap != null){
            dialogRoutingCode = inputHashMap.containsKey("dialog_sign_up_routing_popup") ? (String) inputHashMap.get("dialog_sign_up_routing_popup") : "";
        }

        if(inputHashMap != null) {
            if (inputHashMap.containsKey("dialog_key_message")) {
                message.setText((CharSequence) inputHashMap.get("dialog_key_message"));
            }
            if (inputHashMap.containsKey("dialog_key_action_label")) {
                action_okay.setText((CharSequence) inputHashMap.get("dialog_key_action_label"));
            }
        }

        final String errorCode = dialogErrorCode;
        action_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onButtonClicked(action_okay);
                }
                if(errorCode.equalsIgnoreCase("402")) {
                    NavigationUtils.navigateToPackageLanding(mActivity, ScreenType.SUBSCRIBE_PLAYER_DIALOG.getValue());
                }else {
                    String from =  ScreenType.SIGNIN_PACKAGE_DIALOG.getValue();
                    // The type key is removed first so the forwarded bundle carries only the
                    // caller's extras. This also changes this fragment's own arguments.
                    getArguments().remove("dialog_type");
                    NavigationUtils.navigateToSignIn(mActivity,from,getArguments());
                }
                dismiss();
                dialog.cancel();
            }
        });

        action_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onButtonClicked(action_cancel);
                }

                dialog.cancel();
                // Same exact, case-sensitive true check as the sign-in failure dialog before
                // finishing the host activity.
                if(inputHashMap.containsKey("dialog_activity_finish") && inputHashMap.get("dialog_activity_finish").equals("true")) {
                    getActivity().finish();
                }
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);

        return dialog;
    }

    /**
     * Generic one- or two-button message. dialog_key_action_label sets the okay label and tag.
     * dialog_key_action_label2 shows the second button with its own label and tag and gives it
     * initial focus. dialog_key_set_cancelable decides modality in either branch. The tags equal
     * the caller's labels, so the listener can match on the same strings it supplied.
     */
    private Dialog popupMessageDialog() {
        dialog = new Dialog(getActivity(), R.style.style_custom_dialog_full_screen);
        dialog.setContentView(R.layout.dialog_message_popup);
        if (dialog.getWindow() != null) {
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(colorDrawable);
        }
        AppCompatImageView dialogImage = dialog.findViewById(R.id.dialog_image);
        dialogImage.setVisibility(View.GONE);
        TextView message = dialog.findViewById(R.id.dialog_message);
        final Button action_okay = dialog.findViewById(R.id.action_okay);
        final Button action_cancel = dialog.findViewById(R.id.action_cancel);
        if (inputHashMap != null) {
            if (inputHashMap.containsKey("dialog_key_message")) {
                message.setText((CharSequence) inputHashMap.get("dialog_key_message"));
            }
            if (inputHashMap.containsKey("dialog_key_action_label")) {
                action_okay.setText((CharSequence) inputHashMap.get("dialog_key_action_label"));
                // The tag is the map value itself, so a listener comparing getTag() against its
                // own label gets a match.
                action_okay.setTag(inputHashMap.get("dialog_key_action_label"));
                action_okay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onButtonClicked(action_okay);
                        }

                        dialog.cancel();
                    }
                });
            }

            if (inputHashMap.containsKey("dialog_key_action_label2")) {
                action_cancel.setVisibility(View.VISIBLE);
                action_cancel.setText((CharSequence) inputHashMap.get("dialog_key_action_label2"));
                action_cancel.setTag(inputHashMap.get("dialog_key_action_label2"));
                action_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onButtonClicked(action_cancel);
                        }

                        dialog.cancel();
                    }
                });

                action_cancel.setFocusable(true);
                // Whenever the second button is shown, initial focus goes to it rather than to
                // okay.
                action_cancel.requestFocus();


                if (inputHashMap.containsKey("dialog_key_set_cancelable")) {
                    if (((String) inputHashMap.get("dialog_key_set_cancelable")).equalsIgnoreCase("true")) {
                        dialog.setCanceledOnTouchOutside(true);
                        setCancelable(true);
                    } else {
                        dialog.setCanceledOnTouchOutside(false);
                        setCancelable(false);
                    }

                } else {
                    dialog.setCanceledOnTouchOutside(false);
                    setCancelable(false);

                }
            } else {
                // With no second label the cancel button is hidden, leaving okay as the only
                // control.
                action_cancel.setVisibility(View.GONE);
                if (inputHashMap.containsKey("dialog_key_set_cancelable")) {
                    if (((String) inputHashMap.get("dialog_key_set_cancelable")).equalsIgnoreCase("true")) {
                        dialog.setCanceledOnTouchOutside(true);
                        setCancelable(true);
                    } else {
                        dialog.setCanceledOnTouchOutside(false);
                        setCancelable(false);
                    }

                } else {
                    dialog.setCanceledOnTouchOutside(false);
                    setCancelable(false);

                }

            }

        }

        // Set after the branches, so this is the listener the okay button keeps whether or not a
        // label was given. It reports and then cancels.
        action_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onButtonClicked(action_okay);
                }

                dialog.cancel();
            }
        });

        return dialog;

    }

    /**
     * Update prompt built like popupMessageDialog, with labels, tags, focus and modality taken
     * from the same keys. It adds a Dialog key listener so that back leaves the app instead of
     * skipping the prompt.
     */
    private Dialog appUpdateDialog() {
        dialog = new Dialog(getActivity(), R.style.style_custom_dialog_full_screen);
        dialog.setContentView(R.layout.dialog_message_popup);
        if (dialog.getWindow() != null) {
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(colorDrawable);
        }
        AppCompatImageView dialogImage = dialog.findViewById(R.id.dialog_image);
        dialogImage.setVisibility(View.GONE);
        TextView message = dialog.findViewById(R.id.dialog_message);
        final Button action_okay = dialog.findViewById(R.id.action_okay);
        final Button action_cancel = dialog.findViewById(R.id.action_cancel);
        if (inputHashMap != null) {
            if (inputHashMap.containsKey("dialog_key_message")) {
                message.setText((CharSequence) inputHashMap.get("dialog_key_message"));
            }
            if (inputHashMap.containsKey("dialog_key_action_label")) {
                action_okay.setText((CharSequence) inputHashMap.get("dialog_key_action_label"));
                action_okay.setTag(inputHashMap.get("dialog_key_action_label"));
                action_okay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onButtonClicked(action_okay);
                        }

                        dialog.cancel();
                    }
                });
            }

            if (inputHashMap.containsKey("dialog_key_action_label2")) {
                action_cancel.setVisibility(View.VISIBLE);
                action_cancel.setText((CharSequence) inputHashMap.get("dialog_key_action_label2"));
                action_cancel.setTag(inputHashMap.get("dialog_key_action_label2"));
                action_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onButtonClicked(action_cancel);
                        }

                        dialog.cancel();
                    }
                });

                action_cancel.setFocusable(true);
                action_cancel.requestFocus();


                if (inputHashMap.containsKey("dialog_key_set_cancelable")) {
                    if (((String) inputHashMap.get("dialog_key_set_cancelable")).equalsIgnoreCase("true")) {
                        dialog.setCanceledOnTouchOutside(true);
                        setCancelable(true);
                    } else {
                        dialog.setCanceledOnTouchOutside(false);
                        setCancelable(false);
                    }

                } else {
                    dialog.setCanceledOnTouchOutside(false);
                    setCancelable(false);

                }
            } else {
                action_cancel.setVisibility(View.GONE);
                if (inputHashMap.containsKey("dialog_key_set_cancelable")) {
                    if (((String) inputHashMap.get("dialog_key_set_cancelable")).equalsIgnoreCase("true")) {
                        dialog.setCanceledOnTouchOutside(true);
                        setCancelable(true);
                    } else {
                        dialog.setCanceledOnTouchOutside(false);
                        setCancelable(false);
                    }

                } else {
                    dialog.setCanceledOnTouchOutside(false);
                    setCancelable(false);
                }
            }
        }

        action_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mListener.onButtonClicked(action_okay);
                }
                dialog.cancel();
            }
        });

        // Returning true consumes every key before the window handles it, so the required update
        // stays on screen. Only back and centre have any effect: centre tells the listener on key
        // up only, and back reaches its branch on both key down and key up.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // finish() closes the host activity, not just this dialog, so the app screen
                // underneath goes away with it.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().finish();
                }else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    if(mListener != null && event.getAction() == KeyEvent.ACTION_UP) {
                        mListener.onButtonClicked(action_okay);
                    }
                }
                return true;
            }
        });

        return dialog;

    }

    /**
     * Long-text variant on its own layout. The message uses ScrollingMovementMethod so text taller
     * than the view can scroll. Modality is set from the map only when no second label is given;
     * with a second button the fragment keeps its current cancelable flag.
     */
    private Dialog popupDetailMessageDialog() {
        dialog = new Dialog(getActivity(), R.style.style_custom_dialog_full_screen);
        dialog.setContentView(R.layout.dialog_detail_message_popup);
        if (dialog.getWindow() != null) {
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(colorDrawable);
        }
        AppCompatImageView dialogImage = dialog.findViewById(R.id.dialog_image);
        dialogImage.setVisibility(View.GONE);
        TextView message = dialog.findViewById(R.id.dialog_message);
        // Set before the text, so the movement method is in place no matter how long the message
        // turns out.
        message.setMovementMethod(new ScrollingMovementMethod());
        final Button action_okay = dialog.findViewById(R.id.action_okay);
        final Button action_cancel = dialog.findViewById(R.id.action_cancel);
        if (inputHashMap != null) {
            if (inputHashMap.containsKey("dialog_key_message")) {
                message.setText((CharSequence) inputHashMap.get("dialog_key_message"));
            }
            if (inputHashMap.containsKey("dialog_key_action_label")) {
                action_okay.setText((CharSequence) inputHashMap.get("dialog_key_action_label"));
                action_okay.setTag(inputHashMap.get("dialog_key_action_label"));
                action_okay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onButtonClicked(action_okay);
                        }

                        dialog.cancel();
                    }
                });
            }

            if (inputHashMap.containsKey("dialog_key_action_label2")) {
                action_cancel.setVisibility(View.VISIBLE);
                action_cancel.setText((CharSequence) inputHashMap.get("dialog_key_action_label2"));
                action_cancel.setTag(inputHashMap.get("dialog_key_action_label2"));
                action_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onButtonClicked(action_cancel);
                        }

                        dialog.cancel();
                    }
                });

            } else {
                action_cancel.setVisibility(View.GONE);
                if (inputHashMap.containsKey("dialog_key_set_cancelable")) {
                    if (((String) inputHashMap.get("dialog_key_set_cancelable")).equalsIgnoreCase("true")) {
                        dialog.setCanceledOnTouchOutside(true);
                        setCancelable(true);
                    } else {
                        dialog.setCanceledOnTouchOutside(false);
                        setCancelable(false);
                    }

                } else {
                    dialog.setCanceledOnTouchOutside(false);
                    setCancelable(false);

                }
            }
        }

        // Assigned after the map branches, so this reporting-and-cancel handler is the one okay
        // keeps.
        action_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onButtonClicked(action_okay);
                }

                dialog.cancel();
            }
        });

        return dialog;

    }

    /**
     * Timed prompt on the shared message layout. The message is rewritten on each tick with the
     * seconds left. Continue reports the okay view, cancel reports the cancel view, and if time
     * runs out onFinish reports the cancel view as though it had been pressed.
     */
    private Dialog playerInteractionDialog() {
        dialog = new Dialog(getActivity(), R.style.style_custom_dialog_full_screen);
        dialog.setContentView(R.layout.dialog_message_popup);
        if (dialog.getWindow() != null) {
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(colorDrawable);
        }
        AppCompatImageView dialogImage = dialog.findViewById(R.id.dialog_image);
        dialogImage.setVisibility(View.GONE);
        final TextView dialogMessage = dialog.findViewById(R.id.dialog_message);
        final Button action_okay = dialog.findViewById(R.id.action_okay);
        final Button action_cancel = dialog.findViewById(R.id.action_cancel);
        action_okay.setText(getString(R.string.continue_text));
        action_okay.setTag(getString(R.string.continue_text));
        action_cancel.setTag(getString(R.string.action_cancel));
        action_cancel.setVisibility(View.VISIBLE);

        // Length and tick interval come from Constants. start() runs while the dialog is being
        // built, so the countdown begins before the dialog is on screen.
        final CountDownTimer countDownTimer =  new CountDownTimer(Constants.PLAYER_INTERACTION_POP_UP_TIMER, Constants.PLAYER_INTERACTION_POP_UP_TIMER_INTERVAL) {
            public void onTick(long l) {

                // Integer division truncates, so 9600 ms remaining shows as 9 seconds. The number
                // fills the format argument of the player_interaction string.
                long sec = l / 1000;
                String langValue = getString(R.string.player_interaction, sec);
                dialogMessage.setText(langValue, TextView.BufferType.SPANNABLE);
            }

            // The timeout is reported with the cancel view, so the listener cannot tell it apart
            // from a real cancel press by the view alone.
            public void onFinish() {
                if (mListener != null) {
                    mListener.onButtonClicked(action_cancel);
                }
                dialog.cancel();
            }

        }.start();
        // Stored in the field so onDismiss can stop the countdown when the dialog closes without
        // either button, for example when the host dismisses the fragment.
        playerInteractionTimer = countDownTimer;

        action_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is stopped before reporting so a later onFinish cannot send a second,
                // contrary callback.
                if (countDownTimer != null)
                countDownTimer.cancel();

                if (mListener != null) {
                    mListener.onButtonClicked(action_okay);
                }

                dialog.cancel();
            }
        });


        action_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countDownTimer != null)
                countDownTimer.cancel();
                if (mListener != null) {
                    mListener.onButtonClicked(action_cancel);
                }

                dialog.cancel();
            }
        });



        return dialog;

    }



    /**
     * Full-window info card. The heading and an optional sub-heading are read from the payment
     * heading keys, and one okay button reports and dismisses. Cancelability stays at the
     * fragment's current setting.
     */
    private Dialog infoMessageDialog() {
        dialog = new Dialog(getActivity(), R.style.style_custom_dialog_full_screen);
        dialog.setContentView(R.layout.us_dialog_info_message);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(colorDrawable);

        TextView payment_heading = dialog.findViewById(R.id.heading);
        TextView payment_sub_heading = dialog.findViewById(R.id.sub_heading);

        if (inputHashMap != null) {

            if (inputHashMap.containsKey("dialog_key_is_background_transparent")) {
                if (Boolean.parseBoolean((String) inputHashMap.get("dialog_key_is_background_transparent"))) {
                    dialog.findViewById(R.id.alert_message_dialog_layout).setBackground(null);
                }

            }
            if (inputHashMap.containsKey("dialog_key_payment_heading")) {
                payment_heading.setText((CharSequence) inputHashMap.get("dialog_key_payment_heading"));

            }

            if (inputHashMap.containsKey("dialog_key_payment_sub_heading")) {
                payment_sub_heading.setText((CharSequence) inputHashMap.get("dialog_key_payment_sub_heading"));
                // Shown only when the sub-heading key exists, the same rule as in the payment
                // success card.
                payment_sub_heading.setVisibility(View.VISIBLE);

            }
        }

        final Button action_okay = dialog.findViewById(R.id.action_okay);
        action_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onButtonClicked(action_okay);
                }
                dismiss();
            }
        });


        return dialog;

    }


    /**
     * Same as the info card but on its own layout, with dialog_key_set_cancelable deciding
     * modality. That key is read outside the null check, so this type needs a map.
     */
    private Dialog infoSignUPSuccessMessageDialog() {
        dialog = new Dialog(getActivity(), R.style.style_custom_dialog_full_screen);
        dialog.setContentView(R.layout.us_dialog_info_sign_up_succes_message);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(colorDrawable);

        TextView payment_heading = dialog.findViewById(R.id.heading);
        TextView payment_sub_heading = dialog.findViewById(R.id.sub_heading);

        if (inputHashMap != null) {

            if (inputHashMap.containsKey("dialog_key_is_background_transparent")) {
                if (Boolean.parseBoolean((String) inputHashMap.get("dialog_key_is_background_transparent"))) {
                    dialog.findViewById(R.id.alert_message_dialog_layout).setBackground(null);
                }

            }
            if (inputHashMap.containsKey("dialog_key_payment_heading")) {
                payment_heading.setText((CharSequence) inputHashMap.get("dialog_key_payment_heading"));

            }

            if (inputHashMap.containsKey("dialog_key_payment_sub_heading")) {
                payment_sub_heading.setText((CharSequence) inputHashMap.get("dialog_key_payment_sub_heading"));
                payment_sub_heading.setVisibility(View.VISIBLE);

            }
        }

        final Button action_okay = dialog.findViewById(R.id.action_okay);
        action_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onButtonClicked(action_okay);
                }
                dismiss();
            }
        });
        if (inputHashMap.containsKey("dialog_key_set_cancelable")) {
            if (((String) inputHashMap.get("dialog_key_set_cancelable")).equalsIgnoreCase("true")) {
                dialog.setCanceledOnTouchOutside(true);
                setCancelable(true);
            } else {
                dialog.setCanceledOnTouchOutside(false);
                setCancelable(false);
            }

        } else {
            dialog.setCanceledOnTouchOutside(false);
            setCancelable(false);

        }


        return dialog;

    }


    /**
     * Busy indicator with only a heading and no buttons. It cannot be cancelled by back press or
     * outside touch, so whatever showed it must dismiss it when the work ends.
     */
    private Dialog progressMessageDialog() {
        dialog = new Dialog(getActivity(), R.style.style_custom_dialog_full_screen);
        dialog.setContentView(R.layout.us_dialog_progress_message);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(colorDrawable);

        TextView payment_heading = dialog.findViewById(R.id.heading);


        if (inputHashMap != null) {

            if (inputHashMap.containsKey("dialog_key_is_background_transparent")) {
                if (Boolean.parseBoolean((String) inputHashMap.get("dialog_key_is_background_transparent"))) {
                    dialog.findViewById(R.id.alert_message_dialog_layout).setBackground(null);
                }

            }
            if (inputHashMap.containsKey("dialog_key_payment_heading")) {
                payment_heading.setText((CharSequence) inputHashMap.get("dialog_key_payment_heading"));

            }

        }

        // Set on both the Dialog and the fragment. DialogFragment reapplies its own flag to the
        // Dialog, so the fragment setting is the one that holds.
        dialog.setCancelable(false);
        setCancelable(false);


        return dialog;

    }


    /**
     * Shows its layout over a transparent window and nothing more. No listeners, map values or
     * cancel settings are applied here, so any interaction must be defined by the layout itself.
     */
    private Dialog cancelSubscriptionDialog() {
        dialog = new Dialog(getActivity(), R.style.style_custom_dialog_full_screen);
        dialog.setContentView(R.layout.us_dialog_cancel_subscription);

        if (dialog.getWindow() != null) {
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(colorDrawable);
        }

        return dialog;

    }


    /**
     * Yes/no confirmation. Yes reports to the listener and cancels, no only cancels, and initial
     * focus sits on no. The heading text comes from the map and is dimmed.
     */
    private Dialog doYouWantCancelSubscriptionDialog() {
        dialog = new Dialog(getActivity(), R.style.style_custom_dialog_full_screen);
        dialog.setContentView(R.layout.us_dialog_do_you_want_cancel_subscription);

        if (dialog.getWindow() != null) {
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(colorDrawable);
        }

        AppCompatImageView dialogImage = dialog.findViewById(R.id.dialog_image);

        TextView heading = dialog.findViewById(R.id.are_you_wish_to_cancel_subs_textView);
        final Button action_yes = dialog.findViewById(R.id.action_okay);
        action_yes.setTag(getString(R.string.action_yes));
        final Button action_no = dialog.findViewById(R.id.action_cancel);
        action_no.setTag(getString(R.string.action_no));
        action_no.requestFocus();

        TextView mid_header_textView = dialog.findViewById(R.id.mid_header_textView);
        // withAlpha(120) keeps the colour but sets alpha to 120 out of 255, about 47 percent
        // opaque. The heading below uses 100, about 39 percent.
        mid_header_textView.setTextColor(mid_header_textView.getTextColors().withAlpha(120));

        if (inputHashMap != null) {
            if (inputHashMap.containsKey("dialog_key_do_you_want_cancel_heading_heading")) {

                heading.setText((CharSequence)inputHashMap.get("dialog_key_do_you_want_cancel_heading_heading"));
                heading.setTextColor(heading.getTextColors().withAlpha(100));

            }
        }

        action_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onButtonClicked(action_yes);
                }

                dialog.cancel();
            }
        });
        action_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No listener call on no, so the caller learns about it only through onDismiss.
                dialog.cancel();
            }
        });


        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);

        return dialog;

    }

    /**
     * Confirmation shown after cancelling. A localized prefix is joined with the map value to form
     * the heading, and a single okay button reports and cancels. The dialog is modal.
     */
    private Dialog doYouWantCancelSuccessSubscriptionDialog() {
        dialog = new Dialog(getActivity(), R.style.style_custom_dialog_full_screen);
        dialog.setContentView(R.layout.us_dialog_do_you_want_cancel_success_subscription);

        if (dialog.getWindow() != null) {
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(colorDrawable);
        }

        AppCompatImageView dialogImage = dialog.findViewById(R.id.dialog_image);
        ImageView background_image = dialog.findViewById(R.id.background_image);
        // The success icon is set in code on the background image view, replacing whatever the
        // layout supplies.
        background_image.setImageResource(R.drawable.ic_cancel_subscription_succes_icon);


        TextView heading = dialog.findViewById(R.id.are_you_wish_to_cancel_subs_textView);
        final Button action_okay = dialog.findViewById(R.id.action_okay);
        action_okay.setTag(getString(R.string.action_okay));


        if (inputHashMap != null) {
            if (inputHashMap.containsKey("dialog_key_do_you_want_cancel_success_heading_heading")) {

                // Plain string concatenation with no separator, so any space between the prefix
                // and the value must be part of the resource text or of the map value.
                heading.setText(getResources().getString(R.string.you_are_no_longer_subscribed_to_the)
                        + (CharSequence) inputHashMap.get("dialog_key_do_you_want_cancel_success_heading_heading"));

            }
        }

        action_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onButtonClicked(action_okay);
                }

                dialog.cancel();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);

        return dialog;

    }


    /**
     * Single-button message without an image. The okay label and tag come from
     * dialog_key_action_label, and cancelability stays at the fragment's current setting.
     */
    private Dialog mobileVerificationDialog() {
        dialog = new Dialog(getActivity(), R.style.style_custom_dialog_full_screen);
        dialog.setContentView(R.layout.dialog_message_popup);
        if (dialog.getWindow() != null) {
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(colorDrawable);
        }
        AppCompatImageView dialogImage = dialog.findViewById(R.id.dialog_image);
        dialogImage.setVisibility(View.GONE);
        TextView message = dialog.findViewById(R.id.dialog_message);
        final Button action_okay = dialog.findViewById(R.id.action_okay);
        if (inputHashMap != null) {
            if (inputHashMap.containsKey("dialog_key_message")) {
                message.setText((CharSequence) inputHashMap.get("dialog_key_message"));
            }
            if (inputHashMap.containsKey("dialog_key_action_label")) {
                action_okay.setText((CharSequence) inputHashMap.get("dialog_key_action_label"));
                action_okay.setTag(inputHashMap.get("dialog_key_action_label"));
            }

        }
        action_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onButtonClicked(action_okay);
                }

                dialog.cancel();
            }
        });

        return dialog;

    }


    /**
     * Two choices on a full-window layout: acknowledge, or the button tagged with the
     * delink-from-this-device text. Both report to the listener with their localized tag and then
     * dismiss. The tags are read through mActivity's resources, so onAttach must have run. The
     * dialog is modal.
     */
    private Dialog forgetDeviceSignOutDialog() {
        dialog = new Dialog(getActivity(), R.style.style_custom_dialog_full_screen);
        dialog.setContentView(R.layout.us_dialog_forget_device_signout);

        if (dialog.getWindow() != null) {
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      }

        final Button action_okay = dialog.findViewById(R.id.action_okay);
        action_okay.setTag(mActivity.getResources().getString(R.string.action_okay_got_it));
        final Button action_forget_me_on_this_device = dialog.findViewById(R.id.action_forget_me_on_this_device);
        action_forget_me_on_this_device.setTag(mActivity.getResources().getString(R.string.action_delink_your_account_from_this_device));
        action_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onButtonClicked(action_okay);
                }
                dismiss();

            }
        });
        action_forget_me_on_this_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onButtonClicked(action_forget_me_on_this_device);
                }
                dismiss();

            }
        });
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        return dialog;
    }


    /**
     * Single acknowledgement button tagged with the localized got-it text. It reports and
     * dismisses, and the dialog is modal.
     */
    private Dialog forgetDeviceMessageDialog() {
        dialog = new Dialog(getActivity(), R.style.style_custom_dialog_full_screen);
        dialog.setContentView(R.layout.us_dialog_forget_device_message);

        if (dialog.getWindow() != null) {
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      }

        final Button action_okay = dialog.findViewById(R.id.action_okay);
        action_okay.setTag(mActivity.getResources().getString(R.string.action_okay_got_it));
        action_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onButtonClicked(action_okay);
                }
                dismiss();

                    }
                });
            dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        return dialog;
    }

    /**
     * Appends the character to the view's current text. Example: a view showing 12 given 3 shows
     * 123.
     */
    @SuppressLint("SetTextI18n")
    private void setText(TextView dialog_pin_view, CharSequence character) {
        dialog_pin_view.setText(dialog_pin_view.getText().toString() + character);
    }

    /**
     * Removes the last character. An empty view is left unchanged because of the length check,
     * which keeps substring from being called with a negative end.
     */
    private void deleteCharacter(TextView dialog_pin_view) {
        String mPin = dialog_pin_view.getText().toString();

        if (mPin.length() > 0) {
            mPin = mPin.substring(0, mPin.length() - 1);
            dialog_pin_view.setText(mPin);
        }
    }

    /**
     * Shown when a preview ends. The thumbnail loads through Glide, the heading states the preview
     * length formatted by getDuration, and the sub-heading is chosen from the login state and the
     * live and OTP flags. Signed-out users see the sign-in and sign-up buttons, and continue
     * browsing reports to the listener and dismisses.
     */
    private Dialog getStreamDialog() {
        dialog = new Dialog(getActivity(), R.style.style_custom_dialog_full_screen);
        dialog.setContentView(R.layout.us_dialog_stream_message);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        TextView stream_heading = dialog.findViewById(R.id.stream_heading);

        if (inputHashMap != null) {

            if (inputHashMap.containsKey("dialog_key_image_url")) {
                // The raw map value is passed to Glide as the model, and the image appears
                // asynchronously once loading completes.
                Glide.with(mActivity).load(inputHashMap.get("dialog_key_image_url")).into((ImageView) dialog.findViewById(R.id.thumbnail_image));
            }

            if (inputHashMap.containsKey("dialog_key_message")) {
                // dialog_key_message must hold a whole number of seconds as a string. getDuration
                // turns it into words that fill the heading format.
                stream_heading.setText(getString(R.string.ten_minutes_preview_ended, getDuration((String) inputHashMap.get("dialog_key_message"))));
            }

            TextView stream_sub_heading = dialog.findViewById(R.id.stream_sub_heading);
            boolean isVerificationNeeded = false;

            // Logged-in state comes from the SDK's stored user, not from the map.
            boolean isLoggedIn = OttSDK.getInstance().getPreferenceManager().getLoggedUser() != null;
            // The sub-heading is set and shown only when both flags are present; otherwise it
            // keeps its layout state. Example: logged in, live true and OTP false pick the live
            // subscribe text and hide the pre-login buttons.
            if(inputHashMap.containsKey("dialog_key_stream_is_live") && inputHashMap.containsKey("dialog_key_stream_is_otp")) {
               boolean isLiveStream = ((String) inputHashMap.get("dialog_key_stream_is_live")).equalsIgnoreCase("true");
                isVerificationNeeded = ((String) inputHashMap.get("dialog_key_stream_is_otp")).equalsIgnoreCase("true");

                if(isLoggedIn && isLiveStream ) {
                    stream_sub_heading.setText(isVerificationNeeded ? getString(R.string.verify_otp_live) : getString(R.string.subscribe_to_plans_live));
                    (dialog.findViewById(R.id.pre_login_action_layout)).setVisibility(View.GONE);
                } else if(isLoggedIn && !isLiveStream ) {
                    stream_sub_heading.setText(isVerificationNeeded ? getString(R.string.verify_otp) : getString(R.string.subscribe_to_plans));
                    (dialog.findViewById(R.id.pre_login_action_layout)).setVisibility(View.GONE);

                } else if(!isLoggedIn && isLiveStream) {
                    stream_sub_heading.setText(getString(R.string.sign_in_to_your_yupptv_account_live));
                    (dialog.findViewById(R.id.pre_login_action_layout)).setVisibility(View.VISIBLE);
                    if(OttSDK.getInstance().getPreferenceManager().getLoggedUser() != null) {
                        AppCompatButton action_sign_up = dialog.findViewById(R.id.action_sign_up);
                        action_sign_up.setVisibility(View.GONE);
                    }

                } else if(!isLoggedIn && !isLiveStream) {
                    stream_sub_heading.setText(getString(R.string.sign_in_to_your_yupptv_account));
                    (dialog.findViewById(R.id.pre_login_action_layout)).setVisibility(View.VISIBLE);
                    if(OttSDK.getInstance().getPreferenceManager().getLoggedUser() != null) {
                        AppCompatButton action_sign_up = dialog.findViewById(R.id.action_sign_up);
                        action_sign_up.setVisibility(View.GONE);
                    }
                }
                stream_sub_heading.setVisibility(View.VISIBLE);
            }

        }



        AppCompatButton action_sign_in = dialog.findViewById(R.id.action_sign_in);
        AppCompatButton action_sign_up = dialog.findViewById(R.id.action_sign_up);
        AppCompatButton action_continue_browsing = dialog.findViewById(R.id.action_continue_browsing);
        action_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-in is tagged as coming from the player dialog so the next screen knows
                // where the request started. Neither sign-in nor sign-up reports to the listener.
                NavigationUtils.navigateToSignIn(mActivity, ScreenType.SIGNIN_PLAYER_DIALOG.getValue());
                dismiss();
            }
        });
        action_sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.navigateToSignUp(mActivity);
                dismiss();
            }
        });

        action_continue_browsing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onButtonClicked(action_continue_browsing);
                }

                dismiss();

            }
        });

        // The set-cancelable key is read here whether or not the map was null above, so this
        // dialog type needs a map.
        if (inputHashMap.containsKey("dialog_key_set_cancelable")) {
            if (((String) inputHashMap.get("dialog_key_set_cancelable")).equalsIgnoreCase("true")) {
                dialog.setCanceledOnTouchOutside(true);
                setCancelable(true);
            } else {
                dialog.setCanceledOnTouchOutside(false);
                setCancelable(false);
            }

        } else {
            dialog.setCanceledOnTouchOutside(false);
            setCancelable(false);

        }
        return dialog;
    }


    /**
     * Thank-you screen with a single next button that reports and dismisses. Focus starts on that
     * button, and back presses and outside touches may close the dialog.
     */
    private Dialog lebaraThankYouDialog() {
        dialog = new Dialog(mActivity, R.style.style_custom_dialog_full_screen);
        dialog.setContentView(R.layout.us_dialog_lebara_thank_you_screen);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        final AppCompatButton action_next = dialog.findViewById(R.id.action_next);
        action_next.setTag(mActivity.getResources().getString(R.string.action_next));

        action_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onButtonClicked(action_next);
                }

                dismiss();

            }
        });

        // Requesting focus here makes the button the first D-pad target once the window appears.
        action_next.requestFocus();

        dialog.setCanceledOnTouchOutside(true);
        setCancelable(true);

        return dialog;
    }


    /**
     * Welcome screen. Continue reports and dismisses, the toll-free text opens the numbers dialog
     * on top, and the terms text opens a web view. Both texts are restyled through
     * highlightedTextFocused on every focus change. The dialog is modal.
     */
    private Dialog lebaraWelcomeDialog() {
        dialog = new Dialog(mActivity, R.style.style_custom_dialog_full_screen);
        dialog.setContentView(R.layout.us_dialog_lebara_welcome);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        final AppCompatButton action_continue = dialog.findViewById(R.id.action_continue);
        action_continue.setTag(mActivity.getResources().getString(R.string.action_continue));

        action_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onButtonClicked(action_continue);
                }

                dismiss();

            }
        });

        final TextView toll_free_no = dialog.findViewById(R.id.toll_free_no);
        final TextView terms_text = dialog.findViewById(R.id.terms_text);

        // Applied once with hasFocus false so both texts start in the highlight colour before any
        // focus event arrives.
        highlightedTextFocused(toll_free_no, false);
        highlightedTextFocused(terms_text, false);

        toll_free_no.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                highlightedTextFocused(toll_free_no, hasFocus);
            }

        });

        terms_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                highlightedTextFocused(terms_text, hasFocus);

            }
        });

        toll_free_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the numbers dialog through NavigationUtils with a null map and the current
                // listener, so the new dialog reports to the same listener.
                NavigationUtils.showDialog(mActivity, DialogType.DIALOG_LEBARA_TOLL_FREE_NO, null, mListener);

            }
        });


        terms_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url;

                // The SDK's FAQ URL is preferred. A null or empty value, or any exception while
                // reading the configuration, falls back to the terms_condition_url string
                // resource.
                try {
                    url = OttSDK.getInstance().getApplicationManager().getAppConfigurations().getFaqPageUrl();
                    if (url == null || url.isEmpty()) {
                        url = getString(R.string.terms_condition_url);
                    }

                } catch (Exception e) {
                    url = getString(R.string.terms_condition_url);
                }

                NavigationUtils.navigateToWebView(url, mActivity);
            }
        });


        action_continue.requestFocus();
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        return dialog;
    }


    /**
     * Rebuilds the view's text as a SpannableString coloured with us_bloodOrange over its full
     * length. The two branches differ only in the clickable span: unfocused uses one whose
     * updateDrawState turns the underline off, and focused uses one that keeps the default link
     * drawing. Neither span does anything on click.
     */
    private void highlightedTextFocused(final TextView textView,boolean hasFocus) {

        String text = textView.getText().toString();
        SpannableString ss = new SpannableString(text);

        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

        };




        ClickableSpan span2 = new ClickableSpan() {

            @Override
            public void onClick(View widget) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);

            }
        };

        // Each call re-reads the view's plain text, so spans from the previous call are dropped
        // rather than stacked.
        int i = text.length();

        if(hasFocus) {
            ss.setSpan(span2, 0, i, 0);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.us_bloodOrange)), 0, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ss.setSpan(span1, 0, i, 0);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.us_bloodOrange)), 0, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(ss, TextView.BufferType.SPANNABLE);

    }

    /**
     * List of numbers with one close button that dismisses without reporting to the listener.
     * Focus starts on close, and cancelability stays at the fragment's current setting.
     */
    private Dialog lebaraTollFreeNumbersDialog() {
        dialog = new Dialog(mActivity, R.style.style_custom_dialog_full_screen);
        dialog.setContentView(R.layout.us_dialog_lebara_toll_free_numbers);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        final AppCompatButton action_close = dialog.findViewById(R.id.action_close);
        action_close.setTag(mActivity.getResources().getString(R.string.action_cancel));

        action_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();

            }
        });

        action_close.requestFocus();

        return dialog;
    }

    /**
     * Upcoming-programme notice. The message and a Glide-loaded image come from the map. The
     * cancel button is hidden, and a single okay button reports and cancels. The dialog is modal.
     */
    private Dialog tvGuideUpComingProgramDialog() {
        dialog = new Dialog(mActivity, R.style.style_custom_dialog_full_screen);
        dialog.setContentView(R.layout.us_dialog_tv_guide_upcoming_program);
        if (dialog.getWindow() != null) {
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(colorDrawable);
        }
        AppCompatImageView dialogImage = dialog.findViewById(R.id.dialog_image);
        TextView message = dialog.findViewById(R.id.dialog_message);

        final Button action_okay = dialog.findViewById(R.id.action_okay);
        action_okay.setTag(getString(R.string.action_okay));

        final Button action_cancel =  dialog.findViewById(R.id.action_cancel);
        action_cancel.setTag(getString(R.string.action_cancel));

            // Hidden, so only okay can be reached even though both buttons get listeners below.
            action_cancel.setVisibility(View.GONE);

        if (inputHashMap != null) {
            if (inputHashMap.containsKey("dialog_key_message")) {
                message.setText((CharSequence) inputHashMap.get("dialog_key_message"));
            }
            if (inputHashMap.containsKey("dialog_key_image_url")) {
                Glide.with(mActivity).load(inputHashMap.get("dialog_key_image_url")).into(dialogImage);
            }

        }

        action_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onButtonClicked(action_okay);
                }

                dialog.cancel();
            }
        });

        action_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onButtonClicked(action_cancel);
                }

                dialog.cancel();
            }
        });


            dialog.setCanceledOnTouchOutside(false);
            setCancelable(false);

        return dialog;

    }

    /**
     * Turns a count of seconds into words: whole hours first, then the remaining whole minutes,
     * with leftover seconds dropped. The parts are joined without a separator. Example: 5400 gives
     * hours 1 and minutes 30, so the result is 1 hours30 minutes. Input under 60, such as 45,
     * leaves the result empty and falls back to 10 minutes.
     */
    private String getDuration(String time) {

        long sec = Long.parseLong(time);
        int seconds = (int) (sec);

        int hours = seconds / 3600;
        // Removes the hours first so minutes counts only what is left. Example: 3725 gives hours 1
        // and (3725 - 3600) / 60 = 2.
        int minutes = (seconds - (hours * 3600)) / 60;

        String duration = "";

        if (hours > 0) {
            duration = duration.concat(hours + " " + "hours");
        }
        if (minutes > 0) {
            duration = duration.concat(minutes + " " + "minutes");
        }

        if (duration.isEmpty()) {
            duration = "10 minutes";
        }

        return duration;
    }

    /**
     * Adds the fragment with commitAllowingStateLoss so showing it after the host has saved its
     * state does not throw. Any IllegalStateException from the transaction is caught and ignored,
     * so a failed show produces no error.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {

        }
    }

    /**
     * Recording prompt. dialog_key_start_stop_message can replace the okay label and tag, and
     * dialog_key_start_stop_button_hide equal to true hides okay altogether. Okay reports and
     * cancels, while cancel only closes. Modality comes from dialog_key_set_cancelable, which is
     * read outside the null check, so this type needs a map.
     */
    private Dialog startStopRecoringDialog() {
        dialog = new Dialog(getActivity(), R.style.style_custom_dialog_full_screen);
        dialog.setContentView(R.layout.dialog_start_stop_recording_popup);
        if (dialog.getWindow() != null) {
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(colorDrawable);
        }
        AppCompatImageView dialogImage = dialog.findViewById(R.id.dialog_image);
        dialogImage.setVisibility(View.GONE);
        TextView message = dialog.findViewById(R.id.dialog_message);
        final Button action_okay = dialog.findViewById(R.id.action_okay);
        action_okay.setTag(getString(R.string.action_okay));

        final Button action_cancel = dialog.findViewById(R.id.action_cancel);
        action_cancel.setTag(getString(R.string.action_cancel));

            action_cancel.setVisibility(View.VISIBLE);

        if (inputHashMap != null) {
            if (inputHashMap.containsKey("dialog_key_message")) {
                message.setText((CharSequence) inputHashMap.get("dialog_key_message"));
            }

            if(inputHashMap.containsKey("dialog_key_start_stop_message")){
                String startActionMessage = (String) inputHashMap.get("dialog_key_start_stop_message");
                // The tag is replaced together with the label, so the listener sees the caller's
                // start or stop text instead of the localized okay string.
                action_okay.setTag(startActionMessage);
                action_okay.setText(startActionMessage);
            }

            if(inputHashMap.containsKey("dialog_key_start_stop_button_hide")){
                // equals compares the stored object with the string true, so only that exact
                // lowercase string hides the button.
                if(inputHashMap.get("dialog_key_start_stop_button_hide").equals("true")){
                    action_okay.setVisibility(View.GONE);
                }
            }
        }

        action_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onButtonClicked(action_okay);
                }

                dialog.cancel();
            }
        });

        action_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.cancel();
            }
        });
        if (inputHashMap.containsKey("dialog_key_set_cancelable")) {
            if (((String) inputHashMap.get("dialog_key_set_cancelable")).equalsIgnoreCase("true")) {
                dialog.setCanceledOnTouchOutside(true);
                setCancelable(true);
            } else {
                dialog.setCanceledOnTouchOutside(false);
                setCancelable(false);
            }
        }else {
            dialog.setCanceledOnTouchOutside(false);
            setCancelable(false);
        }


        return dialog;

    }


    /**
     * Package details. The message, title and description come from the map, and the sub-title is
     * shown only when its key exists. One okay button reports and cancels, and the dialog is
     * modal.
     */
    private Dialog showPackageDescriptionDialog() {
        dialog = new Dialog(getActivity(), R.style.style_custom_dialog_full_screen);
        dialog.setContentView(R.layout.dialog_package_description_popup);
        if (dialog.getWindow() != null) {
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(colorDrawable);
        }

        TextView message = dialog.findViewById(R.id.dialog_message);
        final Button action_okay = dialog.findViewById(R.id.action_okay);
        TextView dialogHeader = dialog.findViewById(R.id.dialog_header_message);
        TextView dialogDescription = dialog.findViewById(R.id.dialog_description);
        TextView dialogSubMessage = dialog.findViewById(R.id.dialog_message_sub);

        if (inputHashMap != null) {
            if (inputHashMap.containsKey("dialog_key_message")) {
                message.setText((CharSequence) inputHashMap.get("dialog_key_message"));
            }
            if(inputHashMap.containsKey("dialog_key_message_package_title")) {
                dialogHeader.setText((CharSequence) inputHashMap.get("dialog_key_message_package_title"));
            }

            if(inputHashMap.containsKey("dialog_key_message_package_description")) {
                dialogDescription.setText((CharSequence) inputHashMap.get("dialog_key_message_package_description"));
            }

            if(inputHashMap.containsKey("dialog_key_message_package_sub_title")) {
                dialogSubMessage.setText((CharSequence) inputHashMap.get("dialog_key_message_package_sub_title"));
            } else {
                // INVISIBLE rather than GONE, so the empty sub-title still takes up its space and
                // the layout does not shift.
                dialogSubMessage.setVisibility(View.INVISIBLE);
            }

        }

        action_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onButtonClicked(action_okay);
                }

                dialog.cancel();
            }
        });

            dialog.setCanceledOnTouchOutside(false);
            setCancelable(false);


        return dialog;

    }


    /**
     * Uses a plain Dialog with the default theme and no title bar. requestWindowFeature must come
     * before setContentView. Only the cancel button gets a listener, and the Dialog is shown from
     * inside the builder before being returned to DialogFragment.
     */
    @SuppressLint("SetTextI18n")
    private Dialog showStartStopRecurringDialog(){
        FragmentActivity context = getActivity();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ndvr_record_recurring_dialog);
        dialog.setCancelable(false);
        TextView epg_dialog_title = (TextView) dialog.findViewById(R.id.epg_dialog_title);
        TextView epg_event_description = (TextView) dialog.findViewById(R.id.epg_event_description);
        ImageView epgEventBG = (ImageView) dialog.findViewById(R.id.event_imageView);

        Resources resources = getResources();
        final String preLoginID = resources.getString(R.string.radio_recording_1);
        final String postLoginID = resources.getString(R.string.radio_recording_2);
        final String postLoginReachedID = resources.getString(R.string.radio_recording_4);

        Button startButton;
        Button cancelButton;


        dialog.setCanceledOnTouchOutside(false);

        OttSDK.getInstance().getMediaManager();

        startButton = (Button) dialog.findViewById(R.id.action_start_stop_recording);

        cancelButton = (Button)dialog.findViewById(R.id.action_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls dismiss on the Dialog directly, not on the fragment, and reports nothing
                // to the listener.
                if (dialog != null)
                    dialog.dismiss();
            }});

        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
        // The width comes from an integer resource and is applied in pixels, with the height
        // wrapping the content. It is set after show() on the window the shown dialog uses.
        dialog.getWindow().setLayout(getResources().getInteger(R.integer.tv_guide_pop_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);


        return dialog;
    }



    /**
     * Yes/no logout prompt on the shared message layout. Yes reports to the listener and cancels,
     * no only cancels. No tags are set, so the listener must identify the button by its view or
     * text. Cancelability stays at the fragment's current setting.
     */
    private Dialog logoutDialog() {
        Activity context = getActivity();
        dialog = new Dialog(context, R.style.style_custom_dialog_full_screen);
        dialog.setContentView(R.layout.dialog_message_popup);
        if (dialog.getWindow() != null) {
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(colorDrawable);
        }
        AppCompatImageView dialogImage = dialog.findViewById(R.id.dialog_image);
        dialogImage.setVisibility(View.GONE);

        Resources resources = context.getResources();

        TextView message = dialog.findViewById(R.id.dialog_message);
        final Button action_okay = dialog.findViewById(R.id.action_okay);
        // Labels come from the host activity's resources, the same strings the subscription
        // confirmation uses as tags.
        action_okay.setText(resources.getString(R.string.action_yes));
        final Button action_cancel = dialog.findViewById(R.id.action_cancel);
        action_cancel.setText(resources.getString(R.string.action_no));

            action_cancel.setVisibility(View.VISIBLE);

        if (inputHashMap != null) {
            if (inputHashMap.containsKey("dialog_key_message")) {
                message.setText((CharSequence) inputHashMap.get("dialog_key_message"));
            }

        }

        action_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onButtonClicked(action_okay);
                }

                dialog.cancel();
            }
        });

        action_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.cancel();
            }
        });


        return dialog;

    }



}
