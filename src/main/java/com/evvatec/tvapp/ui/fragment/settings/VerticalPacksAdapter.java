/*
 * Lists active packages, with each row's radio drawable chosen from a checked flag stored on the
 * package objects themselves. The adapter keeps the caller's list by reference, so when focus
 * changes the checked flags it rewrites are visible to whoever else holds that list. Binding only
 * reads the flag. The focus listener in each row writes the flags, posts one rebind of every row,
 * and then reports the position.
 */
package com.evvatec.tvapp.ui.fragment.settings;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvatec.tvapp.R;
import com.evvatec.tvapp.model.ActivePackagesResponseCustom;
import com.evvatec.tvapp.ui.fragment.settings.account.ActivePackagesFragment;
import com.evvatec.tvapp.util.DateUtils;

import java.util.List;

/**
 * Active packs, one row each with a radio button. A row that gains focus becomes the checked one,
 * and its position is reported to the fragment, which acts on it.
 */
public class VerticalPacksAdapter extends RecyclerView.Adapter<VerticalPacksAdapter.PackViewHolder> {

    private Context mContext;
    /**
     * Same list object the caller passed in; setRadioChecked calls below change the caller's
     * package objects.
     */
    private List<ActivePackagesResponseCustom> mPacks;
    /**
     * May be null, so each call through it is guarded.
     */
    private ActivePackagesFragment.FocusChangePositionListener mListener;

    public VerticalPacksAdapter(Context context, List<ActivePackagesResponseCustom> packs, ActivePackagesFragment.FocusChangePositionListener listener) {
        mContext = context;
        mPacks = packs;
        mListener = listener;
    }

    @Override
    public PackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PackViewHolder(LayoutInflater.from(mContext).inflate(R.layout.vertical_packs_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PackViewHolder holder, int position) {
        ActivePackagesResponseCustom pack = mPacks.get(position);
        holder.mName.setText(pack.getName());
        holder.mStartDate.setText(DateUtils.getFullDates(pack.getPurchaseDate()));
        holder.mExpiryDate.setText(DateUtils.getFullDates(pack.getExpiryDate()));
        holder.mType.setText(pack.getPackageType());
        // Because the flag lives on the model, a row scrolled back into view is rebound with the
        // current selection rather than a stale one.
        holder.mRadio.setImageResource(pack.getRadioChecked() ? R.drawable.ic_package_radio_button_selected : R.drawable.ic_package_radio_button_un_selected);
    }

    @Override
    public int getItemCount() {
        return mPacks.size();
    }

    class PackViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mRadio;
        private final TextView mName, mStartDate, mExpiryDate, mType;

        PackViewHolder(View view) {
            super(view);
            mRadio = view.findViewById(R.id.pack_radio);
            mName = view.findViewById(R.id.pack_name);
            mStartDate = view.findViewById(R.id.pack_start_date);
            mExpiryDate = view.findViewById(R.id.pack_expiry_date);
            mType = view.findViewById(R.id.pack_type);
            view.setFocusable(true);
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Can be NO_POSITION, for example for a row being removed; such a row, like a
                    // row losing focus, changes nothing and reports nothing.
                    int position = getAdapterPosition();
                    if (!hasFocus || position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Only flags that differ are rewritten. With flags [true,false,false] and
                    // focus moving to row 2, index 0 is cleared and index 2 set, so changed is
                    // true; focusing row 2 again rewrites nothing and posts no rebind.
                    boolean changed = false;
                    for (int i = 0; i < mPacks.size(); i++) {
                        if (mPacks.get(i).getRadioChecked() != (i == position)) {
                            mPacks.get(i).setRadioChecked(i == position);
                            changed = true;
                        }
                    }
                    // Rebinding is posted: focus can move while the list is laying out.
                    if (changed) {
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                // The whole range is rebound because the previously checked row
                                // could be anywhere in the list.
                                notifyItemRangeChanged(0, mPacks.size());
                            }
                        });
                    }
                    // The position is reported even when no flag changed.
                    if (mListener != null) {
                        mListener.onFocusChangePosition(position);
                    }
                }
            });
        }
    }
}
