package com.evvatec.tvapp.ui.fragment.submenu;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evvatec.tvapp.R;
import com.evvatec.tvapp.ui.fragment.BaseFragment;
import com.evvatec.tvapp.ui.widget.YuppTextView;
import com.evvatec.tvapp.util.NavigationUtils;

/**
 * Parent Fragment for base layout of Sub-Menu fragment
 * <p/>
 * Contains view initialization for Sub-Menu Fragment View and
 * the focus and click handling of the search icon
 */

public class ParentSubMenuFragment extends BaseFragment {

    private LinearLayout dateAndTimeFilterLayout, selectCategoryLayout;
    private RelativeLayout subMenuHeaderLayout;
    private ImageView search_icon;
    private YuppTextView search_hint;

    /**
     * Method to initialize views and user interaction listeners for search icon for sub menu fragment
     * @param rootView the parent view for this fragment
     */
    public void initParentSubMenuFragmentViews(View rootView) {
        dateAndTimeFilterLayout = (LinearLayout)rootView.findViewById(R.id.date_time_filter);
        selectCategoryLayout = (LinearLayout)rootView.findViewById(R.id.select_category);
        subMenuHeaderLayout = (RelativeLayout)rootView.findViewById(R.id.submenu_header_layout);

        search_icon = (ImageView) rootView.findViewById(R.id.search_icon);
        search_hint = (YuppTextView) rootView.findViewById(R.id.search_hint);

        // The inflated layout must contain search_icon and search_hint; search_icon is used right
        // away, so a layout without it throws here.
        search_icon.setBackgroundResource(R.drawable.ic_search_static);
        // Swaps the hover drawable in on focus and the static one back on blur, so exactly one of
        // the two is shown at any time.
        search_icon.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus){
                    search_icon.setBackgroundResource(R.drawable.ic_search_hover);
                }else {
                    search_icon.setBackgroundResource(R.drawable.ic_search_static);
                }
            }
        });

        search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is null once the fragment is detached; a click then does nothing.
                if (null != getActivity()) {
                    NavigationUtils.navigateToSearch(getActivity(), "");
                }
            }
        });
    }
}
