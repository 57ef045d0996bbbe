/*
 * Shows an up-next screen over the player: the first card in the section passed in the arguments
 * becomes the item to play next, and the remaining cards fill one recommendation row in a child
 * RowsSupportFragment. The lifecycle sets things up in order: onAttach splits the cards,
 * onCreateView binds the views and child fragment, and onActivityCreated fills them. A ten-second
 * CountDownTimer shows the time left, and when it finishes it opens the up-next item. Clicking the
 * item or a recommendation opens it at once instead. Each of these paths then removes this
 * fragment. A posted Runnable moves focus between the item image and the row and decides whether
 * the countdown runs.
 */
package com.evvatec.tvapp.ui.fragment.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.NonOverlappingLinearLayout;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvatec.tvapp.R;
import com.evvatec.tvapp.data.factory.RowAdapterFactory;
import com.evvatec.tvapp.enums.PosterType;
import com.evvatec.tvapp.enums.ScreenType;
import com.evvatec.tvapp.ui.interfaces.FragmentHost;
import com.evvatec.tvapp.ui.widget.helper.HeaderItemWithControls;
import com.evvatec.tvapp.ui.widget.helper.ListRowWithControls;
import com.evvatec.tvapp.util.AnalyticsUtils;
import com.evvatec.tvapp.util.Constants;
import com.evvatec.tvapp.util.NavigationUtils;
import com.evvatec.tvapp.util.PlayerUtils;
import com.evvatec.tvapp.util.PreferenceUtils;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.model.Card;
import com.yupptv.ottsdk.model.Section;

import java.util.List;

public class UpNextPlayItemFragment extends Fragment {

    private View mFragmentView;

    /**
     * First card of the section. It stays null when the section is missing or has no cards, and
     * then setData is skipped.
     */
    private Card mUpNextPlayItem;
    private Context mContext;
    private FragmentHost mFragmentHost;
    private FragmentActivity mActivity;

    private ImageView mUpNextPlayItemImage;
    private TextView mUpNextPlayItemTitle;
    private TextView mUpNextPlayItemDescription;
    private TextView mUpNextPlayItemTimerText;

    private TextView mDockUpNextPlayItemTitle;
    private TextView mDockUpNextPlayItemTimerText;

    private Drawable mDefaultCardImage;

    private RowsSupportFragment mRowsFragment;
    private Section.SectionData sectionData;
    /**
     * All cards after the first, as a subList view of the section's list. It is empty when the
     * section holds a single card.
     */
    private List<Card> mRecommendationCards;
    private ArrayObjectAdapter mRowsAdapter;
    private CountDownTimer countDownTimer = null;
    private String timertext = "";

    NonOverlappingLinearLayout mDockUpNextLayout;

