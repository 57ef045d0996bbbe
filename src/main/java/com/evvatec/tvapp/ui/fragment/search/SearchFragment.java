/*
 * Runs a TV search screen. Presses on an on-screen keyboard build a query in a text view, and each
 * press posts runnables on one Handler that fetch suggestions and results from the SDK media
 * manager. Suggestions fill a horizontal row whose height animates open or shut. Results fill an
 * ArrayObjectAdapter shown in a four-column child VerticalGridSupportFragment, or a single
 * no-match message when empty. selectedItemIndex is written by the grid's selection listener and
 * read by onResume focus handling, by selection restore and by notifyDataSetChange.
 * onActivityCreated must build the views and child grid before listeners attach, and onDestroyView
 * drops any pending fetch.
 */
package com.evvatec.tvapp.ui.fragment.search;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvatec.tvapp.R;
import com.evvatec.tvapp.enums.ScreenType;
import com.evvatec.tvapp.ui.activity.MainActivity;
import com.evvatec.tvapp.ui.fragment.BaseFragment;
import com.evvatec.tvapp.ui.presenter.SheetPresenter;
import com.evvatec.tvapp.util.AnalyticsUtils;
import com.evvatec.tvapp.util.Constants;
import com.evvatec.tvapp.util.IRecyclerView;
import com.evvatec.tvapp.util.NavigationUtils;
import com.evvatec.tvapp.util.PreferenceUtils;
import com.evvatec.tvapp.util.UiUtils;
import com.yupptv.keyboard.KeyboardHelper;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.MediaCatalog.MediaCatalogManager;
import com.yupptv.ottsdk.model.Card;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Implements the keyboard helper's key listener, so every on-screen key press arrives in
 * onKeyClick, which is the main driver of both searches.
 */
public class SearchFragment extends BaseFragment implements KeyboardHelper.OnKeyClickListener {

    /**
     * Captured in onAttach and used as the Context for resources and inflation; onResume also
     * casts it to MainActivity.
     */
    private Activity mActivity;

    private RelativeLayout searchView;
    private TextView search_bar_view;
    private AppCompatTextView searchResultCount;

    private FrameLayout search_results_frame;
    private VerticalGridSupportFragment mVerticalGridSupportFragment;
    private VerticalGridView mVerticalGridView;

    /**
     * Suggestion row whose layout height is animated between its measured height and
     * R.dimen.search_suggestions by showSearchSuggestionRow.
     */
    private IRecyclerView search_suggestion_view;

    private RecyclerView searchKeyboard;

    /**
     * Holds the Card results of the latest search. It is cleared and refilled on each result
     * callback, and it is attached to the grid only when it is non-empty.
     */
    private ArrayObjectAdapter mAdapter;

    private static final int COLUMNS = 4;

    private View view;

    private SearchSuggestionAdapter suggestionAdapter;

    private List<String> searchSuggestionsList = new ArrayList<>();

    /**
     * -1 means nothing in the grid is selected. onResume then sends focus to the keyboard instead
     * of the grid. The selection listener sets it with indexOf, so it also returns to -1 when the
     * selected item is not in mAdapter.
     */
    private int selectedItemIndex = -1;

    /**
     * Lets showSearchSuggestionRow animate only on a real change between shown and hidden, instead
     * of restarting the animation on every callback.
     */
    private boolean isSearchSuggestionVisible;

    /**
     * The result runnable is always removed before it is posted, so at most one result fetch is
     * pending at a time.
     */
    private final Handler mHandler = new Handler();

    /**
     * The query is read when the runnable runs, not when it is posted, so a queued fetch always
     * uses the latest bar text.
     */
    private final Runnable searchSuggestionRunnable = new Runnable() {
        @Override
        public void run() {
            getSearchSuggestions();
        }
    };

    private final Runnable searchResultRunnable = new Runnable() {
        @Override
        public void run() {
            getSearchResult();
        }
    };

    /**
     * Taken from the "screen_source" argument and passed to analytics as the screen source. It
     * stays null when the argument is absent.
     */
    private String screenSource;

