/*
 * Shows the SDK's cached country list and writes the chosen country to three string preferences:
 * name, code and dialling code. At start it finds the current row from the stored country code, or
 * from the SDK's location country when none is stored, matching case-insensitively. That row is
 * scrolled to, coloured green and then focused. Picking a row saves it and presses back on the
 * host. The adapter reads mCountries and mSelectedPosition straight from the fragment, so both
 * must be set before the adapter is attached.
 */
package com.evvatec.tvapp.ui.fragment.common;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvatec.tvapp.R;
import com.evvatec.tvapp.ui.fragment.BaseFragment;
import com.evvatec.tvapp.util.PreferenceUtils;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.model.Country;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the SDK's countries (flag, name, dialling code). A pick is stored in the country
 * preferences that the sign-in, sign-up, OTP and mobile screens read, then the list closes.
 */
public class CountrySelectionFragment extends BaseFragment {
    /**
     * Replaced by the SDK list when one exists. Otherwise it stays empty, which shows the no-data
     * view and an empty list.
     */
    private List<Country> mCountries = new ArrayList<>();
    private PreferenceUtils mPreferenceUtils;
    /**
     * Stays 0 when no code matches, so the first row is then coloured and focused.
     */
    private int mSelectedPosition = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_country_selection, container, false);
        mPreferenceUtils = PreferenceUtils.instance(getActivity());
        List<Country> countries = OttSDK.getInstance().getPreferenceManager().getCountriesList();
        if (countries != null) {
            mCountries = countries;
        }
        String selectedCode = mPreferenceUtils.getStringPreference("pref_key_country_code");
        // Nothing picked yet: the screens use the location country, so that row is the current one.
        if (selectedCode == null || selectedCode.isEmpty()) {
            selectedCode = OttSDK.getInstance().getPreferenceManager().getLocationCountryCode();
        }
        // The loop has no break, so if several countries share the code, the last match wins.
        // Example: codes [IN, US, us] with "US" stored gives index 2.
        for (int i = 0; i < mCountries.size(); i++) {
            if (mCountries.get(i).getCode() != null && mCountries.get(i).getCode().equalsIgnoreCase(selectedCode)) {
                mSelectedPosition = i;
            }
        }
        view.findViewById(R.id.no_data).setVisibility(mCountries.isEmpty() ? View.VISIBLE : View.GONE);
        final RecyclerView recyclerView = view.findViewById(R.id.country_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new CountryAdapter());
        // scrollToPosition only brings the row on screen. Focus needs the laid-out row view, which
        // is why a Runnable is posted.
        recyclerView.scrollToPosition(mSelectedPosition);
        // Focus starts on the stored country once its row is laid out.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Null if the row is not laid out yet. Focus then stays wherever the system put
                // it.
                View row = layoutManager.findViewByPosition(mSelectedPosition);
                if (row != null) row.requestFocus();
            }
        });
        return view;
    }

    private void onCountrySelected(Country country) {
        mPreferenceUtils.setStringPreference("pref_key_country_name", country.getName());
        mPreferenceUtils.setStringPreference("pref_key_country_code", country.getCode());
        // Concatenation stores the dialling code as text, so 91 becomes "91".
        mPreferenceUtils.setStringPreference("pref_key_mobile_code", "" + country.getIsdCode());
        // The host's back handling shows the previous screen again, which re-reads the country.
        if (getActivity() != null) getActivity().onBackPressed();
    }

    private class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> {

        @Override
        public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CountryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country_selection, parent, false));
        }

        @Override
        public void onBindViewHolder(CountryViewHolder holder, int position) {
            Country country = mCountries.get(position);
            holder.mName.setText(country.getName());
            // Shown with a leading plus, so 44 becomes "+44".
            holder.mCode.setText("+" + country.getIsdCode());
            // Only the row chosen at creation is green. The colour does not follow focus.
            holder.mCode.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
                    position == mSelectedPosition ? R.color.medium_sea_green : R.color.white_50));
            // Rows without an icon URL skip loading. Otherwise the SDK media manager turns the
            // stored path into the full image address that Glide loads.
            if (country.getIconUrl() != null && !country.getIconUrl().isEmpty()) {
                Glide.with(holder.itemView.getContext())
                        .load(OttSDK.getInstance().getMediaManager().getImageAbsolutePath(country.getIconUrl()))
                        .into(holder.mFlag);
            }
        }

        @Override
        public int getItemCount() {
            return mCountries.size();
        }

        class CountryViewHolder extends RecyclerView.ViewHolder {
            private final ImageView mFlag;
            private final TextView mName, mCode;

            CountryViewHolder(View view) {
                super(view);
                mFlag = view.findViewById(R.id.country_flag);
                mName = view.findViewById(R.id.country_name);
                mCode = view.findViewById(R.id.country_code);
                // Focus is shown on the row background: a focused row gets the highlight colour
                // and an unfocused one turns transparent.
                view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        v.setBackgroundColor(ContextCompat.getColor(v.getContext(),
                                hasFocus ? R.color.recording_layout_bg_focus : R.color.us_transparent));
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks that arrive while the holder has no adapter position, as during
                        // removal, are dropped.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) onCountrySelected(mCountries.get(position));
                    }
                });
            }
        }
    }
}
