/*
 * Settings screen offering Portuguese and English buttons. On creation it focuses the button that
 * matches the SDK display language. Pressing either button shows a toast, sets the application
 * locale and navigates home. It expects the fragment in settings_child_fragment_container to be a
 * ParentLeftMenuFragment and hides that fragment's progress bar.
 */
package com.evvatec.tvapp.ui.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evvatec.tvapp.OttApplication;
import com.evvatec.tvapp.R;
import com.evvatec.tvapp.ui.fragment.settings.ParentLeftMenuFragment;
import com.evvatec.tvapp.util.NavigationUtils;
import com.yupptv.ottsdk.OttSDK;

public class SwitchLanguageFragment extends Fragment {

    private Button btn_portuguese, btn_english;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.switch_language_layout, container, false);
        TextView app_lang = (TextView) view.findViewById(R.id.app_lang);
        btn_portuguese = (Button) view.findViewById(R.id.btn_portuguese);
        btn_english = (Button) view.findViewById(R.id.btn_english);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        // The container must hold a ParentLeftMenuFragment; any other type fails the cast, and an
        // empty container leaves nothing to call hideProgressBar on.
        ParentLeftMenuFragment fragment = (ParentLeftMenuFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.settings_child_fragment_container);
        fragment.hideProgressBar();

        // Mapping, ignoring case: "eng" focuses English, "pot" and "fre" focus Portuguese, and any
        // other code focuses English; for example "FRE" focuses the Portuguese button. Only the
        // null check on getInstance guards these calls.
        if (OttSDK.getInstance()!=null){
            if (OttSDK.getInstance().getPreferenceManager().getDisplayLanguage().equalsIgnoreCase("eng")) {
                switchLanguage(false);
            } else if (OttSDK.getInstance().getPreferenceManager().getDisplayLanguage().equalsIgnoreCase("pot")) {
                switchLanguage(true);
            } else if (OttSDK.getInstance().getPreferenceManager().getDisplayLanguage().equalsIgnoreCase("fre")) {
                switchLanguage(true);
            } else {
                switchLanguage(false);
            }
        }else{
            switchLanguage(false);
        }

        btn_portuguese.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs toast, focus, locale change and home navigation in that order; the toast
                // text is read before the locale is switched.
                Toast.makeText(getActivity(), getString(R.string.change_language), Toast.LENGTH_SHORT).show();
                switchLanguage(true);
                OttApplication.setLocalePortugueseBrazil(getContext());
                NavigationUtils.navigateToHome(getActivity());
            }
        });

        btn_english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), getString(R.string.change_language), Toast.LENGTH_SHORT).show();
                switchLanguage(false);
                OttApplication.setLocaleEnglish(getContext());
                NavigationUtils.navigateToHome(getActivity());
            }
        });

        return view;
    }

    /**
     * Moves focus only; true focuses Portuguese and clears English, false does the reverse, and
     * nothing is stored.
     */
    private void switchLanguage(boolean isPortuguese) {

        if (isPortuguese) {
            btn_portuguese.requestFocus();
            btn_english.clearFocus();
        } else {
            btn_english.requestFocus();
            btn_portuguese.clearFocus();
        }
    }

}
