/*
 * Plain fragment that inflates the section layout and passes it to BaseFragment, which caches the
 * shared progress and error views.
 */
package com.evvatec.tvapp.ui.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvatec.tvapp.R;

public class ContentPanFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_section, container, false);
        // Views are cached before the view is returned, so the show methods can reach them.
        initFragment(view);
        return view;
    }

    private void initFragment(View view) {
        initBasicViews(view);
    }
}
