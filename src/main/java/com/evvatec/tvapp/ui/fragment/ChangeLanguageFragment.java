/*
 * Language picker that lists display languages in a two-column radio grid and, on Continue, saves
 * the chosen language, applies its locale and moves to the home screen. Two string arrays in the
 * same order drive it: labels shown in the grid and language codes sent to the SDK. Both are
 * indexed by mSelectedItem, which the adapter's clicks update and the Continue handler reads. The
 * initial row and the wording of the button and title come from the saved language position. D-pad
 * up moves focus from Continue back into the grid, and clicking a row sends focus back to
 * Continue.
 */
package com.evvatec.tvapp.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvatec.tvapp.OttApplication;
import com.evvatec.tvapp.R;
import com.evvatec.tvapp.ui.fragment.settings.ParentLeftMenuFragment;
import com.evvatec.tvapp.util.ClientConfiguration;
import com.evvatec.tvapp.util.GridSpacingItemDecoration;
import com.evvatec.tvapp.util.NavigationUtils;
import com.evvatec.tvapp.util.PreferenceUtils;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.Application.AppManager;
import com.yupptv.ottsdk.managers.Preferences.PreferenceManager;
import com.yupptv.ottsdk.managers.User.UserManager;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ChangeLanguageFragment extends Fragment {
    /**
     * Labels shown in the grid, made with Arrays.asList over a resource array, so entries can be
     * replaced with set but the size is fixed.
     */
    private List<String> mItems;
    /**
     * Language codes in the same order as mItems; the entry at mSelectedItem is the one saved.
     */
    private List<String> mSubItems;
    private Context mContext;
    private OttSDK mOttSDK;
    /**
     * Row chosen in both lists; it starts at the first row and onCreateView overwrites it from
     * preferences.
     */
    private int mSelectedItem = 0;
    private PreferenceUtils mPreferenceUtils;
    private Button continueButton;
    private TextView title;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Continue handler recreates the SDK with the device id if this lookup gives null.
        mContext = getActivity();
        mOttSDK = OttSDK.getInstance();
        mPreferenceUtils = PreferenceUtils.instance(mContext);
    }

    @SuppressLint("SetTextI18n,InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_lang_layout, null);
        final RecyclerView appLangRV = (RecyclerView) view.findViewById(R.id.app_lang_rv);
        continueButton = (Button) view.findViewById(R.id.app_lang_button);
        title = (TextView) view.findViewById(R.id.title);
        // Hides the progress bar of the settings fragment in the container. Any failure, such as a
        // missing fragment or one of another type, is ignored so the screen still builds.
        try {
            ParentLeftMenuFragment fragment = (ParentLeftMenuFragment) getActivity().getSupportFragmentManager().
                    findFragmentById(R.id.settings_child_fragment_container);
            fragment.hideProgressBar();
        } catch (Exception e) {
        }
        Resources resources = mContext.getResources();
        mItems = Arrays.asList(resources.getStringArray(R.array.display_language_menu));
        mSubItems = Arrays.asList(resources.getStringArray(R.array.nav_display_language_menu));
        appLangRV.setHasFixedSize(true);
        // Two columns, with card spacing applied between cells by the decoration.
        final RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(mContext, 2);
        appLangRV.addItemDecoration(new GridSpacingItemDecoration(
                resources.getDimensionPixelSize(R.dimen.card_spacing),
                resources.getDimensionPixelSize(R.dimen.card_spacing_top),
                false));
        appLangRV.setAdapter(new RadioAdapter());
        appLangRV.setLayoutManager(mLayoutManager);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOttSDK == null) {
                    if (mContext == null) return;
                    mOttSDK = OttSDK.getNewInstance(mContext, ClientConfiguration.DEVICE_ID);
                }
                // Copied into finals so the nested callbacks can use them; the language code is
                // read from mSubItems at the selected row.
                final int currentPosition = mSelectedItem;
                final String language = mSubItems.get(currentPosition);
                if (mOttSDK != null) {
                    final PreferenceManager preferenceManager = mOttSDK.getPreferenceManager();
                    if (preferenceManager != null) {
                        preferenceManager.setDisplayLanguage(language);
                        // The position is saved to preferences, and the initial-launch flag set,
                        // only after this update and then the configuration fetch both succeed;
                        // both failures are ignored. The navigation below does not wait for these
                        // callbacks.
                        mOttSDK.getUserManager().updateUserDisplayPreference(language, new UserManager.UserCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                mOttSDK.getApplicationManager().getConfigurationData(null, new AppManager.AppManagerCallback<JSONObject>() {
                                    @Override
                                    public void onSuccess(JSONObject jsonObject) {
                                        if (mPreferenceUtils == null) {
                                            mPreferenceUtils = PreferenceUtils.instance(getActivity());
                                        }
                                        preferenceManager.setInitialLaunch(true);
                                        mPreferenceUtils.setIntLanguagePreference("language_selected", currentPosition);
                                    }

                                    @Override
                                    public void onFailure(com.yupptv.ottsdk.model.Error error) {
                                    }
                                });
                            }

                            @Override
                            public void onFailure(com.yupptv.ottsdk.model.Error error) {
                            }
                        });

                        // Only the codes ENG, POT and FRE change the app locale; any other code is
                        // still sent to the SDK but leaves the locale as it is.
                        if (language.equalsIgnoreCase("ENG")) {
                            OttApplication.setLocaleEnglish(mContext);
                        } else if (language.equalsIgnoreCase("POT")) {
                            OttApplication.setLocalePortugueseBrazil(mContext);
                        } else if (language.equalsIgnoreCase("FRE")) {
                            OttApplication.setLocaleFrench(mContext);
                        }
                        // Returning here skips the toast, so the toast is reached only when the
                        // SDK or its preference manager is unavailable.
                        NavigationUtils.navigateToHome(getActivity());
                        getActivity().finish();
                        return;
                    }
                }
                Toast.makeText(mContext, R.string.select_one_app_lang, Toast.LENGTH_SHORT).show();
            }
        });
        // Restores the saved row and words the button and title to match it. For example, a saved
        // position whose label equals the Portuguese string gives "Continuar". A null preferences
        // helper or stored value throws a NullPointerException, which is caught and falls back to
        // the English texts.
        try {
            int languagePosition = mPreferenceUtils.getIntLanguagePreference("language_selected");
            mSelectedItem = languagePosition;
            if (mItems.get(languagePosition).equalsIgnoreCase(getString(R.string.portuguese))) {
                continueButton.setText("Continuar");
                title.setText(getResources().getString(R.string.select_app_lang_pot));
            } else if (mItems.get(languagePosition).equalsIgnoreCase(getString(R.string.french))) {
                continueButton.setText("Continuer");
                title.setText(getResources().getString(R.string.select_app_lang_fre));
            } else {
                continueButton.setText("Continue");
                title.setText(getResources().getString(R.string.select_app_lang));
            }
        } catch (NullPointerException e) {
            continueButton.setText("Continue");
            title.setText(getResources().getString(R.string.select_app_lang));
        }
        // D-pad up from the button puts focus back in the grid. Only the key-down of that key is
        // consumed; all other events keep their default handling.
        continueButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            appLangRV.setFocusable(true);
                            appLangRV.requestFocus();
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
        // Focus starts on Continue, so a remote user can accept the current language with one
        // press.
        continueButton.requestFocus();
        return view;
    }

    /**
     * Shows each label with a radio icon that is filled only for the row at mSelectedItem; a click
     * on the row or on its icon selects it.
     */
    public class RadioAdapter
            extends RecyclerView.Adapter<RadioAdapter.AppLangViewHolder> {
        @Override
        public void onBindViewHolder(AppLangViewHolder appLangViewHolder, int i) {
            appLangViewHolder.mText.setText(mItems.get(i));
            if (i == mSelectedItem) {
                appLangViewHolder.mRadio.setImageResource(R.drawable.ic_package_radio_button_selected);
            } else {
                appLangViewHolder.mRadio.setImageResource(R.drawable.ic_package_radio_button_un_selected);
            }
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public AppLangViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(mContext).
                    inflate(R.layout.app_lang_item, viewGroup, false);
            // Rows are made focusable so the D-pad can land on them.
            view.setFocusable(true);
            return new AppLangViewHolder(view);
        }

        class AppLangViewHolder extends RecyclerView.ViewHolder {
            private TextView mText;
            private ImageView mRadio;

            private AppLangViewHolder(View view) {
                super(view);
                mText = (TextView) view.findViewById(R.id.app_lang_tv);
                mRadio = (ImageView) view.findViewById(R.id.app_lang_rb);
                // The font is loaded from assets once per view holder, not shared between rows.
                mText.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/Lato-Bold.ttf"));

                View.OnClickListener clickListener = new View.OnClickListener() {
                    @SuppressLint("SetTextI18n")
                    public void onClick(View view) {
                        // Rewords the button and title in the clicked language and renames the
                        // first two rows as French and English in that language. For example, a
                        // Portuguese click sets them to "FRANCÊS" and "INGLÊS". Only rows 0 and 1
                        // are renamed; other rows keep their labels.
                        try {
                            if (mItems.get(getAdapterPosition()).equalsIgnoreCase(getString(R.string.portuguese)) ||
                                    mItems.get(getAdapterPosition()).equalsIgnoreCase("PORTUGUESE")) {
                                continueButton.setText("Continuar");
                                title.setText(getResources().getString(R.string.select_app_lang_pot));
                                mItems.set(0, "FRANCÊS");
                                mItems.set(1, "INGLÊS");
                            } else if (mItems.get(getAdapterPosition()).equalsIgnoreCase(getString(R.string.french)) ||
                                    mItems.get(getAdapterPosition()).equalsIgnoreCase("FRENCH")) {
                                continueButton.setText("Continuer");
                                title.setText(getResources().getString(R.string.select_app_lang_fre));
                                mItems.set(0, "FRANÇAIS");
                                mItems.set(1, "ANGLAIS");
                            } else {
                                continueButton.setText("Continue");
                                title.setText(getResources().getString(R.string.select_app_lang));
                                mItems.set(0, "FRENCH");
                                mItems.set(1, "ENGLISH");
                            }
                        } catch (NullPointerException e) {
                        }
                        // The selection changes after the relabelling. Then every row is rebound
                        // so both the new labels and the radio icons refresh, and focus returns to
                        // Continue.
                        mSelectedItem = getAdapterPosition();
                        notifyItemRangeChanged(0, mItems.size());
                        continueButton.requestFocus();
                    }
                };

                itemView.setOnClickListener(clickListener);
                mRadio.setOnClickListener(clickListener);
            }
        }
    }
}