    /**
     * Last code passed to requestFocusItems, starting at 0. Only 20 sends focus to the
     * recommendation row; any other value focuses the item image.
     */
    private int mcode = 0;
    /**
     * Set when the countdown is stopped for focus moving to the row, for pause or for destroy.
     * Each tick clears it. showHideUpNextItem reads it to hide the docked timer.
     */
    private boolean isRemoveUpNext = false;
    private long DEFAULT_TIMER_TIME = 10000;
    /**
     * Milliseconds already counted down, so a new timer runs only for what is left. Example: a
     * tick with 6000 ms remaining stores 4000, so after a pause the next timer runs 10000 - 4000 =
     * 6000 ms.
     */
    private long TIMER_TIME = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;
        mActivity = getActivity();
        try {
            // A missing arguments Bundle or a host that is not a FragmentHost throws, and the
            // catch sets sectionData to null so that no data is shown.
            sectionData = getArguments().getParcelable(Constants.ITEM);
            mFragmentHost = (FragmentHost) getActivity();
            if (sectionData != null) {
                List<Card> cards = sectionData.getCards();
                if (cards.size() > 0) {
                    mUpNextPlayItem = cards.get(0);
                    mRecommendationCards = cards.subList(1, cards.size());
                }
            }
        } catch (Exception e) {
            sectionData = null;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Image used by Glide both as the placeholder and on load error. It must exist before
        // setData runs, which needs the views from onCreateView.
        mDefaultCardImage = mActivity.getResources().getDrawable(R.drawable.empty_state_sheet_poster);
        if (sectionData != null && mUpNextPlayItem != null)
            setData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.fragment_up_next, container, false);
        initializeFragment();
        return mFragmentView;
    }

    private void initializeFragment() {
        mUpNextPlayItemImage = (ImageView) mFragmentView.findViewById(R.id.upNextPlayItemImage);
        mUpNextPlayItemTitle = (TextView) mFragmentView.findViewById(R.id.up_next_play_item_title);
        mUpNextPlayItemDescription = (TextView) mFragmentView.findViewById(R.id.up_next_play_item_description);
        mUpNextPlayItemTimerText = (TextView) mFragmentView.findViewById(R.id.up_next_timer);

        mDockUpNextLayout = (NonOverlappingLinearLayout) mFragmentView.findViewById(R.id.up_next_dock_layout);
        mDockUpNextPlayItemTitle = (TextView) mFragmentView.findViewById(R.id.up_next_play_item_title_dock);
        mDockUpNextPlayItemTimerText = (TextView) mFragmentView.findViewById(R.id.up_next_timer_dock);

        // When the fragment is recreated, the child fragment manager already holds the rows
        // fragment, so it is reused instead of adding a second one.
        if (getChildFragmentManager().findFragmentById(R.id.recommendation_rows_layout) == null) {
            mRowsFragment = new RowsSupportFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.recommendation_rows_layout, mRowsFragment).commit();
        } else {
            mRowsFragment = (RowsSupportFragment) getChildFragmentManager().findFragmentById(R.id.recommendation_rows_layout);
        }
        mUpNextPlayItemImage.setOnClickListener(mOnClickListener);

        // Host player state 2 picks the docked compact layout and 1 picks the full layout. Any
        // other value keeps the layout's own visibility. setNextItem repeats this check once the
        // data is bound.
        if (mFragmentHost != null && mFragmentHost.getPlayerState() == 2) {
            showHideUpNextItem(false);
        } else if (mFragmentHost != null && mFragmentHost.getPlayerState() == 1) {
            showHideUpNextItem(true);
        }


    }

    private synchronized void loadRows() {
        // With one card there are no recommendations, so no row is added and focus is not
        // requested from here.
        if (mRecommendationCards.size() > 0) {
            try {
                // The header takes the up-next card's type. The PosterType switch below uses it to
                // decide whether the row is shown at all.
                HeaderItemWithControls headerItem = new HeaderItemWithControls(0L, "Recommendations",
                        "",
                        mUpNextPlayItem.getCardType(), null);
                ListRowWithControls cardsListRow = new ListRowWithControls(headerItem, mRecommendationCards);
                HeaderItem gridHeader = new HeaderItem(cardsListRow.getHeaderItem().getName());
                ListRow listRow = new ListRow(gridHeader, new RowAdapterFactory(mContext).getRowAdapter(cardsListRow).createListRowAdapter(false));
                if (cardsListRow.getData() != null) {
                    switch (PosterType.getPosterType(cardsListRow.getHeaderItem().getType())) {
                        case BAND_POSTER:
                        case CONTENT_POSTER:
                        case ICON_POSTER:
                        case BOX_POSTER:
                        case INFO_POSTER:
                        case PINUP_POSTER:
                        case LIVE_POSTER:
                        case ROLLER_POSTER:
                        case SHEET_POSTER:
                        case COMMON_POSTER:
                        case SQUARE_POSTER:
                            // Only these poster types add the row. For any other type the adapter
                            // stays empty, and a later code 20 cannot move focus to the rows.
                            mRowsAdapter.add(listRow);
                            break;
                    }
                    // Code 19 is not 20, so this focuses the item image and starts the countdown.
                    requestFocusItems(19);
                }
            } catch (Exception e) {
            }
        }
    }

    private void setData() {
        // setupRows must come first, because loadRows adds to the mRowsAdapter it creates.
        setupRows();
        loadRows();
        setNextItem();
    }

    private void setupRows() {
        mRowsFragment.setOnItemViewClickedListener(mOnItemViewClickedListener);
        mRowsFragment.setExpand(true);

        ListRowPresenter listRowPresenter = new ListRowPresenter(FocusHighlight.ZOOM_FACTOR_SMALL);
        listRowPresenter.setShadowEnabled(false);
        mRowsAdapter = new ArrayObjectAdapter(listRowPresenter);
        mRowsFragment.setAdapter(mRowsAdapter);
    }

    private void setNextItem() {
        Card.PosterDisplay display = mUpNextPlayItem.getDisplay();
        mUpNextPlayItemTitle.setText(display.getTitle());

        // The docked layout shows the parent name, while the full layout shows the card's own
        // title.
        mDockUpNextPlayItemTitle.setText(display.getParentName());

        mUpNextPlayItemDescription.setText(display.getSubtitle1());

        Glide.with(mActivity)
                .load(OttSDK.getInstance().getMediaManager().getImageAbsolutePath(display.getImageUrl()))
                .error(mDefaultCardImage)
                .placeholder(mDefaultCardImage)
                .into(mUpNextPlayItemImage);

        if (mFragmentHost != null && mFragmentHost.getPlayerState() == 2) {
            showHideUpNextItem(false);
        } else if (mFragmentHost != null && mFragmentHost.getPlayerState() == 1) {
            showHideUpNextItem(true);
        }
    }

    private OnItemViewClickedListener mOnItemViewClickedListener = new OnItemViewClickedListener() {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {

            // Opening a suggestion records the analyticsAutoPlay preference as false. Opening the
            // up-next item, by click or by the timer, records it as true.
            AnalyticsUtils.getInstance().trackLocalyticsEvent(ScreenType.UP_NEXT_PLAY_ITEM, "", PlayerUtils.getPlayerType(item), item, "", "UpNext>Suggestion>Click", "");
            PreferenceUtils.instance(mActivity).setBooleanPreference("analyticsAutoPlay", false);
            NavigationUtils.performItemClickNavigation(mActivity, item, false, null);
            removeUpNextFrag();
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AnalyticsUtils.getInstance().trackLocalyticsEvent(ScreenType.UP_NEXT_PLAY_ITEM, "", PlayerUtils.getPlayerType(mUpNextPlayItem), mUpNextPlayItem, "", "UpNext>Click", "");
            // remove old countDownTimer (if any)
            removeCountDownTimer();

            PreferenceUtils.instance(mActivity).setBooleanPreference("analyticsAutoPlay", true);
            NavigationUtils.performItemClickNavigation(mActivity, mUpNextPlayItem, false, null);
            removeUpNextFrag();
        }
    };

    /**
     * Focus work is posted instead of run inline. removeCallbacks in requestFocusItems merges
     * repeated requests made before the handler runs into a single run that uses the latest code.
     */
    private Handler requestHandler = new Handler();

    public void requestFocusItems(int code) {
        mcode = code;
        requestHandler.removeCallbacks(requestFocusRunnable);
        requestHandler.post(requestFocusRunnable);
    }

    private Runnable requestFocusRunnable = new Runnable() {
        @Override
        public void run() {
            // The post can run after the fragment is detached, and touching views or resources
            // then would fail.
            if (!isAdded() || getActivity() == null)
                return;

            if (mcode != 0 && mcode == 20 && mRowsFragment != null
                    && mRowsFragment.getVerticalGridView() != null && mRowsFragment.getAdapter() != null
                    && mRowsFragment.getAdapter().size() > 0) {
                // With focus on the row, autoplay stops. The focus overlay and the main timer text
                // are dropped, and isRemoveUpNext also hides the docked timer on the next dock
                // switch.
                removeCountDownTimer();
                mFragmentView.findViewById(R.id.focus_overlay).setBackground(null);
                mUpNextPlayItemImage.clearFocus();
                mRowsFragment.getVerticalGridView().requestFocus();
                mUpNextPlayItemTimerText.setVisibility(View.GONE);
                isRemoveUpNext = true;
            } else {
                if (mRowsFragment != null && mRowsFragment.getVerticalGridView() != null) {
                    mRowsFragment.getVerticalGridView().clearFocus();
                }
                mFragmentView.findViewById(R.id.focus_overlay).setBackground(getResources().getDrawable(R.drawable.item_focus_without_inner_shadow));
                mUpNextPlayItemImage.requestFocus();
                // A countdown that is already running is not restarted, so repeated focus requests
                // keep its progress.
                if (countDownTimer == null) {
                    upNextCountDown();
                    countDownTimer.start();
                }
            }
        }
    };

    private void upNextCountDown() {
        // The duration is the remaining time, and ticks come every 1000 ms. A fresh timer after
        // removeUpNextFrag runs the full 10000 ms.
        countDownTimer = new CountDownTimer((DEFAULT_TIMER_TIME - TIMER_TIME), 1000) {
            @SuppressLint("DefaultLocale")
            public void onTick(long millisUntilFinished) {
                if (!isAdded())
                    return;

                // millisUntilFinished counts down within this timer, but DEFAULT_TIMER_TIME minus
                // it still gives the total elapsed time even after a restart. Example: a restarted
                // 6000 ms timer ticking at 5000 stores 5000.
                TIMER_TIME =  (DEFAULT_TIMER_TIME - millisUntilFinished);
                isRemoveUpNext = false;
                try {
                    // Integer division truncates, so 9999 ms shows as 09. The seconds are
                    // zero-padded to two digits.
                    timertext = getString(R.string.coming_up_next, String.format("%02d", millisUntilFinished / 1000));
                    SpannableStringBuilder ssb = new SpannableStringBuilder(timertext);
                    // A fixed character range of the formatted text is colored. If the text is
                    // shorter, setSpan throws and the catch skips that tick's update.
                    ssb.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.us_international_orange)), 18, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The countdown shows in whichever layout is visible: the docked timer text or
                    // the full one.
                    if (mDockUpNextLayout.getVisibility() == View.VISIBLE) {
                        mDockUpNextPlayItemTimerText.setText(ssb, TextView.BufferType.SPANNABLE);
                        mDockUpNextPlayItemTimerText.setVisibility(View.VISIBLE);
                    } else {
                        mUpNextPlayItemTimerText.setText(ssb, TextView.BufferType.SPANNABLE);
                        mUpNextPlayItemTimerText.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ignored) {
                }
            }

            public void onFinish() {
                if (!isAdded())
                    return;
                // Clears the field before navigating, so no later focus request sees a finished
                // timer as running.
                removeCountDownTimer();
                AnalyticsUtils.getInstance().trackLocalyticsEvent(ScreenType.UP_NEXT_PLAY_ITEM, "", PlayerUtils.getPlayerType(mUpNextPlayItem), mUpNextPlayItem, "", "UpNext>AutoPlay", "");
                PreferenceUtils.instance(mActivity).setBooleanPreference("analyticsAutoPlay", true);
                NavigationUtils.performItemClickNavigation(mActivity, mUpNextPlayItem, false, null);
                removeUpNextFrag();
            }
        };
    }

    private void removeCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is dropped, and removeUpNextFrag also resets the elapsed time to zero.
        countDownTimer = null;
        isRemoveUpNext = true;
        removeUpNextFrag();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling here makes onResume create a new timer from TIMER_TIME, so the countdown
        // resumes instead of starting over.
        mUpNextPlayItemTimerText.setVisibility(View.GONE);
        removeCountDownTimer();
        isRemoveUpNext = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays the last focus code: 20 returns focus to the recommendation row, and anything
        // else refocuses the image and restarts the countdown.
        requestFocusItems(getKeyCode());
    }

    public void showHideUpNextItem(boolean isShow) {
        if (isShow) {
            mUpNextPlayItemImage.setVisibility(View.VISIBLE);
            mUpNextPlayItemTitle.setVisibility(View.VISIBLE);
            mUpNextPlayItemDescription.setVisibility(View.VISIBLE);
            mDockUpNextLayout.setVisibility(View.GONE);
        } else {
            mUpNextPlayItemImage.setVisibility(View.GONE);
            mUpNextPlayItemTitle.setVisibility(View.GONE);
            mUpNextPlayItemDescription.setVisibility(View.GONE);
            mUpNextPlayItemTimerText.setVisibility(View.GONE);
            mDockUpNextLayout.setVisibility(View.VISIBLE);
            // The docked timer is hidden only when the countdown has been stopped. A running
            // countdown keeps updating it on each tick.
            if (isRemoveUpNext)
                mDockUpNextPlayItemTimerText.setVisibility(View.GONE);
        }
    }

    public int getKeyCode() {
        return mcode;
    }

    public void removeUpNextFrag() {
        // Resets the elapsed time so that any later countdown starts from the full duration.
        TIMER_TIME = 0;
        // commitAllowingStateLoss lets this removal run from timer or click callbacks even after
        // the activity has saved its state.
        mActivity.getSupportFragmentManager().beginTransaction()
                .remove(this).commitAllowingStateLoss();
    }
}
