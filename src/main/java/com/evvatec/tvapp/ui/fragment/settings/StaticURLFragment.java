/*
 * Shows a heading and a URL as plain text, both taken from the fragment arguments "screentitle"
 * and "url". Each view is set only when its key is present; otherwise its layout text stays.
 */
package com.evvatec.tvapp.ui.fragment.settings;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvatec.tvapp.R;

public class StaticURLFragment extends Fragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.us_fragment_static_url, container, false);
        TextView tvHeading = view.findViewById(R.id.fragment_heading);
        TextView tvURL = view.findViewById(R.id.url_link);
        // Arguments are read directly in onCreateView, so they must be set before the fragment is
        // shown.
        Bundle bundle = getArguments();

        if (bundle.containsKey("screentitle")) {
            tvHeading.setText(bundle.getString("screentitle"));
        }
        if (bundle.containsKey("url")) {
            tvURL.setText(bundle.getString("url"));
        }
        return view;
    }
}
