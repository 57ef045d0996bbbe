/*
 * Hosts a settings screen with a submenu list on the left and a child-fragment container on the
 * right. The screen type comes from the "screen_type" argument at attach time; onCreateView then
 * calls updateFragment, which picks the menu arrays for that type, sets up or refreshes the list
 * adapter, shows the progress bar and swaps in the matching child fragment. Clicking a different
 * list row looks up the screen type at the same index in a parallel array and runs updateFragment
 * again with it. A sign-out button asks for confirmation, logs out through the SDK and finishes
 * the host activity with RESULT_OK.
 */
package com.evvatec.tvapp.ui.fragment.settings;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.widget.AppCompatButton;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evvatec.tvapp.R;
import com.evvatec.tvapp.enums.DialogType;
import com.evvatec.tvapp.enums.ScreenType;
import com.evvatec.tvapp.ui.fragment.ChangeLanguageFragment;
import com.evvatec.tvapp.ui.fragment.TransactionFragment;
import com.evvatec.tvapp.ui.fragment.settings.account.ActivePackagesFragment;
import com.evvatec.tvapp.ui.fragment.settings.account.VerticalCcUpdateFragment;
import com.evvatec.tvapp.ui.fragment.settings.account.VerticalGridViewFragment;
import com.evvatec.tvapp.ui.fragment.settings.app_preference.DockSettingsFragment;
import com.evvatec.tvapp.ui.interfaces.DialogListener;
import com.evvatec.tvapp.util.NavigationUtils;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.Preferences.PreferenceManager;
import com.yupptv.ottsdk.managers.User.UserManager;
import com.yupptv.ottsdk.model.User;

import java.util.HashMap;

public class ParentLeftMenuFragment extends Fragment {

    private Activity mActivity;
    private BrowseFrameLayout fragmentContainer;
    private ListView subMenuListView;
    private SubMenuListAdapter subMenuListAdapter;
    private FragmentManager fragmentManager;

    /**
     * Index of the highlighted row in subMenuItems; the adapter colours rows by this value, not by
     * focus.
     */
    private int selectedMenuItem = 0;
    /**
     * Row selected before the last click, restored in onResume when the voucher row led to another
     * screen.
     */
    private int prevSelectedMenuItem = 0;
    private ScreenType mType;

    /**
     * Row labels; navSubMenuTypes holds the screen-type strings for the same positions, so both
     * must have the same length and order.
     */
    private String[] subMenuItems;

    private String[] navSubMenuTypes;

    private AppCompatButton actionSignOut;