    /**
     * Reading the arguments here sets screenSource before any view is built, so it is ready for
     * every later trackEvents call.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        try {
            Bundle bundle = getArguments();
            if (bundle != null && bundle.containsKey("screen_source")) {
                screenSource = bundle.getString("screen_source");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removing both runnables stops a queued fetch from running after the view is destroyed and
     * touching views and adapters from the old layout.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler.removeCallbacks(searchSuggestionRunnable);
        mHandler.removeCallbacks(searchResultRunnable);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup,
                             Bundle savedInstanceState) {
        view = layoutInflater.inflate(R.layout.us_fragment_search, viewGroup, false);
        return view;
    }

    /**
     * Order matters here. initFragment creates mVerticalGridSupportFragment, and
     * setupEventListener dereferences it, so swapping these two calls would throw a
     * NullPointerException.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initBasicViews(view);
        setOnKeyClickListener(this);
        initFragment(view);
        setupEventListener();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initFragment(View view) {
        searchView = view.findViewById(R.id.searchView);
        search_bar_view = view.findViewById(R.id.search_bar_view);
        // setCompoundDrawables draws the drawable using its own bounds. Without setBounds to its
        // intrinsic size, the icon at the end of the bar would have empty bounds.
        Drawable img = VectorDrawableCompat.create(mActivity.getResources(), R.drawable.ic_search, null);
        img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
        search_bar_view.setCompoundDrawables(null, null, img, null);

        searchResultCount = view.findViewById(R.id.search_result_count);

        search_suggestion_view = view.findViewById(R.id.search_suggestion_view);
        search_suggestion_view.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        search_suggestion_view.setHasFixedSize(true);
        search_suggestion_view.setScaleType(0);
        search_suggestion_view.setScrollStrategy(11);
        // The clicked view's tag holds the plain suggestion text set in onBindViewHolder, not the
        // highlighted span. It is copied into the bar and both fetches run again for it.
        search_suggestion_view.setOnItemListener(new IRecyclerView.OnItemListener() {
            @Override
            public void onItemClick(IRecyclerView iRecyclerView, View view, int i) {
                try {
                    String itemName = (String) view.getTag();
                    search_bar_view.setText(itemName);

                    // A null tag leaves the bar empty, so in that case no fetch runs and no event
                    // is logged.
                    if (search_bar_view.length() > 0) {
                        mHandler.removeCallbacks(searchSuggestionRunnable);
                        mHandler.post(searchSuggestionRunnable);
                        mHandler.removeCallbacks(searchResultRunnable);
                        mHandler.post(searchResultRunnable);
                        // Logs the suggestion dimension. When getSearchResult runs for the same
                        // text, it logs a second Search_Query event carrying the query dimension.
                        trackEvents("Search_Query", null, itemName);
                    }
                } catch (Exception ignore) {
                }
            }

            @Override
            public void onItemPreSelected(IRecyclerView iRecyclerView, View view, int i) {

            }

            @Override
            public void onItemSelected(IRecyclerView iRecyclerView, View view, int i, int i2) {

            }

            @Override
            public void onReviseFocusFollow(IRecyclerView iRecyclerView, View view, int i) {

            }
        });

        suggestionAdapter = new SearchSuggestionAdapter();
        search_suggestion_view.setAdapter(suggestionAdapter);
        // INVISIBLE keeps the row in the layout, because its visible size is controlled by the
        // animated height rather than by GONE.
        search_suggestion_view.setVisibility(View.INVISIBLE);

        LinearLayout keyboardView = view.findViewById(R.id.keyboardView);
        // The helper builds the keyboard RecyclerView with this fragment as its key listener.
        // Focus starts on the keyboard.
        searchKeyboard = UiUtils.getKeyBoardHelperWithCustomKeyBoardColors(mActivity, this).requestKeyboard(7);
        keyboardView.addView(searchKeyboard);
        searchKeyboard.requestFocus();

        search_results_frame = view.findViewById(R.id.search_results_frame);
        // Stays hidden until a result callback or hideShowFragment makes it visible.
        search_results_frame.setVisibility(View.INVISIBLE);

        //add the grid fragment
        if (getChildFragmentManager().findFragmentById(R.id.search_results_frame) == null) {
            // On first creation a new grid fragment is placed in the results frame.
            mVerticalGridSupportFragment = new VerticalGridSupportFragment();
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.search_results_frame, mVerticalGridSupportFragment)
                    .commit();
        } else {
            // After recreation the child fragment manager has already restored the grid fragment,
            // so it is reused rather than stacking a second one in the same frame.
            mVerticalGridSupportFragment = (VerticalGridSupportFragment) getChildFragmentManager().findFragmentById(R.id.search_results_frame);
        }

        // The custom presenter stores the bound grid view in mVerticalGridView. Code that moves or
        // restores the selection needs that field.
        VerticalGridPresenter gridPresenter = new CustomVerticalGridPresenter(1);
        gridPresenter.setNumberOfColumns(COLUMNS);
        gridPresenter.setShadowEnabled(false);
        mVerticalGridSupportFragment.setGridPresenter(gridPresenter);
        mVerticalGridSupportFragment.showTitle(false);
        // Creates an empty Card adapter. The grid does not get an adapter until the first search
        // finishes.
        updateAdapterMap();

        //stop progress
        showProgress(false);
    }

    private void setupEventListener() {
        //items event listeners
        mVerticalGridSupportFragment.setOnItemViewClickedListener(new SearchFragment.ItemViewClickedListener());
        mVerticalGridSupportFragment.setOnItemViewSelectedListener(new SearchFragment.ItemViewSelectedListener());
    }

    /**
     * Sends the raw bar text, including spaces, while getSearchResult trims it. The callback
     * replaces the contents of the shared list, which the suggestion adapter reads directly.
     */
    private void getSearchSuggestions() {

        String queryString = search_bar_view.getText().toString();
        OttSDK.getInstance().getMediaManager().getSearchSuggestions(queryString, new MediaCatalogManager.MediaCatalogCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> queryResultList) {
                searchSuggestionsList.clear();
                searchSuggestionsList.addAll(queryResultList);

                // showSearchSuggestionRow acts only when the state changes, so repeated successes
                // with results do not re-run the expand animation.
                if (queryResultList.size() > 0) {
                    showSearchSuggestionRow(true);
                } else {
                    showSearchSuggestionRow(false);
                }

                suggestionAdapter.notifyDataSetChanged();
                showProgress(false);
            }

            @Override
            public void onFailure(com.yupptv.ottsdk.model.Error error) {
                searchSuggestionsList.clear();
                showSearchSuggestionRow(false);
            }
        });
    }

    /**
     * Expands only when the row is hidden, isShow is true and the list is non-empty. Collapses
     * only when the row is visible and the list is empty, whatever isShow says. For example, a
     * visible row with 3 entries and isShow false matches neither branch and stays open, so
     * callers clear the list before passing false.
     */
    private void showSearchSuggestionRow(boolean isShow) {

        if (!isSearchSuggestionVisible && isShow && searchSuggestionsList.size() > 0) {

            // Animates from the current measured height to the dimension over 250 ms. Each frame
            // writes the height into RelativeLayout params, so the row's parent must be a
            // RelativeLayout or the cast throws.
            ValueAnimator translateAnimator = ValueAnimator.ofInt(search_suggestion_view.getMeasuredHeight(), (int) mActivity.getResources().getDimension(R.dimen.search_suggestions));
            translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    int animatedValue = (int) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) search_suggestion_view.getLayoutParams();
                    layoutParams.height = animatedValue;
                    search_suggestion_view.setLayoutParams(layoutParams);
                }
            });
            translateAnimator.setDuration(250);
            translateAnimator.start();

            // Visibility and the flag change at once, while the height keeps growing during the
            // animation.
            search_suggestion_view.setVisibility(View.VISIBLE);
            isSearchSuggestionVisible = true;

        } else if (isSearchSuggestionVisible && searchSuggestionsList.size() < 1) {

            // Shrinks the height to 0. The row is made INVISIBLE right away, so it disappears
            // before the shrink finishes.
            ValueAnimator translateAnimator = ValueAnimator.ofInt(search_suggestion_view.getMeasuredHeight(), 0);
            translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    int animatedValue = (Integer) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) search_suggestion_view.getLayoutParams();
                    layoutParams.height = animatedValue;
                    search_suggestion_view.setLayoutParams(layoutParams);
                }
            });
            translateAnimator.setDuration(250);
            translateAnimator.start();

            search_suggestion_view.setVisibility(View.INVISIBLE);
            isSearchSuggestionVisible = false;
        }
    }

    private void updateAdapterMap() {
        mAdapter = new ArrayObjectAdapter(new SheetPresenter(getActivity()));
    }

    /**
     * With no results, the grid gets a separate one-item adapter holding the formatted no-match
     * message and drawn by NoResultPresenter, and mAdapter stays detached. Otherwise mAdapter is
     * attached and the previous selection is restored.
     */
    private void setSearchResultGridAdapter() {

        if (mAdapter.size() == 0) {
            NoResultPresenter cardPresenter = new NoResultPresenter();
            ArrayObjectAdapter arrayObjectAdapter = new ArrayObjectAdapter(cardPresenter);
            String message = String.format(getString(R.string.search_results_didnt_match), search_bar_view.getText());
            arrayObjectAdapter.add(message);
            mVerticalGridSupportFragment.setAdapter(arrayObjectAdapter);

        } else {
            mVerticalGridSupportFragment.setAdapter(mAdapter);
            if (selectedItemIndex > 0) {
                // Posting runs the selection after the current message, once setAdapter has been
                // handed to the grid. mVerticalGridView is only set after the presenter binds.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        mVerticalGridView.setSelectedPosition(selectedItemIndex);
                    }
                });
            }
        }
        showProgress(false);
    }

    @SuppressLint("StringFormatInvalid")
    private void getSearchResult() {

        // Progress is switched on first. Each exit path, including an empty query, switches it off
        // again.
        showProgress(true);

        String queryString = search_bar_view.getText().toString().trim();

        // For a query of only spaces such as "  ", the trimmed text is empty, so no event is
        // logged, no request is made and progress is just turned off.
        if (!queryString.equalsIgnoreCase("")) {
            trackEvents("Search_Query", search_bar_view.getText().toString(), null);
        }
        if (queryString.length() > 0) {
            OttSDK.getInstance().getMediaManager().getSearchResults(queryString, new MediaCatalogManager.MediaCatalogCallback<List<Card>>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onSuccess(List<Card> queryResultList) {
                    // Results replace the previous contents. A count line is then built from the
                    // adapter size; 12 results for "cat" give "12 " followed by the formatted
                    // search_results_for string.
                    mAdapter.clear();
                    for (Card queryResultItem : queryResultList) {
                        mAdapter.add(queryResultItem);
                    }

                    search_results_frame.setVisibility(View.VISIBLE);

                    try {
                        // Fragment.getString throws if the fragment is no longer attached to a
                        // context. The catch then leaves the previous count text in place.
                        String searchQueryResultText = mAdapter.size() + " " + String.format(getString(R.string.search_results_for), queryString);
                        searchResultCount.setText(searchQueryResultText);
                    } catch (Exception e) {
                    }
                    searchResultCount.setVisibility(View.VISIBLE);

                    setSearchResultGridAdapter();

                    //stop progress
                    showProgress(false);
                }

                @Override
                public void onFailure(com.yupptv.ottsdk.model.Error error) {
                    // The cleared adapter makes setSearchResultGridAdapter show the no-match
                    // message in place of the old results.
                    mAdapter.clear();
                    //hide search result count
                    searchResultCount.setVisibility(View.INVISIBLE);

                    //stop progress
                    showProgress(false);

                    setSearchResultGridAdapter();
                }
            });
        } else {
            //stop progress
            showProgress(false);
        }
    }

    /**
     * Shows or hides the search bar area, result frame and count together. INVISIBLE keeps their
     * layout space.
     */
    public void hideShowFragment(boolean toShow) {
        if (toShow) {
            searchView.setVisibility(View.VISIBLE);
            search_results_frame.setVisibility(View.VISIBLE);
            searchResultCount.setVisibility(View.VISIBLE);
        } else {
            searchView.setVisibility(View.INVISIBLE);
            search_results_frame.setVisibility(View.INVISIBLE);
            searchResultCount.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // requireNonNull throws if this runs without a fragment view. The listener is installed
        // again on every resume.
        BrowseFrameLayout contentView = Objects.requireNonNull(getView()).findViewById(R.id.grid_frame);
        // Left and right step the selection through mAdapter one item at a time and keep focus on
        // the grid. At either end, focus stays where it is; for example, at index 3 of 4 items,
        // right does nothing. Other directions return null, which lets the frame fall back to its
        // normal focus search.
        contentView.setOnFocusSearchListener(new BrowseFrameLayout.OnFocusSearchListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public View onFocusSearch(View focused, int direction) {
                if (direction == View.FOCUS_LEFT) {
                    if (selectedItemIndex > 0) {
                        mVerticalGridView.setSelectedPositionSmooth(--selectedItemIndex);
                        return mVerticalGridView;
                    }
                    return focused;
                } else if (direction == View.FOCUS_RIGHT) {
                    if (selectedItemIndex < mAdapter.size() - 1) {
                        mVerticalGridView.setSelectedPositionSmooth(++selectedItemIndex);
                        return mVerticalGridView;
                    }
                    return focused;
                }
                return null;
            }
        });

        // Only when this fragment is top-most: restore visibility, then focus the keyboard if the
        // grid is not bound or nothing is selected, otherwise focus the grid.
        if (((MainActivity) mActivity).isThisTopFragment(this)) {

            if (searchView.getVisibility() != View.VISIBLE) {
                hideShowFragment(true);
            }

            if (mVerticalGridView == null || selectedItemIndex <= -1) {
                searchKeyboard.requestFocus();
            } else {
                mVerticalGridView.requestFocus();
            }
        }
    }

    /**
     * Dispatches on the key's first code to edit the bar text, then acts on the new length. For
     * example, "ca" plus "t" gives "cat" and posts both fetches. Deleting down to "" clears
     * results and suggestions and hides the result frame and count.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onKeyClick(Keyboard.Key pKey) {

        switch (pKey.codes[0]) {
            case 32:
                String stringWithSpace = search_bar_view.getText().toString();
                // Appends a space. Suggestions see it, but result fetches trim it away.
                search_bar_view.setText(stringWithSpace + ' ');
                break;

            case -5:
                String text = search_bar_view.getText().toString();
                // Delete on an empty bar leaves it empty, which leads to the clearing branch
                // below.
                if (text.length() > 0) {
                    text = text.substring(0, text.length() - 1);
                    search_bar_view.setText(text);
                }
                if (mAdapter.size() < 0) {
                    searchResultCount.setVisibility(View.INVISIBLE);
                }
                break;

            case 123124:
                // The pending suggestion fetch is cancelled before clearing, so it cannot refill
                // the row. A pending result fetch finds the bar empty when it runs and makes no
                // request.
                mHandler.removeCallbacks(searchSuggestionRunnable);

                searchSuggestionsList.clear();
                suggestionAdapter.notifyDataSetChanged();
                showSearchSuggestionRow(false);

                //clear search string with bar text
                search_bar_view.setText("");

                if (mAdapter.size() < 0) {
                    searchResultCount.setVisibility(View.INVISIBLE);
                }
                break;

            default:
                String string = search_bar_view.getText().toString();
                // Any other key appends its label to the query.
                search_bar_view.setText(string + pKey.label);
                break;
        }

        if (search_bar_view.length() > 0) {
            // Suggestions are posted without removing an earlier post, unlike results, which are
            // replaced.
            mHandler.post(searchSuggestionRunnable);

            mHandler.removeCallbacks(searchResultRunnable);
            mHandler.post(searchResultRunnable);
        } else {
            // Clearing mAdapter also empties the grid when mAdapter is the attached adapter.
            mAdapter.clear();

            mHandler.removeCallbacks(searchSuggestionRunnable);
            searchSuggestionsList.clear();
            suggestionAdapter.notifyDataSetChanged();
            showSearchSuggestionRow(false);

            //hide search result count
            search_results_frame.setVisibility(View.INVISIBLE);
            searchResultCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Notify adapter item data change for all data card
     */
    public void notifyDataSetChange(Card data, boolean overlap) {
        // Does nothing until the grid has been bound and the adapter exists. With overlap false,
        // the card is replaced in place: at its own index if indexOf finds an equal card,
        // otherwise at selectedItemIndex. With overlap true, the whole search runs again.
        if (mVerticalGridView == null || mAdapter == null) {
            return;
        }
        try {
            if (!overlap) {
                int index = mAdapter.indexOf(data);
                if (index == -1) {
                    index = selectedItemIndex;
                    mAdapter.replace(index, data);
                } else {
                    mAdapter.replace(index, data);
                }
                // Notifies from the replaced index to the end; for example, index 2 in 10 items
                // notifies 8 positions.
                mAdapter.notifyArrayItemRangeChanged(index, mAdapter.size() - index);

                // Changes within the first Constants.ITEM_REQUEST_COUNT positions set the reload
                // flag.
                if (index <= Constants.ITEM_REQUEST_COUNT) {
                    PreferenceUtils.instance(getActivity())
                            .setBooleanPreference("pref_key_reload_row_data", true);
                }
            } else {
                // Re-posting the result runnable re-runs the search with the current bar text,
                // which refills mAdapter.
                mHandler.removeCallbacks(searchResultRunnable);
                mHandler.post(searchResultRunnable);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets the alignment properties of the vertical grid view.
     */
    private final class CustomVerticalGridPresenter extends VerticalGridPresenter {
        /**
         * Forwards the zoom argument as the leanback focus zoom factor and turns the focus dimmer
         * on.
         */
        private CustomVerticalGridPresenter(int zoomLevel) {
            super(zoomLevel, true);
        }

        @Override
        public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
            super.onBindViewHolder(holder, item);
            // Every bind refreshes mVerticalGridView, the field that focus, selection and notify
            // code read.
            mVerticalGridView = ((VerticalGridPresenter.ViewHolder) holder).getGridView();
            mVerticalGridView.setItemAlignmentOffset(0);
            mVerticalGridView.setItemAlignmentOffsetPercent(
                    VerticalGridView.ITEM_ALIGN_OFFSET_PERCENT_DISABLED);
            // With the percent offsets disabled, the focused row is placed a fixed pixel offset
            // from the top of the window, taken from the margin dimension.
            mVerticalGridView.setWindowAlignmentOffset(getResources().
                    getDimensionPixelSize(R.dimen.search_result_vertical_grid_margin_top));
            mVerticalGridView.setWindowAlignmentOffsetPercent(
                    VerticalGridView.WINDOW_ALIGN_OFFSET_PERCENT_DISABLED);
            mVerticalGridView.setWindowAlignment(0);
        }
    }

    /**
     * Reads the fragment's shared searchSuggestionsList directly, so every change to that list
     * needs notifyDataSetChanged to reach the row.
     */
    private final class SearchSuggestionAdapter extends RecyclerView.Adapter<SearchSuggestionAdapter.SuggestionViewHolder> {

        @Override
        public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.us_item_search_suggestion, parent, false);
            // Item views are made focusable so D-pad navigation can move across suggestions.
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            return new SuggestionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final SuggestionViewHolder holder, int position) {
            String suggestionName = searchSuggestionsList.get(position);

            holder.suggestionTextView.setText(getHighlightedText(suggestionName));
            // The tag keeps the plain string for the click handler, because the displayed text
            // carries spans.
            holder.suggestionTextView.setTag(suggestionName);
        }

        @Override
        public int getItemCount() {
            return searchSuggestionsList.size();
        }

        final class SuggestionViewHolder extends RecyclerView.ViewHolder {
            private TextView suggestionTextView;

            private SuggestionViewHolder(View view) {
                super(view);
                suggestionTextView = (TextView) view;
            }
        }

        /**
         * Finds the query case-insensitively and colors that range white. For example, "Batman"
         * with query "bat" gives index 0 and a span over 0 to 3. If the query is not found, index
         * -1 makes setSpan throw, and the plain string is returned.
         */
        private CharSequence getHighlightedText(String string) {
            SpannableString word = new SpannableString(string);
            String queryText = search_bar_view.getText().toString();
            try {
                int index = string.toLowerCase().indexOf(queryText.toLowerCase());
                word.setSpan(new ForegroundColorSpan(Color.WHITE), index, index + queryText.length(), 0);
                return word;
            } catch (Exception e) {
                return string;
            }
        }
    }

    /**
     * Navigates to the clicked item's details, then logs a result event, which trackEvents records
     * only for Card items.
     */
    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {
            //Show item details
            NavigationUtils.performItemClickNavigation(getActivity(), item, false, null);
            trackEvents(item);
        }
    }

    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {
            // indexOf returns -1 for anything not in mAdapter, such as the no-match message
            // string.
            selectedItemIndex = mAdapter.indexOf(item);
        }
    }

    /**
     * Draws the no-match message as a fixed-size, centered text view. It is not focusable, so
     * D-pad focus does not land on it.
     */
    private class NoResultPresenter extends Presenter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            AppCompatTextView cardView = new AppCompatTextView(parent.getContext(), null, R.style.style_details_description_title);
            cardView.setLayoutParams(new ViewGroup.LayoutParams((int) getResources().getDimension(R.dimen.search_no_result_card_width),
                    (int) getResources().getDimension(R.dimen.search_no_result_card_height)));
            cardView.setFocusable(false);
            cardView.setFocusableInTouchMode(false);
            cardView.setGravity(Gravity.CENTER);
            cardView.setTextColor(getResources().getColor(R.color.card_title_color));
            cardView.setBackgroundColor(getResources().getColor(R.color.us_transparent));
            return new ViewHolder(cardView);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            ((AppCompatTextView) viewHolder.view).setText((String) item);
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {
        }
    }

    /**
     * Blank or null query and suggestion values are left out of the dimensions, so an event may
     * carry neither. A NullPointerException from the analytics call is caught here and dropped.
     */
    private void trackEvents(String eventName, String query, String suggestion) {
        try {
            HashMap<String, String> dimensions = new HashMap<>();
            if (query != null && query.trim().length() > 0) {
                dimensions.put("Query", query);
            }

            if (suggestion != null && suggestion.trim().length() > 0) {
                dimensions.put(AnalyticsUtils.ATTRIBUTE_SEARCH_SUGGESTIONS, suggestion);
            }

            AnalyticsUtils.getInstance().trackAnalyticsEvent(ScreenType.SECTION_SCREEN, screenSource,
                    null, null, eventName, "Not_Available", dimensions);
        } catch (NullPointerException e) {
        }
    }

    /**
     * Only Card items produce a Search_Results event with the search-page source. Any other object
     * type is ignored.
     */
    private void trackEvents(Object object) {
        if (object != null && object instanceof Card) {
            String sourceScreen = AnalyticsUtils.ATTRIBUTE_VALUE_SOURCE_SEARCH_PAGE;
            AnalyticsUtils.getInstance().trackAnalyticsEvent(ScreenType.SEARCH, null, null,
                    null, "Search_Results", sourceScreen);
        }
    }
}
