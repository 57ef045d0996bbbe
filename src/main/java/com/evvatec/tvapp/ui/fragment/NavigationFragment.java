/*
 * Resolves a menu item code into a content page and passes it to
 * NavigationUtils.performPageNavigation. onActivityCreated reads "menu_item_code", "extras" and
 * "my_recording_error_show" from the arguments and shows progress. It then either builds a local
 * "tv_guide" page with no network call or fetches the page through the SDK media catalog. On
 * failure, code 401 opens a session-expired dialog; any other code shows a toast and an error
 * layout whose retry fetches again, and navigates with the Error page type. mContext keeps the
 * activity seen at creation so a successful result arriving for a different activity is ignored.
 */
package com.evvatec.tvapp.ui.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.evvatec.tvapp.R;
import com.evvatec.tvapp.enums.DialogType;
import com.evvatec.tvapp.enums.PageType;
import com.evvatec.tvapp.ui.interfaces.DialogListener;
import com.evvatec.tvapp.ui.interfaces.ErrorCallback;
import com.evvatec.tvapp.util.NavigationUtils;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.MediaCatalog.MediaCatalogManager;
import com.yupptv.ottsdk.model.ContentPage;
import com.yupptv.ottsdk.model.Error;
import com.yupptv.ottsdk.model.PageInfo;
import com.yupptv.ottsdk.rest.network.RestAdapter;

import java.util.HashMap;

public class NavigationFragment extends BaseFragment {

    /**
     * Stays empty when the arguments lack "menu_item_code", in which case an empty code is
     * requested.
     */
    private String targetPage = "";
    private String extraInfo = "";
    private FragmentActivity mContext;

    private boolean myRecordingErrorMessage = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.navigation_fragment, container, false);
        // Keeps this instance and its fields across configuration changes; onActivityCreated runs
        // again for the new activity, reassigning mContext and issuing a new request.
        setRetainInstance(true);
        OttSDK.getInstance();
        initBasicViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("menu_item_code")) {
                targetPage = bundle.getString("menu_item_code");
            }

            if (bundle.containsKey("extras")) {
                extraInfo = bundle.getString("extras");
            }

            // getBoolean already falls back to false for an absent key; any exception also leaves
            // the flag false.
            try {
                myRecordingErrorMessage = bundle.getBoolean("my_recording_error_show", false);
            } catch (Exception ignored) {
            }
        }
        showProgress(true);
        // Both "tvguide" and "tv_guide" (any case) skip the network; the synthetic page carries
        // only the code "tv_guide", and its page type is read back from that PageInfo.
        if (!targetPage.equalsIgnoreCase("tvguide") && !targetPage.equalsIgnoreCase("tv_guide")){

            getNextPageResponse();
        }else{
            ContentPage page = new ContentPage();
            PageInfo pageInfo = new PageInfo();
            pageInfo.setCode("tv_guide");
            page.setInfo(pageInfo);
            NavigationUtils.performPageNavigation(mContext, page, page.getPageInfo().getPageType(), extraInfo, targetPage, myRecordingErrorMessage);
        }

    }

    private void getNextPageResponse() {

        MediaCatalogManager mediaCatalogManager = OttSDK.getInstance().getMediaManager();
        // Nothing in this class turns the flag back on, so it stays false after this call.
        RestAdapter.enableCache(false);
        mediaCatalogManager.getPageContent(targetPage, true, new MediaCatalogManager.MediaCatalogCallback<ContentPage>() {
            @Override
            public void onSuccess(final ContentPage page) {
                    // Ignores the result once the fragment has no activity or a new one.
                    if (getActivity() == null || mContext != getActivity()) {
                        return;
                    }
                    // If reading the page type throws, for example when the page has no PageInfo,
                    // navigation is repeated with a null page type so the page is still passed on.
                    try {
                        NavigationUtils.performPageNavigation(mContext, page, page.getPageInfo().getPageType(), extraInfo, targetPage, myRecordingErrorMessage);
                    } catch (Exception e) {
                        NavigationUtils.performPageNavigation(mContext, page, null, extraInfo, targetPage, myRecordingErrorMessage);
                    }
            }

            @Override
            public void onFailure(final Error error) {
                // With no activity or no stored context the failure is dropped without any
                // message.
                if (getActivity() != null && mContext != null) {
                    // A 401 ends in the dialog only; other codes show the toast and error layout
                    // and also navigate with a null page and the Error page type.
                    if (error.getCode()==401){
                        showSessionExpiredDialog("Session expired");
                    }else {
                        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                        showErrorLayout(true, error.getMessage(), "", errorCallback);
                        NavigationUtils.performPageNavigation(mContext, null, PageType.Error.getValue(), extraInfo, targetPage, myRecordingErrorMessage);
                    }
                }
            }
        });

    }
    /**
     * The dialog is given its message and an "okay" label through the map keys; pressing the
     * button navigates home and then finishes the current activity, while dismissing it does
     * nothing.
     */
    private void showSessionExpiredDialog(String message){
        HashMap<String, Object> messageMap = new HashMap<>();
        messageMap.put("dialog_key_message", message);
        messageMap.put("dialog_key_action_label", getString(R.string.action_okay));
        NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_POPUP_MESSAGE,
                messageMap, new DialogListener() {
                    @Override
                    public void onButtonClicked(Button button) {
                        NavigationUtils.navigateToHome(getActivity());
                        getActivity().finish();
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
    }

        public void showErrorLayout(boolean show, String errorMessage, String sadImageUrl, ErrorCallback errorCallback) {
        showBaseErrorLayout(show, errorMessage, sadImageUrl, errorCallback);
    }

    /**
     * Retry shows progress again and repeats the fetch with the same target page, extras and flag.
     */
    private final ErrorCallback errorCallback = new ErrorCallback() {
        @Override
        public void onRetryClicked() {
            showProgress(true);
            getNextPageResponse();
        }
    };
}
