/*
 * Shows a paged set of tabs, one child fragment per tab, together with a button that starts or
 * stops recording a channel. onCreateView reads the arguments: the tab list comes either from
 * "tabs_info" or, for the "network" content type, from the first poster-button section in the page
 * data. The record button's channel and state come from the page buttons. onActivityCreated then
 * builds the pager adapter, whose getItem creates each tab's fragment through NavigationUtils and
 * stores it by index. Recording changes go through the SDK media manager's updateRecording. If no
 * user is signed in, a flag makes onResume send the pending request once sign-in has happened.
 */
package com.evvatec.tvapp.ui.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evvatec.tvapp.R;
import com.evvatec.tvapp.enums.DialogType;
import com.evvatec.tvapp.ui.activity.MainActivity;
import com.evvatec.tvapp.ui.interfaces.DialogListener;
import com.evvatec.tvapp.ui.interfaces.ErrorCallback;
import com.evvatec.tvapp.util.Constants;
import com.evvatec.tvapp.util.NavigationUtils;
import com.evvatec.tvapp.util.PreferenceUtils;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.MediaCatalog.MediaCatalogManager;
import com.yupptv.ottsdk.model.Banner;
import com.yupptv.ottsdk.model.Card;
import com.yupptv.ottsdk.model.Content;
import com.yupptv.ottsdk.model.PageButtons;
import com.yupptv.ottsdk.model.PageData;
import com.yupptv.ottsdk.model.Section;
import com.yupptv.ottsdk.model.Tabs;
import com.yupptv.ottsdk.model.TabsInfo;
import com.yupptv.ottsdk.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

/**
 * Fragment Class helps in managing view pager which has sections added dynamically
 */

public class ViewPagerFragment extends BaseFragment {

	/**
	 * One slot per tab, filled with null in onCreateView before the adapter exists. getItem writes
	 * each created fragment with set(position), which needs that slot to exist already. onResume
	 * reads the current page's slot to forward the resume call.
	 */
	private final ArrayList<Fragment> viewPagerFragmentsArray = new ArrayList<>();

    /**
     * Taken from the "content_type" argument. The value "network", compared ignoring case, both
     * builds the tabs from page cards and chooses requestPartnerDetails over
     * requestCatchupDetails.
     */
    private String contentType;

    /**
     * Tab list that MyAdapter copies by reference when it is constructed. A null list gives zero
     * pages, and an empty list gives zero pages plus an error layout.
     */
    private List<Tabs> mTabsList;
    /**
     * Holds the tab list and the selected tab code used to pick the opening page. It is also
     * passed on to each section fragment.
     */
    private TabsInfo mTabsInfo;

    private TabLayout tabLayout;

    private String pageType;
    /**
     * Page data from the "page_data" argument. It supplies the header values, the network tabs and
     * the sections that infinite-scroll tabs look up.
     */
    private List<PageData> mPageDataList;
    private List<Banner> mBannerList;
    private ViewPager viewPager;
    /**
     * Created anew on each requestAPIData call, including a retry. requestFocusItems uses it to
     * reach the page now shown.
     */
    private MyAdapter adapter;
    private ImageView mTabChannelIcon;
    /**
     * Relative image path for the channel icon, read from the first element of the first data row.
     * requestCatchupDetails turns it into an absolute path before loading it.
     */
    private String channelIconImageURl;

    private String backgroundImage;
    private String posterImage;
    private String channelTitle;

    /**
     * Channel sent with every updateRecording call. While it is null or empty, the record button's
     * click does nothing and the pending sign-in request is not sent.
     */
    private String channelId;
    private String screenSource;
    /**
     * Menu code from "menu_item_code". After each successful recording change, the code navigates
     * to it again, and it is also passed to every child fragment.
     */
    private String targetPage;

    /**
     * Set by the search icon's click and cleared in onResume when this fragment is the main browse
     * fragment again.
     */
    private boolean isSearchIconClicked = false;

    private OttSDK instanceOttSDK;
    private MediaCatalogManager mMediaManager;
    /**
     * Record part of the page buttons. When present, it seeds channelId and isRecorded.
     */
    private PageButtons.Record record;

    /**
     * Text colours for the record button. The focused colour is used while it has focus, the
     * default colour when it does not.
     */
    private int action_button_text_color_focused;
    private int action_button_text_color_default;

