/*
 * Static navigation helper for the TV app. It launches activities through Intents whose extras and
 * request codes the receiving activities read back, builds page fragments with argument Bundles
 * and adds them on top of the main_browse_fragment container, shows CustomDialogFragment dialogs
 * chosen by DialogType, and runs the recording start/stop dialogs and analytics tracking. An item
 * click first adds a placeholder NavigationFragment tagged "navigationfragment";
 * performPageNavigation removes that tag before it adds the real page, and it calls
 * hidePrevsFragment first so the fragment being covered is the one hidden. Shared state is the
 * static analyticsAttributes map, the Constants.isTVGuideNeedRefresh flag that the recording
 * dialogs set and the TV guide path clears, and the auto-play preference that
 * performPageNavigation writes. Some helpers cast their Context to Activity, and the recording and
 * analytics helpers cast to MainActivity, so they expect to be called from those activities.
 */
package com.evvatec.tvapp.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evvatec.tvapp.R;
import com.evvatec.tvapp.enums.DialogType;
import com.evvatec.tvapp.enums.PageType;
import com.evvatec.tvapp.enums.ScreenType;
import com.evvatec.tvapp.ui.activity.FragmentHelperActivity;
import com.evvatec.tvapp.ui.activity.IntroActivity;
import com.evvatec.tvapp.ui.activity.MainActivity;
import com.evvatec.tvapp.ui.activity.PlayerActivity;
import com.evvatec.tvapp.ui.activity.SettingsActivity;
import com.evvatec.tvapp.ui.activity.WebViewActivity;
import com.evvatec.tvapp.ui.fragment.ErrorFragment;
import com.evvatec.tvapp.ui.fragment.GridFragment;
import com.evvatec.tvapp.ui.fragment.NavigationFragment;
import com.evvatec.tvapp.ui.fragment.SectionFragment;
import com.evvatec.tvapp.ui.fragment.ViewPagerFragment;
import com.evvatec.tvapp.ui.fragment.common.CustomDialogFragment;
import com.evvatec.tvapp.ui.fragment.details.DetailsFragment;
import com.evvatec.tvapp.ui.fragment.details.PartnerDetailsFragment;
import com.evvatec.tvapp.ui.fragment.details.SectionDetailsFragment;
import com.evvatec.tvapp.ui.fragment.search.SearchFragment;
import com.evvatec.tvapp.ui.fragment.submenu.SubMenuGridFragment;
import com.evvatec.tvapp.ui.fragment.submenu.SubMenuSectionFragment;
import com.evvatec.tvapp.ui.fragment.submenu.ViewPagerSubMenuFragment;
import com.evvatec.tvapp.ui.fragment.tvguide.EPGFragment;
import com.evvatec.tvapp.ui.interfaces.DialogListener;
import com.evvatec.tvapp.ui.widget.helper.HeaderItemWithControls;
import com.evvatec.tvapp.util.analytics.AnalyticsHelper;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.MediaCatalog.MediaCatalogManager;
import com.yupptv.ottsdk.model.Banner;
import com.yupptv.ottsdk.model.Card;
import com.yupptv.ottsdk.model.ContentPage;
import com.yupptv.ottsdk.model.Menu;
import com.yupptv.ottsdk.model.PageData;
import com.yupptv.ottsdk.model.PageEventInfo;
import com.yupptv.ottsdk.model.PageInfo;
import com.yupptv.ottsdk.model.Section;
import com.yupptv.ottsdk.model.TabsInfo;
import com.yupptv.ottsdk.model.User;
import com.yupptv.ottsdk.model.ads.AdUrlResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds only static members and is never instantiated in the shown code; every method works on the
 * activity or context it is given.
 */
public class NavigationUtils {
    /**
     * Log tag built from the canonical class name; used by the sign-in overload that logs the
     * requested screen type.
     */
    private static final String TAG = NavigationUtils.class.getCanonicalName();
    /**
     * One map is shared by every trackEvents call; each call overwrites the same fixed keys, so
     * the map always holds the attributes of the most recent event.
     */
    private static final HashMap<String,String> analyticsAttributes = new HashMap<>();

