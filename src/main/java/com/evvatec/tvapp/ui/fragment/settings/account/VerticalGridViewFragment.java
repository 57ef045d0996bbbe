/*
 * Lists the account rows of one settings screen in a vertical RecyclerView and routes each row
 * button to another screen. onCreateView builds a VerticalGridAdapter for the type from
 * getScreenType, which subclasses may override, and tells a ParentLeftMenuFragment parent to hide
 * its progress bar. onButtonClicked sets mNeedRefresh whenever it opens a screen. onResume
 * consumes that flag once and rebinds all rows, so values changed on the other screen appear on
 * return.
 */
package com.evvatec.tvapp.ui.fragment.settings.account;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evvatec.tvapp.R;
import com.evvatec.tvapp.data.listener.OnButtonClickListener;
import com.evvatec.tvapp.enums.ScreenType;
import com.evvatec.tvapp.ui.fragment.settings.ParentLeftMenuFragment;
import com.evvatec.tvapp.ui.fragment.settings.VerticalGridAdapter;
import com.evvatec.tvapp.util.CustomItemDecoration;
import com.evvatec.tvapp.util.NavigationUtils;

/**
 * Account rows of one settings screen. The screen type is the fragment's tag (a ScreenType
 * value); each row button opens the screen its action tag names.
 */
public class VerticalGridViewFragment extends Fragment implements OnButtonClickListener {

    /**
     * It is protected so that subclasses can rebind rows in their own onResume. It is null until
     * onCreateView has run.
     */
    protected VerticalGridAdapter mAdapter;
    /**
     * Set when a row opened another screen, so the rows are rebound on return.
     */
    private boolean mNeedRefresh;

    protected ScreenType getScreenType() {
        return ScreenType.getType(getTag());
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vertical_grid_view, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.vertical_grid_list);
        TextView noDataTV = view.findViewById(R.id.no_data_tv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new CustomItemDecoration(getActivity(), R.drawable.us_vertical_grid_horizontal_divider));
        ScreenType type = getScreenType();
        // PROFILE is used when the tag maps to no ScreenType, so the adapter is never built with a
        // null type.
        mAdapter = new VerticalGridAdapter(getActivity(), type != null ? type : ScreenType.PROFILE);
        // The fragment is the adapter's click listener, which is how row buttons reach
        // onButtonClicked.
        mAdapter.setOnButtonClickListener(this);
        recyclerView.setAdapter(mAdapter);
        // Screen types the adapter has no rows for show the no-data text instead.
        if (mAdapter.getItemCount() == 0) {
            noDataTV.setText(R.string.no_data_found);
            noDataTV.setVisibility(View.VISIBLE);
        }
        Fragment parent = getParentFragment();
        // The progress bar belongs to the left-menu parent, so it is hidden only when that is the
        // actual parent.
        if (parent instanceof ParentLeftMenuFragment) {
            ((ParentLeftMenuFragment) parent).hideProgressBar();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mNeedRefresh) {
            mNeedRefresh = false;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onButtonClicked(Button button, int position) {
        FragmentActivity activity = getActivity();
        // A click is ignored after the fragment is detached, or when the button's tag is not an
        // Integer action code.
        if (activity == null || !(button.getTag() instanceof Integer)) {
            return;
        }
        // The flag is set before the switch and cleared again in the default branch, so it stays
        // true only when a screen was actually opened.
        mNeedRefresh = true;
        switch ((Integer) button.getTag()) {
            case VerticalGridAdapter.ACTION_CHANGE_PASSWORD:
                NavigationUtils.navigateToChangePassword(activity);
                break;
            case VerticalGridAdapter.ACTION_CHANGE_MOBILE:
                // The two mobile actions open the same screen and differ only in the first
                // ScreenType passed.
                NavigationUtils.navigateToUpdateMobile(activity, ScreenType.UPDATE_MOBILE, ScreenType.PROFILE);
                break;
            case VerticalGridAdapter.ACTION_VERIFY_MOBILE:
                NavigationUtils.navigateToUpdateMobile(activity, ScreenType.MOBILE_VERIFY, ScreenType.PROFILE);
                break;
            case VerticalGridAdapter.ACTION_EDIT_CARD_DETAILS:
                // No saved payment profile is known to the app, so none is passed.
                NavigationUtils.navigateToUpdateCardDetails(activity, null, null);
                break;
            case VerticalGridAdapter.ACTION_REDEEM_VOUCHER:
                NavigationUtils.navigateToRedeemVoucher(activity);
                break;
            default:
                mNeedRefresh = false;
                break;
        }
    }
}
