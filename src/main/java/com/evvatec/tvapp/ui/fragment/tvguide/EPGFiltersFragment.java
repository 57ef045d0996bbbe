package com.evvatec.tvapp.ui.fragment.tvguide;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvatec.tvapp.R;
import com.evvatec.tvapp.util.DateUtils;

/**
 * Title strip of the TV guide: the guide's name, the channel in focus and today's date.
 * MainActivity.updateEPGTitle reaches it through the tag "filter".
 */
public class EPGFiltersFragment extends Fragment {
    private TextView mTitle;
    private String mPendingTitle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_epg_filters, container, false);
        mTitle = view.findViewById(R.id.epg_title);
        ((TextView) view.findViewById(R.id.epg_date)).setText(DateUtils.getFullDate(System.currentTimeMillis()).trim());
        if (mPendingTitle != null) mTitle.setText(mPendingTitle);
        return view;
    }

    public void updateEpgTitle(String title) {
        mPendingTitle = title;
        if (mTitle != null) mTitle.setText(title);
    }
}
