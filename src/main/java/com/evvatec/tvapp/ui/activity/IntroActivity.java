/*
 * Entry page for a visitor with no session. Each of its three buttons first sends an analytics
 * event and then navigates. Sign-in and sign-up open their screens and leave this activity
 * underneath, while explore goes home and finishes it. When either screen returns, the result code
 * is ignored, and the SDK's logged user decides whether to move on.
 */
package com.evvatec.tvapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.evvatec.tvapp.R;
import com.evvatec.tvapp.enums.ScreenType;
import com.evvatec.tvapp.util.AnalyticsUtils;
import com.evvatec.tvapp.util.NavigationUtils;
import com.evvatec.tvapp.util.Constants;
import com.yupptv.ottsdk.OttSDK;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Onboarding page shown when nobody is logged in: sign in, sign up, or go on to home.
 */
public class IntroActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy default font from the Application apply
        // to this activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        Button signIn = findViewById(R.id.action_sign_in);
        signIn.setOnClickListener(this);
        findViewById(R.id.action_sign_up).setOnClickListener(this);
        findViewById(R.id.action_explore).setOnClickListener(this);
        // Sign-in takes initial focus, so D-pad navigation on a remote starts there.
        signIn.requestFocus();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.action_sign_in) {
            track(ScreenType.SIGNIN);
            NavigationUtils.navigateToSignIn(this, ScreenType.SIGNIN_FROM_INTRO.getValue());
        } else if (id == R.id.action_sign_up) {
            track(ScreenType.SIGNUP);
            NavigationUtils.navigateToSignUp(this);
        } else {
            track(ScreenType.LANGUAGES);
            NavigationUtils.navigateToHome(this);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sign-in (110) and sign-up (111) lead home once a user is logged in; otherwise the intro stays.
        if ((requestCode == Constants.REQUEST_CODE_SIGN_IN || requestCode == Constants.REQUEST_CODE_SIGN_UP) && OttSDK.getInstance() != null
                && OttSDK.getInstance().getPreferenceManager().getLoggedUser() != null) {
            NavigationUtils.navigateToHome(this);
            finish();
        }
    }

    private void track(ScreenType screenType) {
        // Any analytics failure is swallowed so that tracking can never block the navigation that
        // follows.
        try {
            AnalyticsUtils.getInstance().trackLocalyticsEvent(screenType, AnalyticsUtils.SOURCE_INTRO_PAGE, 0, null, null, null, null);
        } catch (Exception ignored) {
        }
    }
}