    private Button start_stop_recording_button;

    /**
     * Background colours for the record row. White shows focus, red marks an unfocused button that
     * is not recording, and grey marks an unfocused button that is recording.
     */
    private int recording_layout_bg_red;
    private int recording_layout_bg_white;
    private int recording_layout_bg_grey;

    /**
     * Whether the channel is recorded now. It picks the button label, the dialog text, the
     * unfocused colour and whether the next request starts ("1") or stops ("0").
     */
    private boolean isRecorded = false;
    /**
     * Set only when the sign-in dialog's okay button is pressed. onResume clears it when it sends
     * the deferred request.
     */
    private boolean shouldCallRecordAPI = false;
    /**
     * Read from "my_recording_error_show" and passed to every child fragment the adapter creates.
     */
    private boolean isRecordingErrorMessageShow = false;

    private RelativeLayout relative_layout_recording;

    /**
     * Localised texts loaded once in onCreateView. They are used for the button labels and to
     * build the dialog messages.
     */
    private String record_this_channel;
    private String stop_this_channel_record;
    private String START_RECORDING;
    private String STOP_RECORDING;
    private String all_the_upcoming_programs_of;
    private String will_be_recorded;
    private String do_you_want_to_stop;
    private String is_being_recorded;

    public ViewPagerFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getActivity());
        View viewPagerView = layoutInflaterAndroid.inflate(R.layout.view_pager, container, false);

        initBasicViews(viewPagerView);

        Resources resource = getResources();
        instanceOttSDK = OttSDK.getInstance();
        mMediaManager = instanceOttSDK.getMediaManager();

        resource.getDrawable(R.drawable.common_default_card);

        // Resolves colours and strings once, so the listeners and callbacks below reuse plain
        // fields. The white background uses the same colour resource as the default button text.
        action_button_text_color_focused = resource.getColor(R.color.action_button_text_color_focused);
        action_button_text_color_default = resource.getColor(R.color.action_button_text_color);

        recording_layout_bg_white = resource.getColor(R.color.action_button_text_color);
        recording_layout_bg_red = resource.getColor(R.color.recording_layout_bg_focus);
        recording_layout_bg_grey = resource.getColor(R.color.recording_layout_bg_default);

        record_this_channel = resource.getString(R.string.record_this_channel);
        stop_this_channel_record = resource.getString(R.string.stop_this_channel_record);

        STOP_RECORDING = resource.getString(R.string.STOP_RECORDING);
        START_RECORDING = resource.getString(R.string.START_RECORDING);

        all_the_upcoming_programs_of = resource.getString(R.string.all_the_upcoming_programs_of);
        will_be_recorded = resource.getString(R.string.will_be_recorded);

        do_you_want_to_stop = resource.getString(R.string.do_you_want_to_stop);
        is_being_recorded = resource.getString(R.string.is_being_recorded);

        mTabChannelIcon = (ImageView) viewPagerView.findViewById(R.id.tab_channel_icon);
        tabLayout = (TabLayout) viewPagerView.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) viewPagerView.findViewById(R.id.view_pager);
        RelativeLayout mainBrowseFrameLayout = (RelativeLayout)viewPagerView.findViewById(R.id.channel_header_frame_layout);
        ImageView imageViewBackgroundImage = (ImageView) viewPagerView.findViewById(R.id.channel_header_imageView);

        relative_layout_recording = (RelativeLayout)viewPagerView.findViewById(R.id.relative_layout_recording);
        start_stop_recording_button = (Button)viewPagerView.findViewById(R.id.start_stop_recording_button);
        // The tab strip stays hidden until requestPartnerDetails or requestCatchupDetails shows it
        // with the adapter attached.
        tabLayout.setVisibility(View.GONE);

        // Asks for confirmation, then toggles recording. A signed-out user gets the sign-in dialog
        // instead, and the request is deferred to onResume. Any exception thrown while setting up
        // the dialogs is swallowed by the outer catch.
        start_stop_recording_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With no channel from the page buttons there is nothing to record, so the
                    // click is ignored.
                    if (channelId == null || channelId.equalsIgnoreCase("")) return;
                    if (instanceOttSDK == null)
                        instanceOttSDK = OttSDK.getInstance();
                    if (mMediaManager == null)
                        mMediaManager = instanceOttSDK.getMediaManager();
                    // A user counts as signed in only when a logged user with a non-null id
                    // exists.
                    User user = instanceOttSDK.getPreferenceManager().getLoggedUser();
                    if (user == null || user.getUserId() == null) {
                        // The "false" value for dialog_activity_finish is passed to the sign-in
                        // failure dialog together with the not-logged-in message.
                        HashMap<String, String> dialogData = new HashMap<String, String>();
                        dialogData.put("dialog_activity_finish", "false");
                        dialogData.put("dialog_key_message", getResources().getString(R.string.not_logged_in));
                        NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_SIGNIN_FAILURE_POPUP, dialogData, new DialogListener() {
                            @Override
                            public void onButtonClicked(Button button) {
                                // Only the sign-in button sets a flag here. onResume sends the
                                // recording request once the user is signed in.
                                if (button.getId() == R.id.action_okay) shouldCallRecordAPI = true;
                            }

                            @Override
                            public void onDismiss() {
                            }
                        });
                        return;
                    } else {
                        // Already recording, so the dialog offers to stop it. Any button reported
                        // by the dialog triggers the stop request.
                        if (isRecorded) {
                            HashMap<String, String> dialogData = new HashMap<String, String>();
                            dialogData.put("dialog_key_start_stop_message", STOP_RECORDING);
                            // For a title of News, the message is 'News' followed by the
                            // is-being-recorded text, a line break and the stop question.
                            dialogData.put("dialog_key_message", "'" + channelTitle + "' " + is_being_recorded + "\n" + do_you_want_to_stop);
                            NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_POPUP_START_STOP_RECORDING, dialogData, new DialogListener() {
                                @Override
                                public void onButtonClicked(Button button) {
                                    showProgress(true);
                                    // Sends "0" to stop recording this channel. The success path
                                    // below flips isRecorded to false.
                                    mMediaManager.updateRecording("3",
                                            channelId,
                                            "0", new MediaCatalogManager.MediaCatalogCallback<String>() {
                                                @Override
                                                public void onSuccess(String message) {

                                                    // View updates and isRecorded are set on the UI thread.
                                                    final FragmentActivity hostActivity = getActivity();
                                                    // A result that arrives after the fragment has left
                                                    // its activity is dropped, and the views are not
                                                    // touched.
                                                    if (hostActivity == null) return;
                                                    hostActivity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Shows the non-recording label but keeps the
                                                            // focused colours, since focus is then moved back to
                                                            // the button.
                                                            isRecorded = false;
                                                            start_stop_recording_button.setText(record_this_channel);
                                                            relative_layout_recording.setBackgroundColor(recording_layout_bg_white);
                                                            start_stop_recording_button.setTextColor(action_button_text_color_focused);
                                                            relative_layout_recording.requestFocus();
                                                            start_stop_recording_button.requestFocus();
                                                            showProgress(false);
                                                            // Marks the TV guide as stale and reloads the target
                                                            // page so other screens show the new recording
                                                            // state.
                                                            Constants.isTVGuideNeedRefresh = true;
                                                            NavigationUtils.performItemClickNavigation(hostActivity, targetPage, false, null);
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onFailure(com.yupptv.ottsdk.model.Error error) {
                                                    // Hides the progress indicator and shows the SDK's
                                                    // error message as a short toast.
                                                    showProgress(false);
                                                    displayErrorMessage(getActivity(), error.getMessage());
                                                }
                                            });
                                }

                                @Override
                                public void onDismiss() {
                                }
                            });
                        } else {
                            // Not recording yet, so the dialog offers to record every upcoming
                            // program of the channel.
                            HashMap<String, String> dialogData = new HashMap<String, String>();
                            dialogData.put("dialog_key_start_stop_message", START_RECORDING);
                            // For a title of News, the message is the all-upcoming-programs text,
                            // then 'News', then the will-be-recorded text.
                            dialogData.put("dialog_key_message", all_the_upcoming_programs_of + " '" + channelTitle + "' "+ will_be_recorded);
                            NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_POPUP_START_STOP_RECORDING, dialogData, new DialogListener() {
                                @Override
                                public void onButtonClicked(Button button) {
                                    showProgress(true);
                                    // Sends "1" to start recording. Success sets isRecorded to
                                    // true and switches the label to the stop text.
                                    mMediaManager.updateRecording("3",
                                            channelId,
                                            "1", new MediaCatalogManager.MediaCatalogCallback<String>() {
                                                @Override
                                                public void onSuccess(String message) {

                                                    final FragmentActivity hostActivity = getActivity();
                                                    if (hostActivity == null) return;
                                                    hostActivity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            isRecorded = true;
                                                            start_stop_recording_button.setText(stop_this_channel_record);
                                                            relative_layout_recording.setBackgroundColor(recording_layout_bg_white);
                                                            start_stop_recording_button.setTextColor(action_button_text_color_focused);
                                                            relative_layout_recording.requestFocus();
                                                            start_stop_recording_button.requestFocus();
                                                            showProgress(false);
                                                            Constants.isTVGuideNeedRefresh = true;
                                                            NavigationUtils.performItemClickNavigation(hostActivity, targetPage, false, null);
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onFailure(com.yupptv.ottsdk.model.Error error) {
                                                    showProgress(false);
                                                    displayErrorMessage(getActivity(), error.getMessage());
                                                }
                                            });
                                }

                                @Override
                                public void onDismiss() {
                                }
                            });

                        }

                    }
                } catch (Exception e) {}
            }
        });
        // Focus drives the row colours. Focused is always white with focused text. Unfocused is
        // red when not recording and grey when recording, both with default text.
        start_stop_recording_button.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    relative_layout_recording.setBackgroundColor(recording_layout_bg_white);
                    start_stop_recording_button.setTextColor(action_button_text_color_focused);
                }else{
                    if(!isRecorded) {
                        relative_layout_recording.setBackgroundColor(recording_layout_bg_red);
                        start_stop_recording_button.setTextColor(action_button_text_color_default);
                    }else{
                        relative_layout_recording.setBackgroundColor(recording_layout_bg_grey);
                        start_stop_recording_button.setTextColor(action_button_text_color_default);
                    }
                }
            }
        });
        // A D-pad down press on the pager, or on the tab strip below, hands focus to the items of
        // the page now shown instead of the default focus search.
        viewPager.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is consumed. The matching key-up and all other keys return
                // false and keep their normal handling.
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        requestFocusItems();
                        return true;
                    }
                }
                return false;
            }
        });

        tabLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        requestFocusItems();
                        return true;
                    }
                }
                return false;
            }
        });

        // All state comes from the arguments. When they are null, every field keeps its default
        // and both tab lists stay empty.
        Bundle listFragmentArguments = getArguments();
        if (null != listFragmentArguments) {

            if (listFragmentArguments.containsKey("content_type")) {
                contentType = listFragmentArguments.getString("content_type");
            }
            if (listFragmentArguments.containsKey("menu_item_code")) {
                targetPage = listFragmentArguments.getString("menu_item_code");
            }
            // The page's record button state names the channel to record and whether it is recorded.
            PageButtons pageButtons = listFragmentArguments.getParcelable(Constants.ITEM_PAGE_BUTTONS);
            // Without page buttons or a record entry, channelId stays null and the button keeps
            // its layout text. The click listener then ignores it.
            record = pageButtons != null ? pageButtons.getRecord() : null;
            if (record != null) {
                channelId = record.getChannelId();
                isRecorded = record.getIsRecorded();
                start_stop_recording_button.setText(isRecorded ? stop_this_channel_record : record_this_channel);
            }
            // Header values come only from the first page data entry. Any exception, for example
            // an empty list, leaves them unset.
            if (listFragmentArguments.containsKey("page_data")) {
                mPageDataList = listFragmentArguments.getParcelableArrayList("page_data");
                if (mPageDataList != null) {
                    try {
                        PageData data = mPageDataList.get(0);
                        Content _content = data.getContent();
                        backgroundImage = _content.getBackgroundImage();
                        posterImage = _content.getPosterImage();
                        channelTitle = _content.getTitle();
                        // The icon path is the data of the first element in the first data row. It
                        // stays null when rows or elements are missing.
                        if(_content != null && _content.getDataRows() != null && _content.getDataRows().get(0).getElements() !=null && _content.getDataRows().get(0).getElements().get(0) != null) {
                            channelIconImageURl = _content.getDataRows().get(0).getElements().get(0).getData();
                        }
                    }catch (Exception e) {}
                }
            }

            // An explicit tab list wins. Network tabs are built from page data only when
            // "tabs_info" is absent.
            if (listFragmentArguments.containsKey("tabs_info")) {
                mTabsInfo = listFragmentArguments.getParcelable("tabs_info");
                if (mTabsInfo != null) {
                    mTabsList = mTabsInfo.getTabs();
                }
                if (mTabsList != null) {
                    // Adds one null slot per tab, so the adapter's later set(position) calls have
                    // an index to write to.
                    for (int pagerFrag = 0; pagerFrag < mTabsList.size(); pagerFrag++) {
                        viewPagerFragmentsArray.add(pagerFrag, null);
                    }
                }
            } else if (null != contentType && !contentType.isEmpty() && contentType.equalsIgnoreCase("network")) {
                // Builds network tabs from page data. Each card in the first section whose first
                // card has type "button_poster" becomes one tab.
                if (mPageDataList != null) {
                    mTabsList = new ArrayList<>();
                    PageData data;
                    Section section;
                    for (int i = 0; i < mPageDataList.size(); i++) {
                        data = mPageDataList.get(i);
                        if (data.getSection() != null && data.getSection().getSectionData() != null) {
                            section = data.getSection();
                            List<Card> cards = section.getSectionData().getCards();
                            if (null != cards && cards.size() > 0) {
                                Card card = cards.get(0);
                                // Only the first card's type is checked. If it matches, every card
                                // in that section is turned into a tab.
                                if (card.getCardType().equalsIgnoreCase("button_poster")) {
                                    for (Card c : cards) {
                                        Tabs tab = new Tabs();
                                        // The tab code is the card's target path and the title is
                                        // its display title. Infinite scroll is off, so getItem
                                        // builds a section screen for it.
                                        tab.setCode(c.getTarget().getPath());
                                        tab.setTitle(c.getDisplay().getTitle());
                                        tab.setInfiniteScroll(false);
                                        mTabsList.add(tab);
                                    }
                                    // Stops after the first matching section. For example, a first
                                    // match with 3 cards and a later one with 5 cards gives
                                    // exactly 3 tabs.
                                    break;
                                }
                            }
                        }
                    }

                    // An empty result adds no slots. requestPartnerDetails then shows the
                    // content-not-available error.
                    if (mTabsList != null && mTabsList.size() > 0) {
                        for (int pagerFrag = 0; pagerFrag < mTabsList.size(); pagerFrag++) {
                            viewPagerFragmentsArray.add(pagerFrag, null);
                        }
                    }
                }
            }
            if (listFragmentArguments.containsKey("page_type"))
                pageType = listFragmentArguments.getString("page_type");
            if (listFragmentArguments.containsKey("banner_data"))
                mBannerList = listFragmentArguments.getParcelableArrayList("banner_data");
            if (listFragmentArguments.containsKey("screen_source"))
                screenSource = listFragmentArguments.getString("screen_source");

            if (listFragmentArguments.containsKey("my_recording_error_show")) {
                isRecordingErrorMessageShow = listFragmentArguments.getBoolean("my_recording_error_show", false);
            }

            // Clears the arguments after reading them. A later onCreateView on the same instance
            // then finds no keys and keeps the fields read here.
            listFragmentArguments.clear();
        }
        return viewPagerView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Loading starts here, after onCreateView has filled the tab list and views that the
        // request methods use.
        super.onActivityCreated(savedInstanceState);

        requestAPIData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rest of the refresh runs only when MainActivity reports this fragment as the top
        // one. The cast assumes the host is MainActivity.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            MainActivity mainActivity = (MainActivity) activity;
            if (mainActivity.isThisTopFragment(ViewPagerFragment.this)) {
                // Forwards the resume call to the child for the current page, but only if getItem
                // has already filled its slot.
                if (viewPager != null && viewPagerFragmentsArray.size() > 0 && (viewPagerFragmentsArray.get(viewPager.getCurrentItem()) != null)) {
                    viewPagerFragmentsArray.get(viewPager.getCurrentItem()).onResume();
                }
                Fragment mainBrowseFragmentTemp = null;
                try {
                    // Focus and visibility are restored only when the main browse container
                    // currently holds this kind of fragment.
                    mainBrowseFragmentTemp = getActivity().getSupportFragmentManager().findFragmentById(R.id.main_browse_fragment);
                } catch (Exception e) {
                }
                if (viewPager != null && mainBrowseFragmentTemp != null && mainBrowseFragmentTemp instanceof ViewPagerFragment) {
                    requestFocusItems();
                    if (isSearchIconClicked) {
                        isSearchIconClicked = false;
                    }
                    hideShowFragment(true);
                }
            }
        }

        try{
            // Resume the recording request that was pending on sign-in
            if(shouldCallRecordAPI && channelId != null && !channelId.equalsIgnoreCase("")){
                if(instanceOttSDK == null)
                    instanceOttSDK = OttSDK.getInstance();
                if (mMediaManager == null)
                    mMediaManager = instanceOttSDK.getMediaManager();
                User user = instanceOttSDK.getPreferenceManager().getLoggedUser();
                // While the user is still signed out, the flag stays set, so the next resume tries
                // again.
                if(user != null && user.getUserId() != null) {
                    // Cleared before the request, so one sign-in sends at most one request even if
                    // the call fails.
                    shouldCallRecordAPI = false;
                    if(isRecorded){
                        mMediaManager.updateRecording("3",
                                channelId,
                                "0", new MediaCatalogManager.MediaCatalogCallback<String>() {
                                    @Override
                                    public void onSuccess(String message) {

                                        final FragmentActivity hostActivity = getActivity();
                                        if (hostActivity == null) return;
                                        hostActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                isRecorded = false;
                                                start_stop_recording_button.setText(record_this_channel);
                                                // Unlike the click path, focus is not requested
                                                // here. The row therefore takes the unfocused red or
                                                // grey colour matching the new state.
                                                relative_layout_recording.setBackgroundColor(recording_layout_bg_red);
                                                start_stop_recording_button.setTextColor(action_button_text_color_default);
                                                Constants.isTVGuideNeedRefresh = true;
                                                NavigationUtils.performItemClickNavigation(hostActivity, targetPage, false, null);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(com.yupptv.ottsdk.model.Error error) {
                                        displayErrorMessage(getActivity(), error.getMessage());
                                    }
                                });
                    }else{
                        mMediaManager.updateRecording("3",
                                channelId,
                                "1", new MediaCatalogManager.MediaCatalogCallback<String>() {
                                    @Override
                                    public void onSuccess(String message) {

                                        final FragmentActivity hostActivity = getActivity();
                                        if (hostActivity == null) return;
                                        hostActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                isRecorded = true;
                                                start_stop_recording_button.setText(stop_this_channel_record);
                                                relative_layout_recording.setBackgroundColor(recording_layout_bg_grey);
                                                start_stop_recording_button.setTextColor(action_button_text_color_default);
                                                Constants.isTVGuideNeedRefresh = true;
                                                NavigationUtils.performItemClickNavigation(hostActivity, targetPage, false, null);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(com.yupptv.ottsdk.model.Error error) {
                                        displayErrorMessage(getActivity(), error.getMessage());
                                    }
                                });
                    }
                }
            }
        }catch (Exception e){}
    }

    /**
     * Shows progress before loading. Both branches hide it again at once, since the tabs are
     * already in hand.
     */
    private void requestAPIData() {
        showProgress(true);
        if (null != contentType && !contentType.isEmpty() && contentType.equalsIgnoreCase("network"))
            requestPartnerDetails();
        else {
            requestCatchupDetails();
        }
    }

    /**
     * Attaches an adapter over the network tabs and always opens the first page.
     */
    private void requestPartnerDetails() {
        // Returns early when the fragment is not attached, for example during a retry after
        // leaving, because getChildFragmentManager needs a host.
        if (!isAdded()) return;
        showProgress(false);
        showErrorView(false);
        hideErrorView();
        tabLayout.setVisibility(View.VISIBLE);
        adapter = new MyAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // Connecting the strip after setAdapter creates one tab per adapter page, titled by
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        if (!isAdded()) return;
        changeFontInViewGroup(tabLayout, getString(R.string.lato_regular));
        // Only an empty list shows the error. A null list shows zero pages and no error.
        if (mTabsList != null && mTabsList.size() < 1) {
            String error = getResources().getString(R.string.error_content_not_available);
            showBaseErrorLayout(true, error,"", mErrorCallback);
        }
    }

    /**
     * Attaches an adapter over the given tabs, opens the selected tab and loads the channel icon
     * when one was found.
     */
    private void requestCatchupDetails() {
        if (!isAdded()) return;
        showProgress(false);
        showErrorView(false);
        hideErrorView();
        tabLayout.setVisibility(View.VISIBLE);
        adapter = new MyAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        if (mTabsInfo != null) {
            try {
                // Picks the page whose code equals the selected tab code, ignoring case. For codes
                // [live, catchup] and a selected tab of CATCHUP, page 1 opens. With no match, the
                // pager stays on page 0.
                String viewPagerKey = mTabsInfo.getSelectedTab();
                if (viewPagerKey != null && !viewPagerKey.equalsIgnoreCase("")) {
                    if (mTabsList != null) {
                        int noOfPages = mTabsList.size();
                        if (noOfPages > 0) {
                            for (int page = 0; page < noOfPages; page += 1) {
                                String code = mTabsList.get(page).getCode();
                                if (viewPagerKey.equalsIgnoreCase(code)) {
                                    viewPager.setCurrentItem(page);
                                    break;
                                }
                            }
                        } else
                            viewPager.setCurrentItem(0);
                    } else
                        viewPager.setCurrentItem(0);
                } else
                    viewPager.setCurrentItem(0);
            } catch (Exception e) {
                // Any failure while matching falls back to the first page.
                viewPager.setCurrentItem(0);
            }
        } else
            viewPager.setCurrentItem(0);
        tabLayout.setupWithViewPager(viewPager);
        changeFontInViewGroup(tabLayout, getString(R.string.lato_regular));
        // An empty tab list while attached shows the no-catch-up error with a retry that calls
        // requestAPIData.
        if (isAdded() && mTabsList!=null && mTabsList.size() < 1){
            String error = getResources().getString(R.string.error_no_catchup);
            showBaseErrorLayout(true, error, "", mErrorCallback);
        }
        if(channelIconImageURl!=null){
            // Resolves the relative icon path through the media manager and loads it into the
            // header icon, which is then made visible.
            Glide.with(getActivity()).load(OttSDK.getInstance().getMediaManager().getImageAbsolutePath(channelIconImageURl)).into(mTabChannelIcon);
            mTabChannelIcon.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Moves focus into the page now shown. This happens only when that page is a SectionFragment,
     * and only once the adapter has reported a primary item.
     */
    public void requestFocusItems() {
        if (adapter != null) {
            Fragment currentFragment = adapter.getCurrentFragment();
            if (currentFragment != null) {
                if (currentFragment instanceof SectionFragment)
                    ((SectionFragment) currentFragment).requestFocusItems();
            }
        }
    }

    /**
     * Retry from the error layout repeats the whole load, which builds a new adapter.
     */
    private final ErrorCallback mErrorCallback = new ErrorCallback() {
        @Override
        public void onRetryClicked() {
            requestAPIData();
        }
    };

    /**
     * true shows the pager and tab strip. false makes them INVISIBLE, keeping their layout space.
     */
    public void hideShowFragment(boolean value) {
        viewPager.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
        tabLayout.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Pager adapter over the tab list. It builds each page on request and remembers which page is
     * primary for focus handling.
     */
    private final class MyAdapter extends FragmentStatePagerAdapter {

        /**
         * Same list object as mTabsList when the adapter was made. Later changes to the list show
         * up here without a notify call.
         */
        private final List<Tabs> tabList;
        private Fragment mCurrentFragment = null;

        private MyAdapter(FragmentManager manager) {
            super(manager);
            tabList = mTabsList;
            // Fixed mode spreads all tabs across the strip instead of letting it scroll.
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }

        /**
         * Infinite-scroll tabs get a grid for the section whose code equals the tab code. All
         * other tabs get a section screen. The result is stored in the tab's slot, and any
         * exception returns null.
         */
        @Override
        public Fragment getItem(int position) {
            try {
                Tabs tab = tabList.get(position);
                Fragment fragment;
                if (tab.getInfiniteScroll()) {
                    List<PageData> pageDataL = mPageDataList;
                    int size = pageDataL.size(), data = 0;
                    Section sec = null;
                    // Scans every entry with no break, so when several sections share the tab's
                    // code, the last one wins.
                    while (data < size) {
                        PageData pageData = pageDataL.get(data);
                        if (pageData.getPaneType().equalsIgnoreCase("section")) {
                            Section current = pageData.getSection();
                            if (current.getSectionInfo().getCode().equals(tab.getCode())) {
                                sec = current;
                            }
                        }
                        data += 1;
                    }
                    // A tab with no matching section gets an empty page.
                    fragment = sec != null ? NavigationUtils.getGridFragment(sec, isRecordingErrorMessageShow, targetPage) : new Fragment();
                } else {
                    // Builds the regular section screen from the tab code and all the page data,
                    // banners and tab info this fragment holds.
                    fragment = NavigationUtils.getSectionScreenFragment(targetPage, tab.getCode(), screenSource, mPageDataList, mTabsInfo, pageType, mBannerList, isRecordingErrorMessageShow);
                }
                // Keeps the fragment in its slot for onResume. A missing slot throws and ends in
                // the null return below.
                viewPagerFragmentsArray.set(position, fragment);
                hideErrorView();
                return viewPagerFragmentsArray.get(position);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public int getCount() {
            // A null list gives zero pages, so no getItem or getPageTitle calls are made.
            return (tabList != null) ? tabList.size() : 0;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            try {
                // A NullPointerException while restoring saved pager state is ignored, and the
                // pages are built fresh through getItem.
                super.restoreState(state, loader);
            } catch (NullPointerException ignore) {}
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab's title is shown as its label once the strip is connected to the pager.
            return tabList.get(position).getTitle();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // The pager calls this with the object it got for the primary page, so this records
            // the Fragment now shown.
            mCurrentFragment = (Fragment) object;
        }

        /**
         * Null until the pager has set a primary item. requestFocusItems then does nothing.
         */
        Fragment getCurrentFragment() {
            return this.mCurrentFragment;
        }
    }

    /**
     * Walks the view tree depth-first and applies the font to every TextView it finds, such as the
     * tab labels inside the strip.
     */
    private void changeFontInViewGroup(ViewGroup group, String fontPath) {
        for (int i = 0, count = group.getChildCount(); i < count; ++i) {
            View view = group.getChildAt(i);
            if (TextView.class.isAssignableFrom(view.getClass())) {
                CalligraphyUtils.applyFontToTextView(view.getContext(), (TextView) view, fontPath);
            } else if (ViewGroup.class.isAssignableFrom(view.getClass())) {
                changeFontInViewGroup((ViewGroup) group.getChildAt(i), fontPath);
            }
        }
    }

    /**
     * Looks up the search icon in the given view and wires it to open search with this screen's
     * source. The flag is cleared again in onResume.
     */
    public void setSearchIcon(View view){
        ImageView searchIcon = (ImageView)view.findViewById(R.id.search_icon);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSearchIconClicked = true;
                NavigationUtils.navigateToSearch(getActivity(), screenSource);
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Toasts must be shown on the main thread, so the message is posted there. A null activity
     * shows nothing.
     */
    private void displayErrorMessage(final Activity activity, final String errorMessage) {
        if (activity != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                }
            });
    }
    /**
     * Reloads the target page through the same navigation call used after a recording change. Any
     * exception is swallowed.
     */
    public void notifyDataSetChange() {
        try{
            NavigationUtils.performItemClickNavigation(getActivity(), targetPage, false, null);
        }catch (Exception e){}
    }
    /**
     * Sets the two string preferences to null and the sign-in flag to false.
     */
    private void clearPreferenceRecording(PreferenceUtils preferenceUtils){
        preferenceUtils.setStringPreference("pref_key_reload_row_data_value", null);
        preferenceUtils.setStringPreference("pref_key_start_stop_recording_sign_in_value", null);
        preferenceUtils.setBooleanPreference("pref_key_start_stop_recording_sign_in", false);
    }
}
