/*
 * Keeps the leanback details screen's root view in mView and attaches a focus-search listener to
 * it once the activity is created. The listener returns the focused view for every direction. The
 * cast assumes the root built by the superclass is a BrowseFrameLayout.
 */
package com.evvatec.tvapp.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.leanback.app.DetailsSupportFragment;
import androidx.leanback.widget.BrowseFrameLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A wrapper fragment for leanback details screens.
 */
public class DetailsFragment extends DetailsSupportFragment {


    public View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored because onActivityCreated runs later and needs this same root view to attach the
        // listener.
        mView = super.onCreateView(inflater, container, savedInstanceState);
        return mView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mView stays null if onCreateView was never called, and then no listener is attached.
        if (mView != null) {
            // Blocks focus search so focus does not leave the details view
            ((BrowseFrameLayout) mView).setOnFocusSearchListener(new BrowseFrameLayout.OnFocusSearchListener() {
                @Override
                @SuppressLint("RestrictedApi")
                public View onFocusSearch(View focused, int direction) {

                    return focused;
                }
            });
        }
    }

}
