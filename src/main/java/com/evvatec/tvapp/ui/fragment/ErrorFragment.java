/*
 * Shows an error screen with a retry action or, for a signed-out user who came from "mylibrary", a
 * sign-in/sign-up prompt instead. onCreateView picks between them from the "nav_from_path" and
 * "inputString" arguments and from whether the SDK has a logged user. Both the retry callback and
 * onResume (when the "pref_key_reload_data" preference is true) re-run item navigation for the
 * stored path. They then remove whatever fragment sits in main_browse_fragment. The sign-up button
 * is hidden when the app configuration gives a showSignup value other than "true".
 */
package com.evvatec.tvapp.ui.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvatec.tvapp.R;
import com.evvatec.tvapp.enums.ScreenType;
import com.evvatec.tvapp.ui.interfaces.ErrorCallback;
import com.evvatec.tvapp.util.NavigationUtils;
import com.evvatec.tvapp.util.PreferenceUtils;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.Application.AppManager;

public class ErrorFragment extends BaseFragment {

    private LinearLayout mErrorLayout;
    private RelativeLayout mPreLoginLayout;
    private ImageView mSadImage;
    private AppCompatButton mActionSignInPreLogin, mActionSignUpPreLogin;
    private TextView mPreLoginMessage;

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, not just the first; while the flag stays true, each return to
        // this screen repeats the navigation for the path the error came from.
        boolean reloadData = PreferenceUtils.instance(getActivity()).getBooleanPreference("pref_key_reload_data");
        if (reloadData) {
            NavigationUtils.performItemClickNavigation(getActivity(), getArguments().getString("nav_from_path"), false, null);

            // The removal runs after navigation has been requested; commitAllowingStateLoss lets
            // it go through even after the activity has saved its state, though the change may
            // then be lost on restore.
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            if (fragmentManager.findFragmentById(R.id.main_browse_fragment) != null) {
                fragmentManager.beginTransaction().remove(fragmentManager.findFragmentById(R.id.main_browse_fragment)).commitAllowingStateLoss();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.error_fragment, container, false);
        initBasicViews(view);
        mErrorLayout = (LinearLayout) view.findViewById(R.id.error_layout);
        mSadImage = (ImageView) view.findViewById(R.id.imageView);
        mPreLoginLayout = (RelativeLayout) view.findViewById(R.id.pre_login_layout);
        mPreLoginMessage = (TextView) view.findViewById(R.id.pre_login_message);
        mActionSignInPreLogin = (AppCompatButton) view.findViewById(R.id.pre_login_action_sign_in);
        mActionSignUpPreLogin = (AppCompatButton) view.findViewById(R.id.pre_login_action_sign_up);
        mActionSignInPreLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.navigateToSignIn(getActivity(), ScreenType.SIGNIN.getValue());
            }
        });

        // Sign-up stays visible when there is no AppManager or showSignup is null; only a non-null
        // value other than "true" (ignoring case) hides it, so "false" hides the button and "TRUE"
        // keeps it.
        AppManager appManager = OttSDK.getInstance().getApplicationManager();
        if (appManager!=null){
            String showSignup = appManager.getAppConfigurations().getShowSignup();
            if (showSignup!=null && !showSignup.equalsIgnoreCase("true")){
                mActionSignUpPreLogin.setVisibility(View.GONE);
            }
        }

        mActionSignUpPreLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.navigateToSignUp(getActivity());
            }
        });

        // All three must hold for the prompt: no logged user, a "nav_from_path" key, and that path
        // equal to "mylibrary" ignoring case; the containsKey check keeps a missing key from
        // reaching equalsIgnoreCase. getArguments() must be non-null here. Every other case shows
        // the "inputString" message.
        if (OttSDK.getInstance().getPreferenceManager().getLoggedUser() == null
                && getArguments().containsKey("nav_from_path")
                && getArguments().getString("nav_from_path").equalsIgnoreCase("mylibrary")) {
            showPreLoginLayout("My Library");
        } else {
            updateErrorMessage(getArguments().getString("inputString"));
        }

        return view;
    }

    /**
     * Shows the base error layout with the given message and an empty image URL; its retry repeats
     * the same navigate-then-remove steps that onResume uses.
     */
    public void updateErrorMessage(String message) {
        showBaseErrorLayout(true, message, "", new ErrorCallback() {
            @Override
            public void onRetryClicked() {
                NavigationUtils.performItemClickNavigation(getActivity(), getArguments().getString("nav_from_path"), false, null);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                if (fragmentManager.findFragmentById(R.id.main_browse_fragment) != null) {
                    fragmentManager.beginTransaction().remove(fragmentManager.findFragmentById(R.id.main_browse_fragment)).commitAllowingStateLoss();
                }
            }
        });
    }

    /**
     * Swaps the error views for the pre-login block; for example "My Library" gives "Please Sign
     * In/Sign Up to view 'My Library'".
     */
    private void showPreLoginLayout(String pageName) {
        mErrorLayout.setVisibility(View.GONE);
        mSadImage.setVisibility(View.GONE);
        mPreLoginLayout.setVisibility(View.VISIBLE);
        mPreLoginMessage.setText("Please Sign In/Sign Up to view '" + pageName + "'");
    }

}
