/*
 * Shows a list of package change options, built at runtime as radio buttons from a string-array
 * resource, and passes the chosen option with the incoming package data on to a coupon fragment.
 * onCreateView reads the arguments once into fields. packUpgradeList and selectedPosition are
 * shared state: the radio click listeners write them and the proceed handler reads them. The third
 * option opens a date dialog, and the picked date is written back into packUpgradeList, which
 * changes the text the proceed check compares against. Proceeding adds the coupon fragment on top
 * with a back stack entry and hides this view after a delay, and onResume makes the view visible
 * again and refocuses proceed.
 */
package com.evvatec.tvapp.ui.fragment.packages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatButton;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.evvatec.tvapp.R;
import com.evvatec.tvapp.enums.DialogType;
import com.evvatec.tvapp.model.PackageCustom;
import com.evvatec.tvapp.util.NavigationUtils;
import com.yupptv.ottsdk.model.payments.PackagesV2;
import com.yupptv.ottsdk.model.payments.PaymentGateWay;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class PackageUpgradeDowngradeFragment extends Fragment {

    private AppCompatButton action_proceed;
    private AppCompatButton action_back_button;
    private View fragmentView;
    /**
     * Holds the radio group built at runtime; the layout declares it as a LinearLayout, not a
     * RadioGroup.
     */
    private LinearLayout radioGroup;
    PackagesV2 packagesV2;
    ArrayList<PaymentGateWay> mPaymentGateWayList;
    PackageCustom mPackageCustom;
    /**
     * Forwarded unchanged to the next fragment; stays empty when the argument is absent.
     */
    private String freeTrailText = "";
    /**
     * Option labels loaded from resources; entry 2 is overwritten once a date is picked, so this
     * array can differ from the resource for the rest of the view's life.
     */
    private String[] packUpgradeList;
    /**
     * When true, the next fragment goes into the helper container instead of the main browse
     * container, and the flag is forwarded with it.
     */
    private boolean is_Coming_helper = false;

    public PackageUpgradeDowngradeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Index of the last clicked option, which also serves as the button's id and tag; starts at 0
     * to match the option checked by default.
     */
    private int selectedPosition=0;
    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.package_upgrade_downgrade, container, false);
        action_proceed = (AppCompatButton) fragmentView.findViewById(R.id.action_proceed);
        radioGroup = (LinearLayout) fragmentView.findViewById(R.id.radio_group);
        packUpgradeList = getResources().getStringArray(R.array.pack_upgrade_downgrade_menu);

        action_back_button = (AppCompatButton) fragmentView.findViewById(R.id.action_back_button);

        // Each value is read only if its key is present, so a missing key leaves the field at
        // null, "" or false.
        Bundle extras = getArguments();
        if (extras != null) {
            if (extras.containsKey("package_selected")) {
                packagesV2 = extras.getParcelable("package_selected");
            }
            if (extras.containsKey("package_all_payment_getway")) {
                mPaymentGateWayList = extras.getParcelableArrayList("package_all_payment_getway");
            }
            if (extras.containsKey("package_selected_item")) {
                mPackageCustom = extras.getParcelable("package_selected_item");
            }
            if (extras.containsKey("free_trail")) {
                freeTrailText = extras.getString("free_trail");
            }
            if (extras.containsKey("is_coming_helper")) {
                is_Coming_helper = extras.getBoolean("is_coming_helper");
            }
        }

        final Activity mActivity = getActivity();
        // A one-element array, so the anonymous listeners below can update it; it holds the
        // selected index as text.
        final String[] selectedValue = new String[1];
        final int listSize = packUpgradeList.length;
        // With two or more labels, each label becomes a button; otherwise only the first label is
        // shown.
        if (listSize > 1) {
            RadioGroup radioGroupnew = new RadioGroup(mActivity);
            radioGroupnew.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < listSize; i++) {
                final RadioButton radioButton = new RadioButton(mActivity);
                final String optionText = packUpgradeList[i];
                CharSequence packname = "";


                // Index 2 is the dated option, and its label gets a coloured DD/MM/YYYY
                // placeholder; TextUtils.concat keeps the span from Html.fromHtml, so only the
                // placeholder is coloured.
                if(i==2){
                    packname = TextUtils.concat(packUpgradeList[i], "  ", Html.fromHtml("<font color=#249bbf>DD/MM/YYYY</font>"));
                } else {
                    packname = packUpgradeList[i];
                }


                radioButton.setText(packname);
                radioButton.setId(i);
                // The click handler casts this tag back to int, so it must stay an Integer equal
                // to the index.
                radioButton.setTag(i);
                if (i == 0) {
                    radioButton.setChecked(true);
                    selectedValue[0] = String.valueOf(i);
                }
                // Full width, with the height taken from the margin_default_50 dimension;
                // setMargins takes pixels, so the top gap is 10 px at any density.
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, (int) mActivity.getResources().getDimension(R.dimen.margin_default_50));
                layoutParams.setMargins(0, 10, 0, 0);

                radioButton.setLayoutParams(layoutParams);
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.bg_action_upgarde_options);
                radioButton.setBackground(drawable);
                radioGroupnew.addView(radioButton);
                radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedPosition = (int) v.getTag();
                        selectedValue[0] = v.getTag().toString();
                        // Only the dated option opens the picker. The map seeds it with today's
                        // date, with the month shifted by one because Calendar.MONTH is
                        // zero-based: March reads 2 and is stored as "3".
                        if (selectedValue[0].equalsIgnoreCase("2")) {
                            final HashMap<String, String> mHashMap = new HashMap<>();
                            final Calendar myCalendar = Calendar.getInstance();
                            int year = myCalendar.get(Calendar.YEAR);
                            int month = myCalendar.get(Calendar.MONTH) + 1;
                            int day = myCalendar.get(Calendar.DAY_OF_MONTH);
                            mHashMap.put("year", "" + year);
                            mHashMap.put("month", "" + month);
                            mHashMap.put("day", "" + day);

                            final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    // The picker's monthOfYear is zero-based like Calendar.MONTH,
                                    // so it is set without adjustment.
                                    myCalendar.set(Calendar.YEAR, year);
                                    myCalendar.set(Calendar.MONTH, monthOfYear);
                                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                    String myFormat = "dd/MM/yyyy";
                                    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                                    // The stored label becomes the original text, two spaces, then
                                    // the date as zero-padded day/month/year; Locale.US keeps the
                                    // digits ASCII. Proceed and the next fragment see this new
                                    // text.
                                    packUpgradeList[2] = optionText+"  "+sdf.format(myCalendar.getTime());
                                    // From here the button shows plain text, so the coloured
                                    // placeholder span is gone.
                                    radioButton.setText(packUpgradeList[2]);
                                }

                            };
                            NavigationUtils.showDateDialog(getActivity(), DialogType.DIALOG_PACK_UPGRADE_DATE_POPUP, mHashMap, date);

                        }
                    }
                });
            }
            radioGroup.addView(radioGroupnew);
        } else {
            RadioGroup radioGroupnew = new RadioGroup(mActivity);
            radioGroupnew.setOrientation(LinearLayout.VERTICAL);
            RadioButton radioButton = new RadioButton(mActivity);
            radioButton.setText(packUpgradeList[0]);
            radioButton.setId(0);
            radioButton.setTag(0);
            radioButton.setChecked(true);
            selectedValue[0] = String.valueOf(0);
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedValue[0] = v.getTag().toString();
                }
            });
            radioGroupnew.addView(radioButton);
            radioGroup.addView(radioGroupnew);
        }

        // On a D-pad, down or right from back moves focus to proceed, and centre acts as back.
        // Returning true stops the default focus search. Only ACTION_DOWN is handled, so key-up
        // events fall through.
        action_back_button.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                            || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                        action_proceed.setFocusable(true);
                        action_proceed.requestFocus();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        getActivity().onBackPressed();
                        return true;

                    }
                }
                return false;
            }
        });

        action_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });


        // Up from proceed returns focus to the back button; every other key gets default handling.
        action_proceed.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        action_back_button.setFocusable(true);
                        action_back_button.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });

        action_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the selected label equals this phrase, as the dated option's label can before
                // a date is picked, proceed stops with a toast. Once a date is appended to
                // packUpgradeList[2], that label no longer matches and the flow continues.
                if(packUpgradeList[selectedPosition].equalsIgnoreCase("Activate new package on")){
                    Toast.makeText(getActivity(), "Please select the Date to Start the new package", Toast.LENGTH_LONG).show();
                } else {
                    Fragment fragment = new CouponApplyFragment();
                    Bundle extras = new Bundle();
                    extras.putParcelable("package_selected", packagesV2);
                    extras.putParcelable("package_selected_item", mPackageCustom);
                    extras.putParcelableArrayList("package_all_payment_getway", mPaymentGateWayList);
                    extras.putString("free_trail", freeTrailText);
                    // Sends the label as currently stored, including any appended date.
                    extras.putString("selectedOption", packUpgradeList[selectedPosition]);
                    if (is_Coming_helper) {
                        extras.putBoolean("is_coming_helper", is_Coming_helper);
                    }
                    fragment.setArguments(extras);

                    // add leaves this fragment under the new one. If the transaction throws, the
                    // exception is caught and the delayed hide below still runs.
                    try {

                        if (is_Coming_helper) {
                            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment_helper_layout, fragment, "package_couponfragment")
                                    .addToBackStack("package_couponfragment").commit();
                        } else {
                            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.main_browse_fragment, fragment, "package_couponfragment")
                                    .addToBackStack("package_couponfragment").commit();
                        }

                    } catch (Exception e) {
                    }

                    // Half a second after the coupon fragment is added, this view is hidden so
                    // only the added fragment shows. The no-argument Handler posts to the calling
                    // thread's looper, here the UI thread.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            fragmentView.setVisibility(View.INVISIBLE);
                        }
                    }, 500);
                }

            }
        });


        return fragmentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reverses the delayed hide from proceed whenever the fragment resumes.
        if (fragmentView != null) {
            fragmentView.setVisibility(View.VISIBLE);
        }

        // Puts D-pad focus on proceed so the remote can act on it at once.
        if (action_proceed != null) {
            action_proceed.requestFocus();
            action_proceed.setFocusable(true);
        }
    }


}
