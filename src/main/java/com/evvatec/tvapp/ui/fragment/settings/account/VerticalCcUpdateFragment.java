package com.evvatec.tvapp.ui.fragment.settings.account;

import com.evvatec.tvapp.enums.ScreenType;
import com.evvatec.tvapp.util.Constants;

/**
 * Billing information: the saved card row, whose button opens the card update form (request 114).
 * The row is rebound when the card form has flagged Constants.isCcUpdateNeedRefresh.
 */
public class VerticalCcUpdateFragment extends VerticalGridViewFragment {

    @Override
    protected ScreenType getScreenType() {
        return ScreenType.BILLING_INFORMATION;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Constants.isCcUpdateNeedRefresh) {
            Constants.isCcUpdateNeedRefresh = false;
            mAdapter.notifyDataSetChanged();
        }
    }
}
