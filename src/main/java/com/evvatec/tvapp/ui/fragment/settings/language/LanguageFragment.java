/*
 * Shows the content languages offered by the SDK as a four-column grid of toggleable cards and
 * saves the picks as one comma-joined string of language codes. When the view is built, the
 * current selection is read from stored preferences: the logged-in user's list, or the
 * multi-language list when no user is logged in. If nothing usable is stored, every offered
 * language starts selected. The adapter and its view holders share the fragment's
 * selectedLanguages list, where binding reads it to draw each tick and a card click adds or
 * removes that card's code. The right action button sends the joined string to the server, and on
 * success a dialog's button finishes the host activity.
 */
package com.evvatec.tvapp.ui.fragment.settings.language;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.widget.AppCompatImageView;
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

import com.evvatec.tvapp.R;
import com.evvatec.tvapp.enums.DialogType;
import com.evvatec.tvapp.enums.ScreenType;
import com.evvatec.tvapp.ui.fragment.BaseFragment;
import com.evvatec.tvapp.ui.interfaces.DialogListener;
import com.evvatec.tvapp.util.AnalyticsUtils;
import com.evvatec.tvapp.util.NavigationUtils;
import com.evvatec.tvapp.util.PreferenceUtils;
import com.evvatec.tvapp.util.Constants;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.User.UserManager;
import com.yupptv.ottsdk.model.User;
import com.yupptv.ottsdk.model.user.ContentLanguage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LanguageFragment extends BaseFragment {

    /**
     * Column count passed to the GridLayoutManager built in initFragment.
     */
    private static final int COLUMNS = 4;
    /**
     * Language codes currently ticked; shared by the save handler, the adapter and every view
     * holder, and loaded from preferences without empty or "all" entries.
     */
    private final ArrayList<String> selectedLanguages = new ArrayList<>();
    private Activity mActivity;
    private RecyclerView languageRecyclerView;
    private Button action_left, action_right;
    /**
     * Screen that opened this one, read from the "screen_type" argument in onAttach; SIGNUP
     * changes the header views, the logged events and the path through the success dialog.
     */
    private ScreenType navigationFrom;
    /**
     * Set in initFragment when no stored code survives filtering, then consumed once and reset by
     * the adapter constructor.
     */
    private boolean selectAllLanguages = false;
    private OttSDK mOttSDK;

    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            // Only key-down D-pad up is consumed, moving focus from either action button back into
            // the grid; returning false for other keys leaves them to default handling.
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
                    languageRecyclerView.requestFocus();
                    return true;
                }
            }
            return false;
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both action buttons share this listener and are told apart by view id.
            switch (view.getId()) {
                case R.id.action_left:
                    // The left button finishes the activity with RESULT_OK without saving
                    // anything.
                    mActivity.setResult(Activity.RESULT_OK);
                    mActivity.finish();
                    break;

                case R.id.action_right:
                    // With nothing ticked, nothing is sent and a failure dialog asks for at least
                    // one language instead.
                    if (selectedLanguages.size() > 0) {
                        String mUserPrefLang = "";
                        // Builds "a,b," and the substring below drops the last comma, for example
                        // ["te","hi"] gives "te,hi," and then "te,hi". The size check above keeps
                        // the string non-empty, so length() - 1 is never negative.
                        for (String language : selectedLanguages) {
                            mUserPrefLang = mUserPrefLang + language + ",";
                        }

                        //Save to local
                        String mPreferedLangs = mUserPrefLang.substring(0, mUserPrefLang.length() - 1);
                        // The string is stored locally only when no user is logged in, under the
                        // same multi-language preference that initFragment reads back in that
                        // case.
                        if(mOttSDK.getPreferenceManager().getLoggedUser() == null)
                            mOttSDK.getPreferenceManager().setPreferedMultiLanguages(mPreferedLangs);
                        // Progress stays visible until one of the two callbacks below hides it.
                        showProgress(true);
                        //Save to server
                        mOttSDK.getUserManager().updateUserPreferences(mPreferedLangs, new UserManager.UserCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                showProgress(false);
                                // Refreshes user info after the save; the callbacks of that
                                // request ignore its result.
                                requestUserInfo();
                                HashMap<String, String> hashMap = new HashMap<>();
                                // The server's result string becomes the dialog text under the
                                // "dialog_key_message" key.
                                hashMap.put("dialog_key_message", result);
                                NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_SUCCESS_POPUP, hashMap, new DialogListener() {
                                    @Override
                                    public void onButtonClicked(Button button) {

                                        // Coming from sign-up, a sign-up success event is logged;
                                        // from any other screen, the "pref_key_reload_data"
                                        // boolean preference is set to true instead. Both paths
                                        // then finish the activity with RESULT_OK.
                                        if (navigationFrom != null && navigationFrom.equals(ScreenType.SIGNUP)) {

                                            AnalyticsUtils.getInstance().trackLocalyticsEvent(
                                                    ScreenType.LANGUAGES, null, 0, null, null,
                                                    AnalyticsUtils.EVENT_SIGNUP_SUCCESS, null);

                                            mActivity.setResult(Activity.RESULT_OK);
                                            mActivity.finish();

                                        } else {
                                            // Notify the changes
                                            PreferenceUtils.instance(mActivity).setBooleanPreference("pref_key_reload_data", true);
                                        }
                                        mActivity.setResult(Activity.RESULT_OK);
                                        mActivity.finish();
                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                });

                            }

                            @Override
                            public void onFailure(com.yupptv.ottsdk.model.Error error) {
                                showProgress(false);

                                HashMap<String, String> hashMap = new HashMap<>();
                                // The SDK error message is shown as the dialog text, and both
                                // dialog callbacks do nothing, so the user stays on this screen
                                // with the selection intact.
                                hashMap.put("dialog_key_message", error.getMessage());

                                NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_FAILURE_POPUP, hashMap, new DialogListener() {
                                    @Override
                                    public void onButtonClicked(Button button) {

                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                });
                            }
                        });
                    } else {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("dialog_key_message", mActivity.getString(R.string.error_please_select_any_language));
                        // A null listener is passed here, so this dialog reports no button or
                        // dismiss events back.
                        NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_FAILURE_POPUP, hashMap, null);
                    }
                    break;
            }
        }
    };

    /**
     * Asks the SDK for the current user's info; both callbacks are empty, so nothing in this class
     * uses the returned user.
     */
    private void requestUserInfo() {
        // Request to get User Info
        mOttSDK.getUserManager().getUserInfo(new UserManager.UserCallback<User>() {
            @Override
            public void onSuccess(User user) {
            }

            @Override
            public void onFailure(com.yupptv.ottsdk.model.Error error) {

            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The activity is cached for later results, finishing, string lookups and toasts.
        mActivity = getActivity();
        mOttSDK = OttSDK.getInstance();

        try {
            // getArguments() returns null when the fragment was created without arguments, and the
            // resulting exception is swallowed by the catch, which also skips requestUserInfo.
            if (getArguments().containsKey("screen_type"))
                navigationFrom = ScreenType.getType(getArguments().getString("screen_type"));
            requestUserInfo();
        } catch (Exception ignore) {
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.us_fragment_language, container, false);
        // initFragment must run before getLanguagesAPI, because it creates the RecyclerView and
        // fills selectedLanguages and selectAllLanguages, which the adapter constructor reads.
        initFragment(view);
        setupListener();

        getLanguagesAPI();
        return view;
    }

    @Override
    public void onDestroy() {
        // Clears the shared selection when the fragment is destroyed.
        selectedLanguages.clear();
        super.onDestroy();
    }

    private void initFragment(View view) {
        initBasicViews(view);
        // The progress indicator shown here is hidden by getLanguagesAPI on every path.
        showProgress(true);

        TextView fragment_heading = (TextView) view.findViewById(R.id.fragment_heading);

        languageRecyclerView = (RecyclerView) view.findViewById(R.id.languageRecyclerView);
        languageRecyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, COLUMNS);
        languageRecyclerView.setLayoutManager(layoutManager);

        action_left = (Button) view.findViewById(R.id.action_left);
        action_right = (Button) view.findViewById(R.id.action_right);

        ImageView yupp_logo = (ImageView) view.findViewById(R.id.yupp_logo);
        // Only the sign-up path shows the left button and logo, restyles the heading and logs a
        // select-language event.
        if (navigationFrom != null && navigationFrom.equals(ScreenType.SIGNUP)) {
            action_left.setVisibility(View.VISIBLE);

            AnalyticsUtils.getInstance().trackLocalyticsEvent(
                    ScreenType.LANGUAGES, null, 0, null, null,
                    AnalyticsUtils.EVENT_SELECT_LANGUAGE, null);

            yupp_logo.setVisibility(View.VISIBLE);
            fragment_heading.setTextAppearance(mActivity, R.style.style_page_heading);
        }

        // Fetches the SDK instance again if it is still unset at this point.
        if(mOttSDK == null)
            mOttSDK = OttSDK.getInstance();
        // Cleared before reloading so a recreated view does not add the stored codes a second
        // time.
        selectedLanguages.clear();

        if(mOttSDK.getPreferenceManager().getLoggedUser() != null) {
            String mPreferedLanguages = mOttSDK.getPreferenceManager().getPreferedeLanguages();
            if (mPreferedLanguages != null && !mPreferedLanguages.isEmpty()) {
                // Empty and "all" entries are skipped, for example "te,all,,hi" splits into
                // ["te","all","","hi"] and only "te" and "hi" are kept.
                String[] languages = mPreferedLanguages.split(",");
                for (String pref : languages) {
                    if (!pref.isEmpty() && !pref.equalsIgnoreCase("all"))
                        selectedLanguages.add(pref);
                }
            }
        }
        else {
            String mPreferedMultiLanguages = mOttSDK.getPreferenceManager().getPreferedeMultiLanguages();
            if (mPreferedMultiLanguages != null && !mPreferedMultiLanguages.isEmpty()) {
                String[] languages = mPreferedMultiLanguages.split(",");
                for (String pref : languages) {
                    if (!pref.isEmpty() && !pref.equalsIgnoreCase("all"))
                        selectedLanguages.add(pref);
                }
            }
        }
        // A null or empty stored value, or one holding only "all", leaves the list empty, so the
        // adapter will select every offered language.
        selectAllLanguages = selectedLanguages.size() == 0;
    }

    private void setupListener() {
        action_left.setOnKeyListener(onKeyListener);
        action_right.setOnKeyListener(onKeyListener);

        action_left.setOnClickListener(onClickListener);
        action_right.setOnClickListener(onClickListener);
    }

    private void getLanguagesAPI() {
        // The language list is read synchronously from the SDK's application manager. A null list
        // shows a toast, an empty list leaves the grid without an adapter, and both paths hide the
        // progress indicator.
        List<ContentLanguage> languages = mOttSDK.getApplicationManager().getContentLanguages();
        if (languages != null) {
            if (languages.size() > 0) {
                languageRecyclerView.setAdapter(new LanguageAdapter(languages));
                // Focus moves into the grid after a delay of Constants.DEFAULT_WAIT_300
                // milliseconds, posted once the adapter is set.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        languageRecyclerView.requestFocus();
                    }
                }, Constants.DEFAULT_WAIT_300);

            }
            showProgress(false);
        } else {
            showProgress(false);
            Toast.makeText(mActivity, "Something went wrong!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * ********************************************************************************
     * <p>
     * Adapter class
     */

    private class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Holds the list exactly as received from getLanguagesAPI.
         */
        private final List<ContentLanguage> languageArrayList;
        private final int ic_item_selected_normal;
        private final int ic_item_selected_active;

        LanguageAdapter(List<ContentLanguage> languageArrayList) {
            this.languageArrayList = languageArrayList;
            // Drawable ids for the unticked and ticked states of a card.
            this.ic_item_selected_normal = R.drawable.ic_item_selected_normal;
            this.ic_item_selected_active = R.drawable.ic_item_selected_active;
            // When nothing was saved, every code is selected once here, so rows are marked from
            // the selection as they are bound.
            if (selectAllLanguages) {
                for (ContentLanguage language : languageArrayList)
                    selectedLanguages.add(language.getCode());
                selectAllLanguages = false;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.us_card_language, parent, false);
            // Each card is made focusable so D-pad navigation can land on it and its click
            // listener can fire.
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            return new LanguageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final LanguageViewHolder mHolder = (LanguageViewHolder) holder;

            final ContentLanguage langInfo = languageArrayList.get(position);
            mHolder.language_title.setText(langInfo.getName());
            // The code is stored as the title's tag so the holder's click handler can find it
            // without a position lookup.
            mHolder.language_title.setTag(langInfo.getCode());

            //default selection
            if (selectedLanguages.contains(langInfo.getCode()))
                mHolder.icon_selection.setBackgroundResource(ic_item_selected_active);
            else
                mHolder.icon_selection.setBackgroundResource(ic_item_selected_normal);
        }

        @Override
        public int getItemCount() {
            // One card for each language in the list.
            return languageArrayList.size();
        }

        /**
         * ********************************************************************************
         * <p>
         * ViewHolder class
         */

        class LanguageViewHolder extends RecyclerView.ViewHolder {

            private TextView language_title;
            private AppCompatImageView icon_selection;

            LanguageViewHolder(View itemView) {
                super(itemView);
                language_title = (TextView) itemView.findViewById(R.id.language_title);
                icon_selection = (AppCompatImageView) itemView.findViewById(R.id.icon_selection);

                // Created once per holder, this listener reads the code from the title's tag, so
                // it always acts on the language the holder was last bound to.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String language_code = ((String) language_title.getTag());

                        // Toggles the code in the shared list and updates this card's icon
                        // directly, without notifying the adapter. remove() deletes only the first
                        // matching entry.
                        if (selectedLanguages.contains(language_code)) {
                            selectedLanguages.remove(language_code);
                            icon_selection.setBackgroundResource(ic_item_selected_normal);
                        } else {
                            selectedLanguages.add(language_code);
                            icon_selection.setBackgroundResource(ic_item_selected_active);
                        }
                    }
                });
            }
        }
    }

}