    /**
     * Restarts the app at IntroActivity as the root of a fresh task. The fade transition is
     * applied by casting the context to Activity, so the context must be an Activity, or a
     * ClassCastException is thrown after the intent has already been sent.
     */
    @SuppressLint("PrivateResource")
    public static void navigateToIntroPage(Context context) {

        Intent mainIntent = new Intent(context, IntroActivity.class);
        // NEW_TASK together with CLEAR_TASK clears every activity in the existing task, so Back
        // from IntroActivity cannot return to any earlier screen; NEW_TASK also allows a
        // non-Activity context to call startActivity.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(mainIntent);
        ((Activity) context).overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    /**
     * Same task-clearing launch as navigateToIntroPage, but MainActivity becomes the only activity
     * in the task. The same Activity-cast precondition applies.
     */
    @SuppressLint("PrivateResource")
    public static void navigateToHome(Context context) {

        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(mainIntent);
        ((Activity) context).overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    /**
     * Works like navigateToHome but passes a Bundle along with the intent.
     */
    @SuppressLint("PrivateResource")
    public static void navigateToHomeWithExtras(Context context, Bundle extras) {

        Intent mainIntent = new Intent(context, MainActivity.class);
        // The whole Bundle is nested under the single extra "id", so MainActivity must read it
        // with getBundleExtra("id") rather than reading individual keys from the intent.
        mainIntent.putExtra("id", extras);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(mainIntent);
        ((Activity) context).overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    /**
     * Reached only from performItemClickNavigation when a Menu's code is "Settings".
     * SettingsActivity reports back through the caller's onActivityResult with
     * Constants.REQUEST_CODE_SIGN_OUT as the request code.
     */
    @SuppressLint("PrivateResource")
    private static void navigateToSettings(FragmentActivity activity){
            Intent intent = new Intent(activity, SettingsActivity.class);
            // startActivityForResult is used rather than startActivity so that the caller is
            // notified when the settings screen closes.
            activity.startActivityForResult(intent, Constants.REQUEST_CODE_SIGN_OUT);
            activity.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    /**
     * Opens the packages screen inside FragmentHelperActivity. FragmentHelperActivity decides
     * which screen to host from the "screen_type" extra, and the result returns under
     * ACTIVITY_RESULT_DETAILS_REQUESTCODE.
     */
    public static void navigateToPackages(String packagesDetailUrl,FragmentActivity activity, FragmentManager fragmentManager) {
        Intent intent = new Intent(activity, FragmentHelperActivity.class);

        // The ScreenType value, not the enum itself, is stored; the receiver has to map it back
        // with the same ScreenType values.
        intent.putExtra("screen_type", ScreenType.Packages.getValue());
        intent.putExtra("target_path",  packagesDetailUrl);
        intent.putExtra("nav_from",  "MainActivity");
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        activity.startActivityForResult(intent, Constants.ACTIVITY_RESULT_DETAILS_REQUESTCODE);
    }

    /**
     * Launches PlayerActivity. The extra keys do not match the parameter names: pathToFindMediaUrl
     * goes to screen_source, extras to item_code, targetPath to info_path, targetType to
     * info_code, absolutePath to pane_type and absoluteTargetPath to target_path. Callers must
     * pass arguments in this order for the player to read the right values.
     */
    public static void navigateToExternalPlayer(FragmentActivity activity, String pathToFindMediaUrl, String extras, String targetPath, String targetType, String absolutePath, String absoluteTargetPath, AdUrlResponse adUrlResponse){
        // The result comes back with REQUEST_CODE_PLAYER_ACTIVITY, and the fade transition is set
        // right after the start.
        Intent intent = new Intent(activity, PlayerActivity.class);
        intent.putExtra("screen_source", pathToFindMediaUrl);
        intent.putExtra("item_code", extras);
        intent.putExtra("info_path", targetPath);
        intent.putExtra("info_code", targetType);
        intent.putExtra("pane_type", absolutePath);
        intent.putExtra("target_path",  absoluteTargetPath);
        // The ad response travels inside the intent, so AdUrlResponse must be a type that putExtra
        // accepts (Parcelable or Serializable); the direct-play path in performItemClickNavigation
        // passes null here.
        intent.putExtra("ad_url_object",  adUrlResponse);
        activity.startActivityForResult(intent, Constants.REQUEST_CODE_PLAYER_ACTIVITY);
        activity.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    /**
     * Turns a clicked item into a target path. A Card uses its target path, a Menu its target
     * path, a Banner its target path and a String is used as is. Three cases leave early: a Card
     * with a "special" marker whose value is "targetPlayerPage" opens the player, Menu code
     * "pricing" opens packages, and Menu code "Settings" opens settings. Any other item gets a
     * placeholder NavigationFragment that carries the path under "menu_item_code".
     */
    public static void performItemClickNavigation(FragmentActivity activity, Object selectedItem, boolean isMyRecording, String pathToFindMediaUrl){

        Fragment navigationFragment = null;
        Bundle bundle = new Bundle();
        String targetPath = "";
        // null or an unrecognised type matches none of these branches, so it reaches the
        // placeholder with targetPath still "".
        if( selectedItem instanceof Card){
            Card cardItem =(Card) selectedItem;
            // getTarget() must not be null for a Card, or a NullPointerException escapes this
            // method because nothing here catches it.
            targetPath = cardItem.getTarget().getPath();
            Card.PosterDisplay display =cardItem.getDisplay();
            if(display != null){
                List<Card.PosterDisplay.Marker> markers=display.getMarkers();
                if(markers != null) {
                    int count = markers.size();
                    int index = 0;
                    // Markers are scanned in list order, and the first "special" marker with value
                    // "targetPlayerPage" wins. Markers of other types are skipped, so their values
                    // may be null.
                    for (index = 0; index < count; index++) {
                        Card.PosterDisplay.Marker m = markers.get(index);
                        // Both the type check and the value check ignore case, so "SPECIAL" with
                        // "TargetPlayerPage" also matches. A special marker with a null value
                        // would throw here.
                        if ("special".equalsIgnoreCase(m.getMarkerType())) {
                            if (m.getValue().equalsIgnoreCase("targetPlayerPage")) {
                                // Through navigateToExternalPlayer's mapping, the card's target
                                // path is stored under info_path, info_code and target_path alike,
                                // the poster image URL under pane_type, item_code is "" and
                                // screen_source and the ad response are null.
                                navigateToExternalPlayer(activity, null, "", targetPath, targetPath, display.getImageUrl(), targetPath, null);
                                return;
                            }
                        }
                    }
                }
            }

        }else if(selectedItem instanceof Menu){
            // menu.getCode() must not be null; equalsIgnoreCase is called on it directly.
            Menu menu = (Menu) selectedItem;
            String menuCode = menu.getCode();
            targetPath =  menu.getTargetPath();
            // The menu event is logged before the code is checked, so pricing and settings clicks
            // are logged too.
            AnalyticsHelper.getInstance().logMenuEvents(menu);
            // The comparison ignores case: "Pricing" or "PRICING" also opens the packages screen
            // with the menu's target path.
            if(menuCode.equalsIgnoreCase("pricing")){
                navigateToPackages(targetPath, activity, activity.getSupportFragmentManager());
                return;
            }else if(menuCode.equalsIgnoreCase("Settings")){
                navigateToSettings(activity);
                return;
            }
        }else if(selectedItem instanceof Banner){
            // Banners only supply a path; they always end at the placeholder fragment.
            Banner banner = (Banner)selectedItem;
            targetPath =  banner.getTarget().getPath();
        }else if(selectedItem instanceof String){
            // toString() on a String returns the same text, so the string itself becomes the path.
            targetPath = selectedItem.toString();
        }

        // Every path that did not return above ends here, including Cards without the special
        // marker and Menus other than pricing or settings.
        navigationFragment = new NavigationFragment();
        bundle.putString("menu_item_code", targetPath);

        // The flag is only put when true. A receiver that reads it with Bundle.getBoolean gets
        // false when the key is absent.
        if(isMyRecording){
            bundle.putBoolean("my_recording_error_show", true);
        }

        navigationFragment.setArguments(bundle);
        // The placeholder is added, not replaced, in navigation_fragment with the tag
        // "navigationfragment", which performPageNavigation later looks up and removes.
        // commitAllowingStateLoss lets the commit run after the activity's state has been saved,
        // at the cost of the change being dropped if the activity is recreated.
        activity.getSupportFragmentManager().beginTransaction().
                add(R.id.navigation_fragment, navigationFragment, "navigationfragment").commitAllowingStateLoss();
    }

    /**
     * Shows a loaded page. pageResponse is expected to be a ContentPage, and type is mapped with
     * PageType.getType to choose the screen. Content becomes SectionFragment, List becomes
     * GridFragment, Details becomes one of four detail fragments, Player opens a docked or
     * external player, and Error or any other type becomes ErrorFragment. A page whose code is
     * "tv_guide" opens the EPGFragment before any of this. The Details, Player and guide paths
     * return on their own; all other paths share the tail that hides the current page and adds the
     * new one with back-stack name type.
     */
    public static void performPageNavigation(FragmentActivity activity, Object pageResponse, String type, String screenSource, String pathToFindMediaUrl, boolean isMyRecording){
        Bundle bundle = new Bundle();
        Fragment navigationFragment = null;
        String pageEventInfoList="";
        Long mediaItemId = 0L;
        String itemCode = null;
        AdUrlResponse adUrlResponse = null;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        String imagePath = null;
        Long lastPlaybackDuration = 0L;
        String targetPath = null;
        ContentPage page = null;
        PageInfo pageInfo = null;
        // Any runtime failure inside this block, such as a null page info, an empty page-data list
        // or a failed cast, lands in the catch, which shows ErrorFragment instead.
        try {
            // page and pageInfo are set only when pageResponse is a ContentPage. The later page !=
            // null checks therefore also test whether the response is a ContentPage.
            if(pageResponse instanceof ContentPage){
                page = (ContentPage)pageResponse;
                pageInfo = page.getPageInfo();
                itemCode = pageInfo.getCode();
                // A null page code throws here and, through the catch, leads to the error screen.
                if(itemCode.equalsIgnoreCase("tv_guide")){
                    // Despite the variable name, this is the placeholder NavigationFragment that
                    // performItemClickNavigation added; it is removed so it does not stay over the
                    // guide.
                    final Fragment searchFragment = fragmentManager.findFragmentByTag("navigationfragment");
                    if(searchFragment != null){
                        fragmentManager.beginTransaction().remove(searchFragment).commitAllowingStateLoss();
                    }
                    // Must run before the EPG add: afterwards findFragmentById would return the
                    // new EPGFragment, and that would be hidden instead.
                    hidePrevsFragment(activity);
                    // Clears the flag that the recording dialogs in this class set when a
                    // recording of content_type 2 or 4 changes.
                    Constants.isTVGuideNeedRefresh = false;
                    EPGFragment epgFragment = new EPGFragment();
                    // The guide is added with the tag "epgfragment" and back-stack name
                    // "epgfragment", so Back removes it and the hidden page remains underneath.
                    fragmentManager.beginTransaction().add(R.id.main_browse_fragment, epgFragment, "epgfragment").addToBackStack("epgfragment").commit();
                    // Returning here skips the auto-play preference update and the shared tail.
                    return;
                }
            }

            //Auto play of the next video
            try {
                // Only the first page event is checked. A first event whose target path is
                // "next_video" (in any case) stores true; any other path, or no events at all,
                // stores false. This nested try swallows its own errors: a non-ContentPage
                // response or a null target path leaves the preference unchanged.
                PreferenceUtils preferenceUtils = PreferenceUtils.instance(activity);
                // The cast runs even when pageResponse is not a ContentPage; the resulting
                // ClassCastException is swallowed by this nested try, not by the outer one.
                List<PageEventInfo> pageEvents = ((ContentPage) pageResponse).getPageEventInfo();
                if (pageEvents != null && pageEvents.size() > 0) {
                    PageEventInfo pageEvent = pageEvents.get(0);
                    pageEventInfoList = pageEvent.getTargetPath();
                    if (pageEventInfoList.equalsIgnoreCase("next_video")) {
                        preferenceUtils.setBooleanPreference("pref_key_request_auto_play", true);
                    } else {
                        preferenceUtils.setBooleanPreference("pref_key_request_auto_play", false);
                    }
                } else {
                    preferenceUtils.setBooleanPreference("pref_key_request_auto_play", false);
                }
            }catch (Exception e){}

            // If getType returns null for an unknown string, switching on it throws a
            // NullPointerException, and the outer catch turns that into the error screen.
            PageType pageType= PageType.getType(type);
            switch (pageType){
                // page is non-null only for a ContentPage, so this is the branch that builds the
                // section screen.
                case Content:
                    navigationFragment = new SectionFragment();
                    if (page != null) {
                        targetPath = pageInfo.getPath();
                        bundle.putString("menu_item_code", targetPath);
                        List<PageData> pageDataList = page.getPageData();
                        // The first page-data entry's section name becomes nav_from_path. An empty
                        // page-data list throws IndexOutOfBoundsException here and leads to the
                        // error screen.
                        bundle.putString("nav_from_path", pageDataList.get(0).getSection().getSectionInfo().getName());
                        bundle.putString("screentitle", pageInfo.getPath());
                        // The cast needs getPageData() to return an ArrayList at run time; any
                        // other List implementation throws ClassCastException, which leads to the
                        // error screen.
                        bundle.putParcelableArrayList("page_data", (ArrayList<? extends Parcelable>) pageDataList);
                        bundle.putParcelable("tabs_info", page.getTabsInfo());
                        bundle.putString("page_type", pageInfo.getPageType());
                        bundle.putBoolean("my_recording_error_show", isMyRecording);
                        // Banners are passed only when the path is "home", compared ignoring case;
                        // SectionFragment finds no banner_data for other pages.
                        if (targetPath.equalsIgnoreCase("home")) {
                            bundle.putParcelableArrayList("banner_data", (ArrayList<? extends Parcelable>) page.getBanners());
                        }
                    }else {
                        bundle.putString("screentitle", ((ContentPage) pageResponse).getPageInfo().getPath());
                        targetPath = ((ContentPage) pageResponse).getPageInfo().getPath();
                        bundle.putString("menu_item_code", targetPath);
                        bundle.putString("nav_from_path", ((ContentPage) pageResponse).getPageData().get(0).getSection().getSectionInfo().getName());
                        bundle.putParcelableArrayList("page_data", (ArrayList<? extends Parcelable>) ((ContentPage) pageResponse).getPageData());
                        bundle.putParcelable("tabs_info", ((ContentPage) pageResponse).getTabsInfo());
                        bundle.putString("page_type", ((ContentPage) pageResponse).getPageInfo().getPageType());
                        bundle.putBoolean("my_recording_error_show", isMyRecording);
                        if (targetPath.equalsIgnoreCase("home")) {
                            bundle.putParcelableArrayList("banner_data", (ArrayList<? extends Parcelable>) ((ContentPage) pageResponse).getBanners());
                        }
                    }
                    // These two values are set for every Content page whatever the source of the
                    // navigation: "nav_from" is always "banner" and the menu position is always 0.
                    bundle.putString("nav_from","banner");
                    bundle.putInt("menu_item_position", 0);
                    break;
                // The grid receives the whole response as "sectiondata", cast to Parcelable, with
                // the first section's name as both title and nav_from_path, and screenSource as
                // the subtitle.
                case List:
                    navigationFragment = new GridFragment();
                    String navFromPath = null;
                    if (page != null) {
                        navFromPath = page.getPageData().get(0).getSection().getSectionInfo().getName();
                        bundle.putString("nav_from_path", navFromPath);
                        bundle.putString("screentitle", navFromPath);
                    }else {
                        bundle.putString("screentitle", ((ContentPage) pageResponse).getPageData().get(0).getSection().getSectionInfo().getName());
                        bundle.putString("nav_from_path", ((ContentPage) pageResponse).getPageData().get(0).getSection().getSectionInfo().getName());
                    }
                    // A response that is not Parcelable throws ClassCastException here and leads
                    // to the error screen.
                    bundle.putParcelable("sectiondata", (Parcelable) pageResponse);
                    bundle.putString("screen_sub_title", screenSource);
                    navigationFragment.setArguments(bundle);
                    break;
                // Details is handled only for a ContentPage. Any other response returns at the end
                // of this case without showing anything or removing the placeholder.
                case Details:
                    if (pageResponse instanceof ContentPage) {
                        PageInfo.Attributes attributes = page.getPageInfo().getAttributes();
                        // A content type of "network" (ignoring case) chooses the partner page.
                        // The null checks allow pages without attributes or without a content type
                        // to fall through to the tab-based choice.
                        if (attributes != null && attributes.getContentType() != null && attributes.getContentType().equalsIgnoreCase("network")) {
                            // When a ViewPagerFragment is showing, the fragment tagged
                            // "detailsfragment" is removed first, so only one detail page carries
                            // that tag at a time.
                            Fragment container = fragmentManager.findFragmentById(R.id.main_browse_fragment);
                            //if its viewpager fragment it needs to remove the detailsfragment first and then add another page again
                            if (container instanceof ViewPagerFragment) {
                                final Fragment detailsFragment = fragmentManager.findFragmentByTag("detailsfragment");
                                fragmentManager.beginTransaction().remove(detailsFragment).commitAllowingStateLoss();
                            }
                            navigationFragment = new PartnerDetailsFragment();
                            bundle.putParcelableArrayList("page_data", (ArrayList<? extends Parcelable>) page.getPageData());
                            bundle.putParcelableArrayList("banner_data", (ArrayList<? extends Parcelable>) ((ContentPage)pageResponse).getBanners());
                        } else {
                            // For non-network pages, tabsInfo must be present, because
                            // getShowTabs() is called on it directly; a null value leads to the
                            // error screen.
                            TabsInfo tabsInfo = page.getTabsInfo();
                            // Pages with tabs get DetailsFragment or ViewPagerFragment; pages
                            // without tabs get SectionDetailsFragment.
                            boolean tabsEnabled = tabsInfo.getShowTabs();
                            if (tabsEnabled) {
                                Fragment container = fragmentManager.findFragmentById(R.id.main_browse_fragment);
                                //if its viewpager fragment it needs to remove the detailsfragment first and then add another page again
                                if (container instanceof ViewPagerFragment) {
                                    final Fragment detailsFragment = fragmentManager.findFragmentByTag("detailsfragment");
                                    fragmentManager.beginTransaction().remove(detailsFragment).commitAllowingStateLoss();
                                }

                                // On this path the attributes and content type must be non-null.
                                // "tvshowdetails" (ignoring case) selects DetailsFragment, and any
                                // other value selects ViewPagerFragment.
                                String contentType = page.getPageInfo().getAttributes().getContentType();
                                if (contentType.equalsIgnoreCase("tvshowdetails")) {
                                    navigationFragment = new DetailsFragment();
                                } else {
                                    navigationFragment = new ViewPagerFragment();
                                }
                                bundle.putParcelable("tabs_info", tabsInfo);
                                bundle.putBoolean("my_recording_error_show", isMyRecording);
                                bundle.putParcelableArrayList("page_data", (ArrayList<? extends Parcelable>) page.getPageData());
                                targetPath = page.getPageInfo().getPath();
                                bundle.putString("menu_item_code", targetPath);
                                bundle.putParcelable(Constants.ITEM_PAGE_BUTTONS, page.getPageButtons());
                                bundle.putString("page_type", pageInfo.getPageType());
                                if (targetPath.equalsIgnoreCase("home")) {
                                    bundle.putParcelableArrayList("banner_data", (ArrayList<? extends Parcelable>) ((ContentPage)pageResponse).getBanners());
                                }

                            } else {
                                // Without tabs, an existing SectionDetailsFragment in the
                                // container is removed before the new one is added. This removal
                                // uses commit(), which throws if the state has already been saved;
                                // that exception is caught and leads to the error screen.
                                Fragment container = fragmentManager.findFragmentById(R.id.main_browse_fragment);
                                //if its section details fragment it needs to remove the detailsfragment first and then add another page again
                                if (container instanceof SectionDetailsFragment) {
                                    final Fragment detailsFragment = fragmentManager.findFragmentByTag("detailsfragment");
                                    fragmentManager.beginTransaction().remove(detailsFragment).commit();
                                }
                                // The section details screen gets the page code as menu_item_code
                                // and the page path as target_path, and receives
                                // pathToFindMediaUrl as movie_target_path.
                                navigationFragment = new SectionDetailsFragment();
                                bundle.putParcelableArrayList("page_data", (ArrayList<? extends Parcelable>) page.getPageData());
                                bundle.putString("menu_item_code", page.getPageInfo().getCode());
                                bundle.putString("target_path", page.getPageInfo().getPath());
                                bundle.putParcelable(Constants.ITEM_PAGE_BUTTONS, page.getPageButtons());
                                bundle.putParcelable("item_page_info", page.getPageInfo());
                                bundle.putString("movie_target_path", pathToFindMediaUrl);
                            }
                        }
                        // The three detail branches share these final steps: set arguments, hide
                        // the page underneath, remove the placeholder, then add with the tag
                        // "detailsfragment" that the removals above search for.
                        navigationFragment.setArguments(bundle);
                        hidePrevsFragment(activity);
                        final Fragment searchFragment = fragmentManager.findFragmentByTag("navigationfragment");
                        if (searchFragment != null){
                            fragmentManager.beginTransaction().remove(searchFragment).commitAllowingStateLoss();
                        }
                        // Both the tag and the back-stack name are "detailsfragment". Back
                        // therefore removes the detail page and leaves the hidden page underneath.
                        fragmentManager.beginTransaction().add(R.id.main_browse_fragment, navigationFragment, "detailsfragment").addToBackStack("detailsfragment").commitAllowingStateLoss();
                    }
                    // Also reached for non-ContentPage responses, which end without any visible
                    // change.
                    return;

                // Player pages are not shown as fragments: the placeholder is removed, the page's
                // ad data and image are collected, and then a preference decides between the
                // docked player inside the current activity and a separate PlayerActivity.
                case Player:
                    final Fragment searchFragment = fragmentManager.findFragmentByTag("navigationfragment");
                    if(searchFragment != null){
                        fragmentManager.beginTransaction().remove(searchFragment).commitAllowingStateLoss();
                    }

                    // These lookups only run for a ContentPage; otherwise the ad response and
                    // image path stay null.
                    mediaItemId = Long.valueOf(0);
                    if(page != null) {
                        List<PageData> contentDataList = page.getPageData();
                        try {
                            // Each optional read has its own try, so missing ad data or stream
                            // status leaves the default value in place and the rest of the player
                            // path still runs.
                            adUrlResponse = page.getAdUrlResponse();
                        }catch (Exception e){}

                        try {
                            // The seek position is read into lastPlaybackDuration, but none of the
                            // calls below passes it on.
                            lastPlaybackDuration = page.getStreamStatus().getSeekPositionInMillis();
                        }catch (Exception e){}

                        PageData pageData = null;
                        // The first pane whose type is "content" (ignoring case) supplies the
                        // background image; when no pane matches, imagePath stays null. A pane
                        // with a null type throws and leads to the error screen.
                        int size = contentDataList.size();
                        for (int i = 0; i < size; i++) {
                            pageData = contentDataList.get(i);
                            if (pageData.getPaneType().equalsIgnoreCase("content")) {
                                imagePath = pageData.getContent().getBackgroundImage();
                                break;
                            }
                        }
                    }

                    //open the item in the docked player or in the external player
                    if(pageInfo != null){
                        targetPath = pageInfo.getPath();
                    }
                    if((itemCode == null || targetPath == null) && pageResponse instanceof ContentPage){
                        PageInfo contentPageInfo = ((ContentPage) pageResponse).getPageInfo();
                        targetPath = contentPageInfo.getPath();
                        itemCode = contentPageInfo.getCode();
                    }
                    // Docking is on only when the stored string is "true", ignoring case; any
                    // other value opens the external player.
                    if(PreferenceUtils.instance(activity).getStringPreference("pref_key_is_dock_enabled").equalsIgnoreCase("true")){
                        // With docking on, only MainActivity and PlayerActivity handle the page
                        // through goToDetail. From any other activity nothing is opened, although
                        // the placeholder was already removed.
                        if (activity instanceof MainActivity){
                            ((MainActivity)activity).goToDetail(pageResponse, "", "",  targetPath, itemCode, imagePath,pathToFindMediaUrl, adUrlResponse);
                            hidePrevsFragment(activity);
                        } else if(activity instanceof PlayerActivity){
                            ((PlayerActivity)activity).goToDetail(pageResponse, "", "",  targetPath, itemCode, imagePath,pathToFindMediaUrl, adUrlResponse);
                            hidePrevsFragment(activity);
                        }
                    }else{
                        // When navigation starts inside PlayerActivity, that player is finished
                        // before a new one is launched from it.
                        if(activity instanceof PlayerActivity){
                            activity.finish();
                        }
                        hidePrevsFragment(activity);
                        // Arguments are mapped through navigateToExternalPlayer's extra keys:
                        // targetPath goes to info_path, itemCode to info_code, imagePath to
                        // pane_type and pathToFindMediaUrl to target_path, while screen_source is
                        // null and item_code is "".
                        navigateToExternalPlayer(activity, null, "", targetPath, itemCode, imagePath,pathToFindMediaUrl, adUrlResponse);
                    }
                    return;
                // The Error case and the default case build the same ErrorFragment. They carry
                // pathToFindMediaUrl as nav_from_path, screenSource as "extras" and a fixed
                // message.
                case Error:
                    navigationFragment = new ErrorFragment();
                    bundle.putString("nav_from_path", pathToFindMediaUrl);
                    bundle.putString("extras", screenSource);
                    bundle.putString("inputString","Something went wrong");
                    break;
                default:
                    navigationFragment = new ErrorFragment();
                    bundle.putString("nav_from_path", pathToFindMediaUrl);
                    bundle.putString("extras", screenSource);
                    bundle.putString("inputString","Something went wrong");
                    break;
            }
        }catch (Exception e){
            // The bundle is shared with the case that failed, so any keys put before the exception
            // remain next to the error keys that ErrorFragment receives.
            navigationFragment = new ErrorFragment();
            bundle.putString("nav_from_path", pathToFindMediaUrl);
            bundle.putString("extras", screenSource);
            bundle.putString("inputString","Something went wrong");
        }
        // The shared tail is reached by Content, List, Error, default and any exception caught
        // above.
        navigationFragment.setArguments(bundle);
        // Called before the add so that findFragmentById still returns the page being covered
        // rather than the new one.
        hidePrevsFragment(activity);
        // The placeholder from performItemClickNavigation is removed so it does not stay over the
        // new page.
        Fragment seachFragment = fragmentManager.findFragmentByTag("navigationfragment");
            if(seachFragment != null){
                fragmentManager.beginTransaction().remove(fragmentManager.findFragmentByTag("navigationfragment")).commitAllowingStateLoss();
            }
            // Added without a tag, with the back-stack name set to the page type string. commit()
            // is used here, which throws if the activity's state has already been saved.
            fragmentManager.beginTransaction().add(R.id.main_browse_fragment, navigationFragment).addToBackStack(type).commit();
        }

    /**
     * Opens a "view all" grid for one section row. Example: screenTitle "Movies" and a header
     * named "Trending" give the title "Movies" and the subtitle "Trending"; a null screenTitle
     * gives the title "Trending" and no subtitle.
     */
    public static void performViewAllNavigation(FragmentActivity activity, HeaderItemWithControls headerItemWithControls, String screenTitle, String screenSource){
        Fragment gridFragment = new GridFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("sectiondata", headerItemWithControls);
        // headerItemWithControls must not be null, because its name is read on both branches.
        if(screenTitle != null) {
            bundle.putString("screentitle", screenTitle);
            bundle.putString("screen_sub_title", headerItemWithControls.getName());
        }else{
            bundle.putString("screentitle", headerItemWithControls.getName());
        }
        bundle.putString("screen_source",screenSource);
        // Hides the current page before the grid is committed on top of it, following the same
        // order as performPageNavigation.
        hidePrevsFragment(activity);
        gridFragment.setArguments(bundle);
        // The grid fades in and is pushed under the SECTION_VIEWALL back-stack name, so Back
        // returns to the hidden page.
        activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).add(R.id.main_browse_fragment, gridFragment).addToBackStack(ScreenType.SECTION_VIEWALL.getValue()).commit();
    }

    /**
     * Only builds the fragment; the caller decides where to add it. The parameter named type is
     * stored as screen_source and targetPath as item_code, so the Bundle keys do not follow the
     * parameter names.
     */
    public static Fragment getSectionScreenFragment(String menuItemCode, String targetPath, String type, List<PageData> pageDataList, TabsInfo tabsInfo, String pageType, List<Banner> banner, boolean isMyRecording){
        Bundle bundle = new Bundle();
        Fragment navigationFragment = new SectionFragment();
        bundle.putString("menu_item_code", menuItemCode);
        bundle.putParcelableArrayList("page_data", (ArrayList<? extends Parcelable>) pageDataList);
        bundle.putParcelable("tabs_info", tabsInfo);
        bundle.putString("page_type", pageType);
        // menuItemCode must not be null. Banners are passed only for "home", ignoring case.
        if(menuItemCode.equalsIgnoreCase("home")) {
            bundle.putParcelableArrayList("banner_data", (ArrayList<? extends Parcelable>) banner);
        }
        // isMyRecording is always written here, so SectionFragment always finds the key whatever
        // the caller passes.
        bundle.putString("screen_source",type);
        bundle.putString("item_code", targetPath);
        bundle.putBoolean("my_recording_error_show", isMyRecording);
        navigationFragment.setArguments(bundle);
        return navigationFragment;
    }

    /**
     * The section must have section info, because its name is read for nav_from_path.
     */
    public static Fragment getGridFragment(Section section, boolean isMyRecording, String itemCode){
        Bundle bundle = new Bundle();
        GridFragment navigationFragment = new GridFragment();
        bundle.putParcelable("sectiondata", section);
        bundle.putBoolean("my_recording_error_show", isMyRecording);
        bundle.putString("nav_from_path", section.getSectionInfo().getName());
        // The itemCode argument is stored under "target_path", the key GridFragment receives here.
        bundle.putString("target_path",itemCode);
        navigationFragment.setArguments(bundle);
        return navigationFragment;
    }

    /**
     * Sub-menu variant of getSectionScreenFragment. The Bundle keys it stores have the same
     * meaning as there, but the fragment is a SubMenuSectionFragment.
     */
    public static Fragment getSectionSubMenuFragment(String menuItemCode, String targetPath, String type, List<PageData> pageDataList, TabsInfo tabsInfo, String pageType, List<Banner> banner, boolean isMyRecording){
        Bundle bundle = new Bundle();
        Fragment navigationFragment = new SubMenuSectionFragment();
        bundle.putString("menu_item_code", menuItemCode);
        bundle.putParcelableArrayList("page_data", (ArrayList<? extends Parcelable>) pageDataList);
        bundle.putString("page_type", pageType);
        if(menuItemCode.equalsIgnoreCase("home")) {
            bundle.putParcelableArrayList("banner_data", (ArrayList<? extends Parcelable>) banner);
        }
        bundle.putString("screen_source",type);
        bundle.putString("item_code", targetPath);
        navigationFragment.setArguments(bundle);
        return navigationFragment;
    }

    /**
     * Sub-menu variant of getGridFragment; the section's name and itemCode go under the same keys,
     * but no recording flag is stored.
     */
    public static Fragment getGridSubMenuFragment(Section section, String itemCode){
        Bundle bundle = new Bundle();
        SubMenuGridFragment navigationFragment = new SubMenuGridFragment();
        bundle.putParcelable("sectiondata", section);
        bundle.putString("nav_from_path", section.getSectionInfo().getName());
        bundle.putString("target_path",itemCode);
        navigationFragment.setArguments(bundle);
        return navigationFragment;
    }

    /**
     * The screen_type extra is the caller's raw string, not a ScreenType value, and the result
     * returns with REQUEST_CODE_SIGN_IN.
     */
    public static void navigateToSignIn(Activity activity, String from) {
        Intent loginIntent = new Intent(activity, FragmentHelperActivity.class);
        loginIntent.putExtra("screen_type", from);

        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        activity.startActivityForResult(loginIntent, Constants.REQUEST_CODE_SIGN_IN);
    }

    /**
     * Same launch as the two-argument overload, plus the caller's Bundle under "bundle_fh".
     */
    public static void navigateToSignIn(Activity activity, String from, Bundle bundle) {
        try {
            Intent loginIntent = new Intent(activity, FragmentHelperActivity.class);
            OttCLog.e(TAG, "#navigateToSignIn#screenType::" + from);
            loginIntent.putExtra("screen_type", from);
            loginIntent.putExtra("bundle_fh", bundle);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            activity.startActivityForResult(loginIntent, Constants.REQUEST_CODE_SIGN_IN);
        }catch (Exception e){
            // Failures are only printed, so a failed launch returns normally and the caller does
            // not learn that nothing opened.
            e.printStackTrace();
        }
    }

    /**
     * Like navigateToSignIn, but the result arrives with REQUEST_CODE_PACKAGES.
     */
    public static void navigateToPackageLanding(Activity activity, String screenType) {
        Intent packageLandingIntent = new Intent(activity, FragmentHelperActivity.class);
        packageLandingIntent.putExtra("screen_type",screenType);

        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        activity.startActivityForResult(packageLandingIntent, Constants.REQUEST_CODE_PACKAGES);
    }

    /**
     * General form of the FragmentHelperActivity launches: the enum value picks the screen, the
     * Bundle travels under "bundle_fh", and the caller chooses the request code it will see in
     * onActivityResult.
     */
    public static void navigateFragmentHelperActivity(Activity activity, ScreenType screenType, int requestCode, Bundle bundle) {
        Intent fragIntent = new Intent(activity, FragmentHelperActivity.class);
        fragIntent.putExtra("screen_type", screenType.getValue());
        fragIntent.putExtra("bundle_fh", bundle);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        activity.startActivityForResult(fragIntent, requestCode);
    }

    /**
     * Opens the sign-up screen; the result returns with REQUEST_CODE_SIGN_UP.
     */
    public static void navigateToSignUp(Activity activity) {
        Intent loginIntent = new Intent(activity, FragmentHelperActivity.class);
        loginIntent.putExtra("screen_type", ScreenType.SIGNUP.getValue());
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        activity.startActivityForResult(loginIntent, Constants.REQUEST_CODE_SIGN_UP);
    }

    /**
     * The coming_from extra tells the screen which ScreenType opened it; both enums must be
     * non-null because getValue() is called on them.
     */
    public static void navigateToUpdateMobile(Activity activity,  ScreenType screenType,ScreenType from) {
        Intent intent = new Intent(activity, FragmentHelperActivity.class);
        intent.putExtra("coming_from", from.getValue());
        intent.putExtra("screen_type", screenType.getValue());
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        activity.startActivityForResult(intent, Constants.REQUEST_CODE_UPDATE_MOBILE);
    }

    /**
     * Uses REQUEST_CODE_UPDATE_MOBILE, the same code as navigateToUpdateMobile, so
     * onActivityResult cannot tell these two screens apart by request code alone.
     */
    public static void navigateToChangePassword(Activity activity) {
        Intent intent = new Intent(activity, FragmentHelperActivity.class);
        intent.putExtra("screen_type",ScreenType.UPDATE_PASSWORD.getValue());
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        activity.startActivityForResult(intent, Constants.REQUEST_CODE_UPDATE_MOBILE);
    }

    /**
     * Both identifiers are passed as extras for the card-details screen; the result returns with
     * REQUEST_CODE_CARD_DETAILS.
     */
    public static void navigateToUpdateCardDetails(FragmentActivity activity, String paymentProfileInfoId, String currencyPaymentGatewayCode){
        Intent intent = new Intent(activity, FragmentHelperActivity.class);
        intent.putExtra("screen_type", ScreenType.UPDATE_CARD_DETAILS.getValue());
        intent.putExtra("package_selected_currency_payment_get_way_code", currencyPaymentGatewayCode);
        intent.putExtra("payment_profile_info_id", paymentProfileInfoId);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        activity.startActivityForResult(intent, Constants.REQUEST_CODE_CARD_DETAILS);
    }

    /**
     * Shares REQUEST_CODE_CARD_DETAILS with navigateToUpdateCardDetails.
     */
    public static void navigateToRedeemVoucher(FragmentActivity activity) {
        Intent intent = new Intent(activity, FragmentHelperActivity.class);
        intent.putExtra("screen_type",ScreenType.REDEEM_VOUCHER.getValue());
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        activity.startActivityForResult(intent, Constants.REQUEST_CODE_CARD_DETAILS);
    }

    /**
     * The success screen has its own request code, REQUEST_CODE_CARD_REDEEM_VOUCHER_SUCCESS.
     */
    public static void navigateToRedeemVoucherSuccessFragment(FragmentActivity activity) {
            Intent intent = new Intent(activity, FragmentHelperActivity.class);
            intent.putExtra("screen_type", ScreenType.REDEEM_VOUCHER_SUCCESS.getValue());
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            activity.startActivityForResult(intent, Constants.REQUEST_CODE_CARD_REDEEM_VOUCHER_SUCCESS);
    }

    /**
     * The languages screen returns with REQUEST_CODE_SIGN_UP, the same code as sign-up.
     */
    public static void navigateToLanguages(Activity activity) {
        Intent intent = new Intent(activity, FragmentHelperActivity.class);
        intent.putExtra("screen_type",ScreenType.LANGUAGES.getValue());
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        activity.startActivityForResult(intent, Constants.REQUEST_CODE_SIGN_UP);
    }

    /**
     * Opens the same REDEEM_VOUCHER screen as navigateToRedeemVoucher, but with startActivity, so
     * no result is delivered back to the caller.
     */
    public static void navigateToVoucherCode(FragmentActivity activity) {
        Intent intent = new Intent(activity, FragmentHelperActivity.class);
        intent.putExtra("screen_type",ScreenType.REDEEM_VOUCHER.getValue());
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        activity.startActivity(intent);
    }

    /**
     * Only DIALOG_PACK_UPGRADE_DATE_POPUP is shown; any other type, or a null activity, returns
     * without showing anything.
     */
    public static void showDateDialog(FragmentActivity activity, DialogType dialogType, HashMap<String, String> extras, DatePickerDialog.OnDateSetListener listener){
        if(activity == null) { return;}
        FragmentManager fm = activity.getSupportFragmentManager();
        // The date listener goes into the dialog fragment, which reports the chosen date back
        // through it.
        if (dialogType == DialogType.DIALOG_PACK_UPGRADE_DATE_POPUP) {
            CustomDialogFragment dateDialog = CustomDialogFragment.newInstance(dialogType, extras, listener);
            dateDialog.show(fm, "dialog_pack_upgrade_downgrade_popup");
        }
    }
    /**
     * Every DialogType listed below creates a CustomDialogFragment with the same arguments and
     * shows it under its own fixed tag, which can then be used to find that dialog in the
     * FragmentManager. Types not listed, and a null activity, show nothing. A null dialogType
     * throws NullPointerException at the switch.
     */
    public static void showDialog(FragmentActivity activity, DialogType dialogType, HashMap<String, ?> extras, DialogListener listener){
        if(activity == null) { return;}
        FragmentManager fm = activity.getSupportFragmentManager();
        CustomDialogFragment alertDialogFragment;
        // The cases differ only in their tag; the delink-device and session-expired tags are the
        // only ones without the "dialog_" prefix.
        switch (dialogType) {
            case DIALOG_ALERT_MESSAGE:
                alertDialogFragment = CustomDialogFragment.newInstance(dialogType, extras, listener);
                alertDialogFragment.show(fm, "dialog_alert_message");
                break;
            case DIALOG_PAYMENT_SUCCESS:
                alertDialogFragment = CustomDialogFragment.newInstance(dialogType, extras, listener);
                alertDialogFragment.show(fm, "dialog_payment_success");
                break;
            case DIALOG_SUCCESS_POPUP:
                alertDialogFragment = CustomDialogFragment.newInstance(dialogType, extras, listener);
                alertDialogFragment.show(fm, "dialog_success_popup");
                break;
            case DIALOG_FAILURE_POPUP:
                alertDialogFragment = CustomDialogFragment.newInstance(dialogType, extras, listener);
                alertDialogFragment.show(fm, "dialog_failure_popup");
                break;
            case DIALOG_SIGNIN_FAILURE_POPUP:
                alertDialogFragment = CustomDialogFragment.newInstance(dialogType, extras, listener);
                alertDialogFragment.show(fm, "dialog_signin_failure_popup");
                break;
            case DIALOG_SUBSCRIPTION_NEED_POPUP:
                alertDialogFragment = CustomDialogFragment.newInstance(dialogType, extras, listener);
                alertDialogFragment.show(fm, "dialog_subscription_need_popup");
                break;
            case DIALOG_CANCEL_SUBSCRIPTION:
                alertDialogFragment = CustomDialogFragment.newInstance(dialogType, extras, listener);
                alertDialogFragment.show(fm, "dialog_cancel_subscription");
                break;
            case DIALOG_DO_YOU_WANT_CANCEL_SUBSCRIPTION:
                alertDialogFragment = CustomDialogFragment.newInstance(dialogType, extras, listener);
                alertDialogFragment.show(fm, "dialog_do_you_want_cancel_subscription");
                break;
            case DIALOG_DO_YOU_WANT_CANCEL_SUCCESS_SUBSCRIPTION:
                alertDialogFragment = CustomDialogFragment.newInstance(dialogType, extras, listener);
                alertDialogFragment.show(fm, "dialog_do_you_want_cancel_success_subscription");
                break;
            case DIALOG_MOBILE_VERIFICATION:
                alertDialogFragment = CustomDialogFragment.newInstance(dialogType, extras, listener);
                alertDialogFragment.show(fm, "dialog_mobile_verification");
                break;
            case DIALOG_POPUP_MESSAGE:
                alertDialogFragment = CustomDialogFragment.newInstance(dialogType, extras, listener);
                alertDialogFragment.show(fm, "dialog_pop_up_message");
                break;
            case DIALOG_APP_UPDATE_POPUP:
                alertDialogFragment = CustomDialogFragment.newInstance(dialogType, extras, listener);
                alertDialogFragment.show(fm, "dialog_app_update_popup");
                break;

            case DIALOG_DETAIL_POPUP_MESSAGE:
                alertDialogFragment = CustomDialogFragment.newInstance(dialogType, extras, listener);
                alertDialogFragment.show(fm, "dialog_detail_pop_up_message");
                break;
            case DIALOG_PLAYER_INTERACTION_MESSAGE:
                alertDialogFragment = CustomDialogFragment.newInstance(dialogType, extras, listener);
                alertDialogFragment.show(fm, "dialog_player_interaction_message");
                break;
            case DIALOG_ITEM_PAYMENT_MESSAGE:
                alertDialogFragment = CustomDialogFragment.newInstance(dialogType, extras, listener);
                alertDialogFragment.show(fm, "dialog_item_payment_message");
                break;
            case DIALOG_FORGET_DEVICE_SIGNOUT:
                alertDialogFragment = CustomDialogFragment.newInstance(dialogType, extras, listener);
                alertDialogFragment.show(fm, "dialog_forget_device_signout");
                break;
            case DIALOG_FORGET_DEVICE_MESSAGE:
                alertDialogFragment = CustomDialogFragment.newInstance(dialogType, extras, listener);
                alertDialogFragment.show(fm, "dialog_forget_device_message");
                break;
            case DIALOG_STREAM_MESSAGE:
                alertDialogFragment = CustomDialogFragment.newInstance(dialogType, extras, listener);
                alertDialogFragment.show(fm, "dialog_stream_message");
                break;
            case DIALOG_THEATRE_PAYMENT_MESSAGE:
                alertDialogFragment = CustomDialogFragment.newInstance(dialogType, extras, listener);
                alertDialogFragment.show(fm, "dialog_theatre_payment_message");
                break;

            case DIALOG_LEBARA_THANK_YOU:
                alertDialogFragment = CustomDialogFragment.newInstance(dialogType, extras, listener);
                alertDialogFragment.show(fm, "dialog_lebara_thank_you");
                break;
            case DIALOG_LEBARA_WELCOME:
                alertDialogFragment = CustomDialogFragment.newInstance(dialogType, extras, listener);
                alertDialogFragment.show(fm, "dialog_lebara_welcome");
                break;
            case DIALOG_LEBARA_TOLL_FREE_NO:
                alertDialogFragment = CustomDialogFragment.newInstance(dialogType, extras, listener);
                alertDialogFragment.show(fm, "dialog_lebara_toll_free_numbers");
                break;
            case DIALOG_TV_GUIDE_UPCOMING_PROGRAM:
                alertDialogFragment = CustomDialogFragment.newInstance(dialogType, extras, listener);
                alertDialogFragment.show(fm, "dialog_tv_guide_upcoming_program");
                break;
            case DIALOG_POPUP_START_STOP_RECORDING:
                alertDialogFragment = CustomDialogFragment.newInstance(dialogType, extras, listener);
                alertDialogFragment.show(fm, "dialog_pop_up_start_stop_recording");
                break;
            case DIALOG_PACKAGE_DESCRIPTION_DETAILS_POPUP:
                alertDialogFragment = CustomDialogFragment.newInstance(dialogType, extras, listener);
                alertDialogFragment.show(fm, "dialog_package_description_deatils_popup");
                break;
            case DIALOG_NDVR_RECURRING_START_RECORDING_POPUP:
                alertDialogFragment = CustomDialogFragment.newInstance(dialogType, extras, listener);
                alertDialogFragment.show(fm, "dialog_ndvr_recurring_start_recording_popup");
                break;
            case DIALOG_LOGOUT_POPUP:
                alertDialogFragment = CustomDialogFragment.newInstance(dialogType, extras, listener);
                alertDialogFragment.show(fm, "dialog_logout_popup");
                break;
            case DIALOG_INFO_MESSAGE:
                alertDialogFragment = CustomDialogFragment.newInstance(dialogType, extras, listener);
                alertDialogFragment.show(fm, "dialog_info_message");
                break;
            case DIALOG_INFO_SIGN_UP_SUCCESS_MESSAGE:
                alertDialogFragment = CustomDialogFragment.newInstance(dialogType, extras, listener);
                alertDialogFragment.show(fm, "dialog_info__sign_up_success_message");
                break;
            case DIALOG_DELINK_DEVICE:
                alertDialogFragment = CustomDialogFragment.newInstance(dialogType, extras, listener);
                alertDialogFragment.show(fm, "delink_device");
                break;
            case DIALOG_SESSION_EXPIRED:
                alertDialogFragment = CustomDialogFragment.newInstance(dialogType, extras, listener);
                alertDialogFragment.show(fm, "session_expired");
                break;
        }
    }
    /**
     * Overload that also passes a Bundle to the dialog fragment; only DIALOG_SIGNIN_PACKAGE_POPUP
     * is handled, and other types do nothing.
     */
    public static void showDialog(FragmentActivity activity, DialogType dialogType, HashMap<String, String> extras, Bundle bundle, DialogListener listener){
        if(activity == null) { return;}
        FragmentManager fm = activity.getSupportFragmentManager();
        CustomDialogFragment alertDialogFragment;
        switch (dialogType) {
            case DIALOG_SIGNIN_PACKAGE_POPUP:
                alertDialogFragment = CustomDialogFragment.newInstance(dialogType, extras, bundle, listener);
                alertDialogFragment.show(fm, "dialog_signin_package_popup");
                break;
        }
    }

    /**
     * Package-private. Unlike showDialog, it returns the dialog it showed so the caller can
     * dismiss it later. It returns null for a null activity or for any type other than
     * DIALOG_PROGRESS_MESSAGE.
     */
    static CustomDialogFragment createDialog(FragmentActivity activity, DialogType dialogType, HashMap<String, String> extras, DialogListener listener){
        if(activity == null) { return null;}
        FragmentManager fm = activity.getSupportFragmentManager();
        CustomDialogFragment alertDialogFragment = null;
        // The progress dialog is shown under the tag "dialog_progress_message" before it is
        // returned.
        if (dialogType == DialogType.DIALOG_PROGRESS_MESSAGE) {
            alertDialogFragment = CustomDialogFragment.newInstance(dialogType, extras, listener);
            alertDialogFragment.show(fm, "dialog_progress_message");
        }
        return alertDialogFragment;
    }

    /**
     * Opens the search screen on top of the current page.
     */
    public static void navigateToSearch(FragmentActivity activity, String screenSource){
        SearchFragment searchFragment = new SearchFragment();
        Bundle bundle = new Bundle();

        // screen_source is put only for a non-null, non-empty value, so SearchFragment can treat
        // an absent key as "no source".
        if(screenSource != null && !screenSource.equalsIgnoreCase("")){
            bundle.putString("screen_source",screenSource);
        }
        searchFragment.setArguments(bundle);
        // hidePrevsFragment is not called here, so the page underneath keeps its visible state.
        // The back-stack name is the class's simple name.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.main_browse_fragment, searchFragment).addToBackStack(SearchFragment.class.getSimpleName()).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }

    /**
     * Opens WebViewActivity with the URL under the "url" extra; no result is requested.
     */
    @SuppressLint("PrivateResource")
    public static void navigateToWebView(String url,FragmentActivity context) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    /**
     * Hides the page currently in main_browse_fragment before another page is added over it. Type
     * checks are tried in order and the first match is used. ViewPagerSubMenuFragment uses a
     * no-argument method, the other types pass false, and any other fragment type, or an empty
     * container, is left untouched.
     */
    private static void hidePrevsFragment(FragmentActivity activity){
        // Must run before the new fragment's add is committed; after that, this lookup would find
        // the new fragment.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.main_browse_fragment);
        // If one listed type extends another, the earlier check wins.
        if(fragment instanceof GridFragment)
            ((GridFragment)fragment).hideShowFragment(false);
        else  if(fragment instanceof SectionFragment)
            ((SectionFragment)fragment).hideShowFragment(false);
        else  if(fragment instanceof SectionDetailsFragment)
            ((SectionDetailsFragment)fragment).hideShowFragment(false);
        else  if(fragment instanceof DetailsFragment)
            ((DetailsFragment)fragment).hideShowFragment(false);
        else  if(fragment instanceof SearchFragment)
            ((SearchFragment)fragment).hideShowFragment(false);
        else  if(fragment instanceof ViewPagerFragment)
            ((ViewPagerFragment)fragment).hideShowFragment(false);
        else  if(fragment instanceof EPGFragment)
            ((EPGFragment)fragment).hideShowFragment(false);
        else  if(fragment instanceof ViewPagerSubMenuFragment)
            ((ViewPagerSubMenuFragment)fragment).hideShowFragment();
        else  if(fragment instanceof SubMenuSectionFragment)
            ((SubMenuSectionFragment)fragment).hideShowFragment(false);
        else  if(fragment instanceof SubMenuGridFragment)
            ((SubMenuGridFragment)fragment).hideShowFragment(false);
        else if(fragment instanceof PartnerDetailsFragment)
            ((PartnerDetailsFragment)fragment).hideShowFragment(false);
    }

    /**
     * Asks the user to confirm stopping a recording. On a button click it sends stopRecorddata
     * through updateRecording; on success it rewrites the card's marker at markerPossition and
     * asks MainActivity to refresh the card, and on failure it shows the error message as a toast.
     */
    public static void showStopRecording(final FragmentActivity activity,  final String stopRecorddata,
                                          final String popupMessage, final Card card, final int markerPossition){
        final MediaCatalogManager mMediaManager = OttSDK.getInstance().getMediaManager();
        Resources resources = activity.getResources();
        HashMap<String, String> data = new HashMap<>();
        data.put("dialog_key_start_stop_message", resources.getString(R.string.STOP_RECORDING));
        // Example: popupMessage "News" gives 'News' followed by the is_being_recorded text, a line
        // break and the do_you_want_to_stop text.
        data.put("dialog_key_message", "'"+popupMessage+"' "+resources.getString(R.string.is_being_recorded)+
                "\n" +resources.getString(R.string.do_you_want_to_stop));
        showDialog(activity, DialogType.DIALOG_POPUP_START_STOP_RECORDING, data, new DialogListener() {
            @Override
            public void onDismiss() {
            }

            @Override
            public void onButtonClicked(Button button) {
                // The request is asynchronous, and the card is only changed inside the success
                // callback.
                mMediaManager.updateRecording(stopRecorddata, new MediaCatalogManager.MediaCatalogCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            try {
                                Card.PosterDisplay display = card.getDisplay();
                                boolean showResume = false;
                                // Check for Record Flag
                                try {
                                    // showResume becomes true if any marker on the card has type
                                    // "record". Null markers are caught, leaving it false.
                                    List<Card.PosterDisplay.Marker> markers = display.getMarkers();
                                    int count = markers.size();
                                    int index = 0;
                                    String type = "";
                                    for (index = 0; index < count; index++) {
                                        Card.PosterDisplay.Marker m = markers.get(index);
                                        type = m.getMarkerType();
                                        if (type.equalsIgnoreCase("record")) {
                                            showResume = true;
                                        }
                                    }
                                }catch (Exception e){}

                                // Set below for content_type 2 or 4 and passed to
                                // refreshReordData.
                                boolean isNeedToReload[] = {false};

                                // markerPossition must be a valid index into the card's markers.
                                // Otherwise the exception is swallowed by the surrounding try and
                                // the card is neither changed nor refreshed.
                                int index = markerPossition;
                                com.yupptv.ottsdk.model.Card.PosterDisplay.Marker marker = display.getMarkers().get(index);
                                String type = marker.getMarkerType();
                                // Only a "stoprecord" marker is rewritten; for any other type the
                                // card is refreshed unchanged.
                                if (type.equalsIgnoreCase("stoprecord")){
                                    String value = marker.getValue();
                                    try {
                                        // For a comma-separated list only the first entry is used:
                                        // "a&b,c&d" becomes "a&b".
                                        if (value.contains(",")) {
                                            String[] resumePaths = value.split(",");
                                            value = resumePaths[0];
                                        }

                                        try {
                                            // The value needs at least two "&" parts. With fewer,
                                            // the swallowed exception skips the rewrite and the
                                            // reload check, but the card is still refreshed.
                                            String[] inPaths = value.split("&");
                                            // Without a record marker, this marker turns into a
                                            // "record" marker with action=1. Example:
                                            // "content_type=2&p&q" becomes
                                            // "content_type=2&p&action=1".
                                            if (!showResume) {
                                                String localTargetType = inPaths[0];
                                                marker.setValue(localTargetType + "&" + inPaths[1] + "&action=" + 1);
                                                marker.setMarkerType("");
                                                marker.setMarkerType("record");

                                            }else {
                                                // With a record marker already present, this marker
                                                // is emptied so it no longer matches "record" or
                                                // "stoprecord".
                                                marker.setValue("");
                                                marker.setMarkerType("");

                                            }
                                            // Values of content_type 4 or 2 mark the card for
                                            // reload and set the global TV-guide refresh flag,
                                            // which performPageNavigation clears when the guide
                                            // opens.
                                            if (inPaths[0].contains("content_type=4") || inPaths[0].contains("content_type=2")) {
                                                isNeedToReload[0] = true;
                                                Constants.isTVGuideNeedRefresh = true;
                                            }
                                        }catch (Exception e){}

                                    }catch (Exception e){}

                                }
                                ((MainActivity)activity).refreshReordData(card,isNeedToReload[0]);

                            }catch (Exception e){}
                        }catch (Exception e){

                        }
                    }

                    @Override
                    public void onFailure(com.yupptv.ottsdk.model.Error error) {
                        // The SDK error's message is shown as a short toast; the card is left
                        // unchanged.
                        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Shows the recording dialog for a program, with title, description, image and one radio
     * option per recording choice encoded in startRecurringData. The Start button sends the
     * selected option to updateRecording when a user is logged in, otherwise it shows a sign-in
     * failure popup. On success a "stoprecord" marker is added to the card and MainActivity
     * refreshes it. The dialog cannot be cancelled by Back or by touching outside, only through
     * its buttons.
     */
    @SuppressLint("SetTextI18n")
    public static void showStartStopRecurringDialog(final FragmentActivity activity, final String startRecurringData,
                                                     String itemName, String channelName, final Card card, final int markerPossition, String imagePath, String progDescription){
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ndvr_record_recurring_dialog);
        dialog.setCancelable(false);
        TextView dialogTextView = (TextView) dialog.findViewById(R.id.epg_dialog_title);
        TextView txtViewDec = (TextView) dialog.findViewById(R.id.epg_event_description);
        txtViewDec.setText(progDescription);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.event_imageView);
        dialogTextView.setText(itemName + " - " + channelName);
        final Resources resources = activity.getResources();

        LinearLayout layout = (LinearLayout)dialog.findViewById(R.id.radio_group_layout);
        // A one-element array holds the currently selected option string. The anonymous listeners
        // can capture the final reference and still change the value inside it.
        final String dropdownData[] = new String[1];
        // Label N is shown for an option whose first "&" part contains "content_type=N", for N
        // from 1 to 4.
        final String key1 = resources.getString(R.string.radio_recording_1), key2 = resources.getString(R.string.radio_recording_2)
                , key3 = resources.getString(R.string.radio_recording_3), key4 = resources.getString(R.string.radio_recording_4);
        dialog.setCanceledOnTouchOutside(false);
        final OttSDK ottSdk = OttSDK.getInstance();
        Drawable  drawable = resources.getDrawable(R.drawable.live_default_card);
        final MediaCatalogManager mediaManager = ottSdk.getMediaManager();
        try {
            // Image loading errors are swallowed, so the dialog still opens; the placeholder and
            // error image is live_default_card.
            Glide.with(activity).load(mediaManager.getImageAbsolutePath(imagePath)).placeholder(drawable).error(drawable).into(imageView);
        }catch (Exception e){

        }
        final Button cancelButton = (Button)dialog.findViewById(R.id.action_cancel);
        final Button startStopButton = (Button)dialog.findViewById(R.id.action_start_stop_recording);
        // Array for the same reason as dropdownData: the click listeners set this flag and the
        // success callback reads it.
        final boolean[] isNeedToReload = {false};
        // null data hides Start, so only Cancel remains. An empty string skips both branches,
        // which leaves Start as the layout defines it and no options added.
        if(startRecurringData == null){
            startStopButton.setVisibility(View.GONE);
        }else if(!startRecurringData.equalsIgnoreCase("")){
            try {
                // Options are separated by commas. Example: "content_type=1&a,content_type=4&b"
                // gives two buttons, labelled with key1 and with key4 plus " - " and the channel
                // name, and the first is preselected. A trailing comma, as in "x&y,", splits into
                // a single part and goes to the single-option path with the whole string.
                if (startRecurringData.contains(",")) {
                    String[] split = startRecurringData.split(",");
                    int splitCount = split.length;
                    if (splitCount > 1) {
                        try {
                            RadioGroup group = new RadioGroup(activity);
                            group.setOrientation(LinearLayout.VERTICAL);
                            for (int i = 0; i < splitCount; i++) {
                                String data = split[i];
                                String data2[] = data.split("&");
                                String checkData = data2[0];
                                RadioButton button = new RadioButton(activity);
                                // Only the first "&" part is checked. An option matching none of
                                // the four types gets a button with no text.
                                if (checkData.contains("content_type=1")) {
                                    button.setText(key1);
                                } else if (checkData.contains("content_type=2")) {
                                    button.setText(key2);
                                } else if (checkData.contains("content_type=3")) {
                                    button.setText(key3);
                                } else if (checkData.contains("content_type=4")) {
                                    button.setText(key4+" - "+ channelName);
                                }
                                // The first option is checked and stored as the selection, so
                                // Start works without any click.
                                if (i == 0){
                                    dropdownData[0] = data;
                                    button.setChecked(true);
                                }
                                // The id is the option index and the tag is the raw option string,
                                // which the click listener reads back.
                                button.setId(i);
                                button.setTag(data);
                                group.addView(button);
                                // Clicking an option replaces the selection. Only here can a
                                // content_type 4 or 2 option set the reload flags, so the
                                // preselected first option does not set them unless it is clicked.
                                button.setOnClickListener(new View.OnClickListener() { // For radiobutton

                                    @Override
                                    public void onClick(View v) {
                                        dropdownData[0] = v.getTag().toString();
                                        if (dropdownData[0].contains("content_type=4") || dropdownData[0].contains("content_type=2")) {
                                            isNeedToReload[0] = true;
                                            Constants.isTVGuideNeedRefresh = true;
                                        }
                                    }
                                });
                            }
                            layout.addView(group);
                        }catch (Exception e){}
                    } else {
                        // A single option goes through defaultRecordGroup, and focus moves to
                        // Cancel.
                        dropdownData[0] = startRecurringData;
                        defaultRecordGroup(activity, startRecurringData, layout, key1, key2, key3, key4);
                        cancelButton.requestFocus();
                    }
                } else {
                    dropdownData[0] = startRecurringData;
                    defaultRecordGroup(activity, startRecurringData, layout, key1, key2, key3, key4);
                    cancelButton.requestFocus();
                }
            }catch (Exception e){}
            // Start is labelled start_recording and made visible whenever non-empty data was
            // given, even if building the options failed.
            startStopButton.setText(resources.getString(R.string.start_recording));
            startStopButton.setVisibility(View.VISIBLE);
        }
        // The dialog is dismissed first, then the logged-in user is checked; both the user and its
        // id must be non-null before a request is sent.
        startStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            try {
                dialog.dismiss();
                final User user = ottSdk.getPreferenceManager().getLoggedUser();
                // Any exception in this handler is swallowed after the dismiss, so the dialog
                // closes without any message.
                if (user != null && user.getUserId() != null) {
                    // Sends the selected option string; for the single-option path that is the
                    // whole startRecurringData.
                    mediaManager.updateRecording(dropdownData[0], new MediaCatalogManager.MediaCatalogCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            try {
                                // On success a new "stoprecord" marker is appended, mirroring the
                                // action=1 rewrite in showStopRecording. Example:
                                // "content_type=3&p&q" gives a marker valued
                                // "content_type=3&p&action=0".
                                List<Card.PosterDisplay.Marker> markers = card.getDisplay().getMarkers();
                                // Stop-record marker
                                com.yupptv.ottsdk.model.Card.PosterDisplay.Marker play = new com.yupptv.ottsdk.model.Card.PosterDisplay.Marker();
                                play.setMarkerType("stoprecord");
                                try {
                                    // With fewer than two "&" parts no marker is added, but the
                                    // card is still refreshed.
                                    String[] inPaths = dropdownData[0].split("&");
                                    String localTargetType = inPaths[0];
                                    play.setValue(localTargetType + "&" + inPaths[1] + "&action=" + 0);
                                    markers.add(play);
                                } catch (Exception e) {
                                }
                                ((MainActivity) activity).refreshReordData(card,isNeedToReload[0]);
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onFailure(com.yupptv.ottsdk.model.Error error) {
                            // On failure the error message is shown as a short toast and the card
                            // is not changed.
                            Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // Users who are not logged in get the sign-in failure popup with
                    // "dialog_activity_finish" set to "false"; its listener does nothing.
                    HashMap<String, String> data = new HashMap<>();
                    data.put("dialog_activity_finish", "false");
                    data.put("dialog_key_message", resources.getString(R.string.not_logged_in));
                    showDialog(activity, DialogType.DIALOG_SIGNIN_FAILURE_POPUP, data, new DialogListener() {
                        @Override
                        public void onDismiss() {
                        }

                        @Override
                        public void onButtonClicked(Button button) {
                        }
                    });
                }
            }catch (Exception e){}
            }
        });

        // Cancel only dismisses; nothing is sent and the card is not changed.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if(dialog.isShowing()) {
            dialog.dismiss();
        }
            dialog.show();
            // The width comes from the tv_guide_pop_width integer resource in pixels, and the
            // height wraps the content; both are set after show() on the dialog's window.
            dialog.getWindow().setLayout(resources.getInteger(R.integer.tv_guide_pop_width), LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds a one-button radio group for a single recording option and checks it. Unlike the
     * multi-option path, the content_type=4 label has no channel name appended. An option matching
     * no type gets a button with no text and no tag.
     */
    private static void defaultRecordGroup(Activity activity, String startRecurringData,
                                           LinearLayout layout, String key1, String key2, String key3, String key4){
        RadioGroup group = new RadioGroup(activity);
        group.setOrientation(LinearLayout.VERTICAL);
        RadioButton button = new RadioButton(activity);
        String[] strings = startRecurringData.split("&");
        String checkData = strings[0];
        // Only the part before the first "&" is checked for the content type.
        if (checkData.contains("content_type=1")) {
            button.setText(key1);
            button.setTag(startRecurringData);
        } else if (checkData.contains("content_type=2")) {
            button.setText(key2);
            button.setTag(startRecurringData);
        } else if (checkData.contains("content_type=3")) {
            button.setText(key3);
            button.setTag(startRecurringData);
        } else if (checkData.contains("content_type=4")) {
            button.setText(key4);
            button.setTag(startRecurringData);
        }
        // The button is checked before it is added to the group, so the group starts with it
        // selected.
        button.setChecked(true);
        group.addView(button);
        button.setId(0);
        layout.addView(group);
    }
    /**
     * Fills the shared analyticsAttributes map and sends a home-page event through AnalyticsUtils.
     * Empty or missing values become "Not_Available". The activity must be a MainActivity;
     * otherwise the cast throws, the exception is swallowed, and nothing is sent.
     */
    public static void trackEvents(FragmentActivity activity, String pageEventName, Object obj, boolean viewAll, String sectionName){
        try {
            // The preferred languages become "Language", or "Not_Available" when null or empty.
            String language = OttSDK.getInstance().getPreferenceManager().getPreferedeMultiLanguages();
            if (language == null || language.equalsIgnoreCase("")) {
                language = "Not_Available";
            }
            // Stored before the variable language is reused below for the page event name.
            analyticsAttributes.put("Language",language);

            String title = "", area_name="";
            String content_type_value = "";
            String partner_name_value = "";
            String pay_type_value = "";
            String content = "";//Paid Content or Free Content
            String itemName = "Source";

            // Only Cards supply title, content type, partner and pay type; for any other object
            // these attributes stay "Not_Available".
            if (obj instanceof Card){
                Card cardNew = (Card)obj;
                Card.PosterDisplay display = cardNew.getDisplay();
                if (display != null) {
                    title = display.getTitle();
                }

                Card.Metadata metadata = cardNew.getMetadata();
                if (metadata != null) {

                    if (metadata.getContentType() != null) {
                        content_type_value = metadata.getContentType().getValue();
                    }
                    if (metadata.getPartnerName() != null) {
                        partner_name_value = metadata.getPartnerName().getValue();
                    }
                    if (metadata.getPayType() != null) {
                        pay_type_value = metadata.getPayType().getValue();
                    }

                    // Pay type "p" maps to "Paid" and "f" to "Free", ignoring case. Example: "P"
                    // gives Paid_Content "Paid" and Pay_Type "P"; any other value leaves
                    // Paid_Content "Not_Available" while Pay_Type keeps the raw value.
                    if (pay_type_value != null && !pay_type_value.equalsIgnoreCase("")) {
                        if (pay_type_value.equalsIgnoreCase("p")) {
                            content = "Paid";
                        } else if (pay_type_value.equalsIgnoreCase("f")) {
                            content = "Free";
                        }
                    }
                }
            }else if(obj instanceof Menu){
                // A Menu changes only the item name passed to the tracker; a Card and any other
                // object pass "Source".
                itemName = "Source_Menu";
            }

            // MainActivity turns the event name into the value stored under "Source_Menu".
            language =  ((MainActivity)activity).getPageEventName(pageEventName);
            analyticsAttributes.put("Source_Menu",language);

            // Each attribute below is replaced by "Not_Available" when null or empty, so every key
            // in the map is set to a value.
            partner_name_value = (partner_name_value == null || partner_name_value.equalsIgnoreCase(""))? "Not_Available" : partner_name_value;
            analyticsAttributes.put("Partners", partner_name_value);

            sectionName = (sectionName == null || sectionName.equalsIgnoreCase(""))? "Not_Available" : sectionName;
            analyticsAttributes.put("Section_name", sectionName);

            content_type_value = (content_type_value == null || content_type_value.equalsIgnoreCase(""))? "Not_Available" : content_type_value;
            analyticsAttributes.put("Content_Type",content_type_value);

            title = (title == null || title.equalsIgnoreCase("")) ? "Not_Available" : title;
            analyticsAttributes.put("Content_Name", title);

            // content is never null here because it starts as "" and is only set to "Paid" or
            // "Free".
            content = content.equalsIgnoreCase("") ? "Not_Available" : content;
            analyticsAttributes.put("Paid_Content",content);

            pay_type_value = (pay_type_value == null || pay_type_value.equalsIgnoreCase("")) ? "Not_Available" : pay_type_value;
            analyticsAttributes.put("Pay_Type",pay_type_value);

            // viewAll true gives "View_All"; false gives "Not_Available".
            area_name = viewAll ? "View_All" : "Not_Available";
            analyticsAttributes.put("View_All",area_name);

            if(obj instanceof Card){
                itemName = "Source";
            }
            // The same map object is passed on every call, and its values are overwritten by the
            // next trackEvents call.
            AnalyticsUtils.getInstance().trackAnalyticsEvent(ScreenType.HOME,null, obj,null, itemName, AnalyticsUtils.EVENT_PAGE_HOME, analyticsAttributes);
        } catch (Exception e){}
    }
}
