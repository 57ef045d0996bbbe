/*
 * Shows a two-row radio list for turning the dock player on or off, reusing the app language
 * layout with its button hidden. onCreateView reads mSelectedItem from the stored preference. Each
 * row's radio image is bound from that value. The click listener overwrites it, writes the
 * preference, and rebinds every row so that only one radio looks selected.
 */
package com.evvatec.tvapp.ui.fragment.settings.app_preference;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvatec.tvapp.R;
import com.evvatec.tvapp.ui.fragment.settings.ParentLeftMenuFragment;
import com.evvatec.tvapp.util.Constants;
import com.evvatec.tvapp.util.PreferenceUtils;

/**
 * Turns the docked player on or off. Row 0 is "on", row 1 "off"; a click stores the choice at once
 * as the String "true" or "false", which is how MainActivity and NavigationUtils read it.
 */
public class DockSettingsFragment extends Fragment {

    /**
     * This is set in onCreateView, before the adapter exists, and the click listener uses it to
     * write the choice.
     */
    private PreferenceUtils mPreferenceUtils;
    private String[] mItems;
    private int mSelectedItem;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_lang_layout, container, false);
        mPreferenceUtils = PreferenceUtils.instance(getActivity());
        mItems = new String[]{getString(R.string.dock_player_on), getString(R.string.dock_player_off)};
        // Any stored value other than "true", in any letter case, selects row 1, the off row.
        mSelectedItem = mPreferenceUtils.getStringPreference(Constants.PREF_KEY_IS_DOCK_ENABLED).equalsIgnoreCase("true") ? 0 : 1;
        ((TextView) view.findViewById(R.id.title)).setText(R.string.dock_settings_title);
        // The shared layout's button is hidden because a click saves the choice at once, with no
        // confirm step.
        view.findViewById(R.id.app_lang_button).setVisibility(View.GONE);
        RecyclerView recyclerView = view.findViewById(R.id.app_lang_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new RadioAdapter());
        Fragment parent = getParentFragment();
        if (parent instanceof ParentLeftMenuFragment) {
            ((ParentLeftMenuFragment) parent).hideProgressBar();
        }
        return view;
    }

    private class RadioAdapter extends RecyclerView.Adapter<RadioAdapter.RadioViewHolder> {
        @Override
        public RadioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_lang_item, parent, false);
            // Rows are made focusable so that the D-pad can reach and click them.
            view.setFocusable(true);
            return new RadioViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RadioViewHolder holder, int position) {
            holder.mText.setText(mItems[position]);
            // Example: with mSelectedItem 1, row 0 gets the unselected icon and row 1 the selected
            // one.
            holder.mRadio.setImageResource(position == mSelectedItem ? R.drawable.ic_package_radio_button_selected : R.drawable.ic_package_radio_button_un_selected);
        }

        @Override
        public int getItemCount() {
            return mItems.length;
        }

        class RadioViewHolder extends RecyclerView.ViewHolder {
            private final TextView mText;
            private final ImageView mRadio;

            RadioViewHolder(View view) {
                super(view);
                mText = view.findViewById(R.id.app_lang_tv);
                mRadio = view.findViewById(R.id.app_lang_rb);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition gives the row this holder shows now, so a recycled
                        // holder stores the right index.
                        mSelectedItem = getAdapterPosition();
                        mPreferenceUtils.setStringPreference(Constants.PREF_KEY_IS_DOCK_ENABLED, mSelectedItem == 0 ? "true" : "false");
                        // Both rows are rebound because the row that was selected before must lose
                        // its selected icon.
                        notifyItemRangeChanged(0, mItems.length);
                    }
                });
            }
        }
    }
}