    private ProgressBar progressBar;
    private User user;
    /**
     * Holds the app configuration's update-card-details value, which picks between the two account
     * menus.
     */
    private String ottSDK;
    private Resources resources;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        Bundle args = getArguments();
        // When the key is absent mType stays null; updateFragment then falls back to MYACCOUNT.
        if (args.containsKey("screen_type"))
            mType = ScreenType.getType(args.getString("screen_type"));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (subMenuListAdapter != null) {
            // The voucher row opens a separate screen instead of a child fragment, so on return
            // the highlight goes back to the previous row and focus is restored to it.
            if (subMenuItems[selectedMenuItem].equalsIgnoreCase(getString(R.string.voucher))) {
                selectedMenuItem = prevSelectedMenuItem;
                subMenuListAdapter.notifyDataSetChanged();
                focusSelectedItem();
            }
        }
        // The progress bar is hidden on every resume, covering child fragments whose load path
        // never hides it.
        hideProgressBar();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_left_pane, container, false);
        // Resources are cached before initFragment and updateFragment because updateItems and the
        // adapter's field initializers read them.
        resources = getResources();
        initFragment(view);
        // The menu and first content are built before the view is returned, using the type read in
        // onAttach.
        updateFragment(mType);
        return view;
    }

    private void initFragment(View rootview) {
        fragmentContainer = rootview.findViewById(R.id.fragmentContainer);
        subMenuListView = rootview.findViewById(R.id.submenu_list_view);

        actionSignOut = rootview.findViewById(R.id.action_sign_out);
        actionSignOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> params = new HashMap<>();
                FragmentActivity activity = getActivity();
                String message = activity.getResources().getString(R.string.do_you_want_logout);
                params.put("dialog_key_message", message);
                // Logout runs only when the dialog's button is clicked; dismissing the dialog does
                // nothing.
                NavigationUtils.showDialog(activity, DialogType.DIALOG_LOGOUT_POPUP, params, new DialogListener() {
                    @Override
                    public void onButtonClicked(Button button) {
                        showProgressBar();
                        OttSDK.getInstance().getUserManager().logout(new UserManager.UserCallback<String>() {
                            @Override
                            public void onSuccess(String response) {
                                hideProgressBar();
                                PreferenceManager preferenceManager = OttSDK.getInstance().getPreferenceManager();
                                // Local login and language preferences are cleared before the
                                // activity finishes so the caller sees a signed-out state.
                                preferenceManager.setLoggedInUser("");
                                preferenceManager.setPreferedLanguages("");
                                preferenceManager.setPreferedMultiLanguages("");
                                Toast.makeText(getActivity(), getResources().getString(R.string.logged_out_successfully), Toast.LENGTH_SHORT).show();
                                // RESULT_OK tells the activity that launched this screen that
                                // sign-out completed.
                                mActivity.setResult(Activity.RESULT_OK);
                                mActivity.finish();
                            }

                            @Override
                            public void onFailure(com.yupptv.ottsdk.model.Error error) {
                                // A "Not Logged In" error, compared ignoring case, is handled as a
                                // completed sign-out: preferences are cleared and the activity
                                // finishes without a toast.
                                if (error.getMessage().equalsIgnoreCase(("Not Logged In"))) {
                                    hideProgressBar();
                                    PreferenceManager preferenceManager = OttSDK.getInstance().getPreferenceManager();
                                    preferenceManager.setLoggedInUser("");
                                    preferenceManager.setPreferedLanguages("");
                                    mActivity.setResult(Activity.RESULT_OK);
                                    mActivity.finish();
                                } else {
                                    // Any other failure keeps the user on this screen and shows
                                    // the SDK's message.
                                    hideProgressBar();
                                    Toast.makeText(mActivity, error.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }
        });
        actionSignOut.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of D-pad up is consumed, sending focus back to the list; every
                // other key falls through to default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            subMenuListView.requestFocus();
                            return true;
                    }
                }
                return false;
            }
        });
        progressBar = rootview.findViewById(R.id.progressBar);

        // The child manager scopes the swapped content fragments to this fragment's lifecycle and
        // view.
        fragmentManager = getChildFragmentManager();

        subMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking the already-selected row does nothing, so its child fragment is not
                // reloaded; clicking row 3 while row 1 is selected sets prev to 1 and selected to
                // 3.
                if (selectedMenuItem != position) {
                    prevSelectedMenuItem = selectedMenuItem;
                    selectedMenuItem = position;
                    // The clicked position indexes navSubMenuTypes to find the screen type to
                    // load.
                    updateFragment(ScreenType.getType(navSubMenuTypes[position]));
                }
            }
        });
    }

    public void hideProgressBar() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    public void showProgressBar() {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    public void focusSelectedItem() {
        subMenuListView.setSelection(selectedMenuItem);
        subMenuListView.requestFocus();
    }

    /**
     * Public entry point: rebuilds the menu for the given type and loads its content, for both the
     * initial type and submenu clicks.
     */
    public void updateFragment(ScreenType type) {
        try {
            mType = type;
            updateItems();
            // A null label array, from an account screen with no logged-in user, leaves the
            // adapter untouched.
            if (subMenuItems != null) {
                // The adapter is created once; later calls only notify it, since it reads the
                // shared arrays and selected index directly.
                if (subMenuListAdapter == null) {
                    subMenuListAdapter = new SubMenuListAdapter();
                    subMenuListView.setAdapter(subMenuListAdapter);
                } else {
                    subMenuListAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            // Any exception while building the menu, including a switch on a null type, falls back
            // to MYACCOUNT, which loadFragment then shows.
            mType = ScreenType.MYACCOUNT;
        }
        // The bar is shown before loading; loadFragment hides it only for active packages,
        // transactions and billing information, leaving other types to onResume or callers of the
        // public hideProgressBar.
        showProgressBar();
        // This check uses the argument, not mType, so DEVICES never loads here even though
        // loadFragment has a case for it.
        if (!ScreenType.DEVICES.equals(type)) {
            loadFragment();
        }
    }

    /**
     * Only MYACCOUNT and APP_PREFERENCES replace the arrays; any other type, such as one reached
     * from a submenu click, keeps the current list unchanged.
     */
    private void updateItems() {
        switch (mType) {
            case MYACCOUNT:
                user = OttSDK.getInstance().getPreferenceManager().getLoggedUser();
                // Without a logged-in user both panes are hidden and the labels cleared, so no
                // list or content appears.
                if (user == null) {
                    subMenuListView.setVisibility(View.GONE);
                    fragmentContainer.setVisibility(View.GONE);
                    subMenuItems = null;
                } else {
                    subMenuListView.setVisibility(View.VISIBLE);
                    fragmentContainer.setVisibility(View.VISIBLE);
                    if (user != null) {
                        ottSDK = OttSDK.getInstance().getApplicationManager().getAppConfigurations().getUpdateCardDetails();
                        // Only the value "true", in any case, selects the user_account_menu pair;
                        // null or any other value selects account_menu.
                        if (ottSDK != null && ottSDK.equalsIgnoreCase("true")) {
                            subMenuItems = resources.getStringArray(R.array.user_account_menu);
                            navSubMenuTypes = resources.getStringArray(R.array.nav_user_account_menu);
                        } else {
                            subMenuItems = resources.getStringArray(R.array.account_menu);
                            navSubMenuTypes = resources.getStringArray(R.array.nav_account_menu);
                        }
                    } else {
                        subMenuItems = resources.getStringArray(R.array.account_menu);
                        navSubMenuTypes = resources.getStringArray(R.array.nav_account_menu);
                    }
                    // The sign-out button is made visible only for a logged-in account menu; the
                    // preferences case leaves it as it is.
                    actionSignOut.setVisibility(View.VISIBLE);
                }
                break;
            case APP_PREFERENCES:
                subMenuListView.setVisibility(View.VISIBLE);
                fragmentContainer.setVisibility(View.VISIBLE);
                // The preferences menu always uses the without-dock arrays.
                subMenuItems = resources.getStringArray(R.array.app_preference_menu_without_dock);
                navSubMenuTypes = resources.getStringArray(R.array.nav_app_preferences_menu_without_dock);
                break;
        }
    }

    /**
     * Replaces the container's content with the fragment for mType; types not listed here leave
     * the container unchanged.
     */
    private void loadFragment() {
        Fragment fragment = null;
        switch (mType) {
            case MYACCOUNT:
            // MYACCOUNT and PROFILE share one case, so the account screen opens on the fragment
            // tagged as PROFILE.
            case PROFILE:
                fragment = new VerticalGridViewFragment();
                // Several cases create the same VerticalGridViewFragment and differ only in the
                // ScreenType value used as the transaction tag.
                fragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment, ScreenType.PROFILE.getValue()).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                break;
            case APP_PREFERENCES:
            // APP_PREFERENCES opens the dock settings content, tagged as DOCK_SETTINGS.
            case DOCK_SETTINGS:
                fragment = new DockSettingsFragment();
                fragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment, ScreenType.DOCK_SETTINGS.getValue()).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                break;
            case DISPLAY_LANGUAGE:
                fragment = new ChangeLanguageFragment();
                fragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment, ScreenType.DISPLAY_LANGUAGE.getValue()).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                break;
            case BALANCE_REFUND:
                fragment = new VerticalGridViewFragment();
                fragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment, ScreenType.BALANCE_REFUND.getValue()).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                break;
            case VOUCHER:
                // No child fragment is swapped in; the voucher screen opens separately and
                // onResume restores the previous selection afterwards.
                NavigationUtils.navigateToVoucherCode(getActivity());
                break;
            case ACTIVE_PACKAGES:
                fragment = new ActivePackagesFragment();
                // This fragment is added without a tag and the progress bar is hidden immediately
                // after the commit.
                fragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                hideProgressBar();
                break;
            case DEVICES:
            // DEVICES maps here as well, but updateFragment never calls loadFragment for that
            // type.
            case ACTIVE_DEVICES:
                fragment = new VerticalGridViewFragment();
                fragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment, ScreenType.ACTIVE_DEVICES.getValue()).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                break;
            case ACCESSED_DEVICES:
                fragment = new VerticalGridViewFragment();
                fragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment, ScreenType.ACCESSED_DEVICES.getValue()).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                break;
            case TRANSACTIONS:
                fragment = new TransactionFragment();
                fragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                hideProgressBar();
                break;
            case BILLING_INFORMATION:
                fragment = new VerticalCcUpdateFragment();
                fragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                hideProgressBar();
                break;
            case REDEEM_VOUCHER:
                fragment = new VerticalGridViewFragment();
                fragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment, ScreenType.REDEEM_VOUCHER.getValue()).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                break;
        }
    }

    /**
     * Renders subMenuItems, reading the outer labels and selectedMenuItem directly, so
     * notifyDataSetChanged after changing either redraws the list.
     */
    private class SubMenuListAdapter extends BaseAdapter {

        class ViewHolder {
            private TextView subMenuText;
        }

        /**
         * Colours and the row height are resolved once at construction, which needs the outer
         * resources field already set.
         */
        private final int submenu_list_item_focused_text = resources.getColor(R.color.submenu_list_item_focused_text);
        private final int submenu_list_item_text = resources.getColor(R.color.submenu_list_item_text);

        /**
         * Every row gets this fixed height through the layout params set below.
         */
        private final int margin_default_37 = (int) resources.getDimension(R.dimen.margin_default_37);

        SubMenuListAdapter() {
        }

        @Override
        public int getCount() {
            // Count follows the label array; the adapter is created only after that array is
            // non-null.
            return subMenuItems.length;
        }

        @Override
        public Object getItem(int position) {
            // The position serves as both item and id; rows carry no separate model object.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // New rows are inflated once and keep a holder in their tag; recycled rows reuse it to
            // skip findViewById.
            if (convertView == null) {
                //construct the view
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.subitem_left_menu, parent, false);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, margin_default_37);
                convertView.setLayoutParams(params);

                viewHolder = new ViewHolder();
                viewHolder.subMenuText = convertView.findViewById(R.id.submenu_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.subMenuText.setText(subMenuItems[position]);
            // Highlight depends on the selected index, so a focused but unselected row keeps the
            // normal colour.
            if (position == selectedMenuItem) {
                viewHolder.subMenuText.setTextColor(submenu_list_item_focused_text);
            } else {
                viewHolder.subMenuText.setTextColor(submenu_list_item_text);
            }
            return convertView;
        }
    }
}
