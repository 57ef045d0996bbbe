/*
 * Shows a paged transaction history fetched through the SDK PaymentManager, 30 items per request.
 * intFragment sets up the RecyclerView and starts at page 0. makeApiCall requests the current page
 * and either creates the adapter or passes the page to it. The scroll listener asks for the next
 * page once the last item is on screen. loadMoreData gates those requests: it is cleared when a
 * load is scheduled and set again only when a page returns items, so an empty or failed page stops
 * further paging.
 */
package com.evvatec.tvapp.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvatec.tvapp.R;
import com.evvatec.tvapp.ui.fragment.settings.VerticalTransactionHistoryAdapter;
import com.evvatec.tvapp.util.CustomItemDecoration;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.Payment.PaymentManager;
import com.yupptv.ottsdk.model.Error;
import com.yupptv.ottsdk.model.payments.TransactionHistory;

import java.util.List;

public class TransactionFragment extends Fragment {

    private RecyclerView transactionView;
    private ProgressBar progressBar;
    private TextView noDataTV;
    private LinearLayout transactionHeader;
    private Context mContext;


    private VerticalTransactionHistoryAdapter verticalTransactionHistoryAdapter;
    /**
     * Page size sent as the item count of every request.
     */
    private static final int ITEM_COUNT = 30;
    /**
     * Zero-based page index, raised by one before each scroll-triggered request.
     */
    private int pageNo = 0;
    /**
     * True while another page may be requested; the scroll listener checks and clears it.
     */
    private boolean loadMoreData = true;
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * Static, so one value is shared by every instance; it is reset to 0 when the adapter is
     * created and grows by the size of each later page.
     */
    public static int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaction, container, false);
        intFragment(view);
        return view;
    }

    public void intFragment(View view) {

        transactionView = (RecyclerView) view.findViewById(R.id.transaction_list);
        noDataTV = (TextView) view.findViewById(R.id.no_data_tv);
        transactionHeader = (LinearLayout) view.findViewById(R.id.transaction_header);

        // mContext is set in onAttach, which runs before onCreateView, so it is available here.
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        transactionView.setLayoutManager(mLayoutManager);
        transactionView.addItemDecoration(new CustomItemDecoration(mContext, R.drawable.us_vertical_grid_horizontal_divider));
        transactionView.setHasFixedSize(true);
        transactionView.addOnScrollListener(onScrollListener);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        transactionView.setVisibility(View.GONE);
        transactionHeader.setVisibility(View.GONE);

        // A recreated view starts again from the first page with a new adapter.
        pageNo = 0;
        verticalTransactionHistoryAdapter = null;
        makeApiCall();
    }

    private void makeApiCall() {
        progressBar.setVisibility(View.VISIBLE);
        PaymentManager paymentManager = OttSDK.getInstance().getPaymentManager();

        paymentManager.getTransactionHistory(pageNo, ITEM_COUNT, new PaymentManager.PaymentCallback<List<TransactionHistory>>() {
            @Override
            public void onSuccess(List<TransactionHistory> transactionHistories) {

                // Drops the result once the fragment has lost its activity, so no views are
                // touched.
                if (getActivity() == null) {
                    return;
                }

                progressBar.setVisibility(View.GONE);
                if (transactionHistories != null) {
                    int itemCount = transactionHistories.size();
                    if (itemCount > 0) {
                        loadMoreData = true;
                        noDataTV.setVisibility(View.GONE);
                        transactionView.setVisibility(View.VISIBLE);
                        transactionHeader.setVisibility(View.VISIBLE);

                        // The first non-empty page creates the adapter; later pages go to
                        // updateData and add their size to position, so pages of 30 then 12 leave
                        // position at 0 and then 12.
                        if (verticalTransactionHistoryAdapter == null) {
                            position = 0;
                            verticalTransactionHistoryAdapter = new VerticalTransactionHistoryAdapter(mContext, transactionHistories);
                            transactionView.setAdapter(verticalTransactionHistoryAdapter);
                        } else {
                            verticalTransactionHistoryAdapter.updateData(transactionHistories);
                            TransactionFragment.position += itemCount;
                        }

                        return;
                    }
                }

                // Reached on a null or empty list; paging stops. The empty state shows only when
                // the list holds no items or this was page 0, so an empty page 3 after loaded
                // pages keeps the list visible.
                loadMoreData = false;
                if ((mLayoutManager != null && mLayoutManager.getItemCount() < 1) || pageNo == 0) {
                    noDataTV.setVisibility(View.VISIBLE);
                    transactionView.setVisibility(View.GONE);
                    transactionHeader.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Error error) {
                if (getActivity() == null) {
                    return;
                }

                // A failure also stops paging; only a new intFragment restarts it.
                loadMoreData = false;

                progressBar.setVisibility(View.GONE);
                if ((mLayoutManager != null && mLayoutManager.getItemCount() < 1) || pageNo == 0) {
                    // The error message replaces the no-data text while the list and header are
                    // hidden.
                    noDataTV.setText(error.getMessage());
                    transactionView.setVisibility(View.GONE);
                    transactionHeader.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = getActivity();
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }


    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Loads more when the first visible position plus the visible count reaches the total
            // and the first visible position is above 0. For example, 30 items with item 24 first
            // and 6 visible gives 30 >= 30. A list that fits on screen keeps the first position at
            // 0 and never triggers.
            int visibleItemCount = mLayoutManager.getChildCount();
            int itemCount = mLayoutManager.getItemCount();
            int firstVisibleItemPosition = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
            if (loadMoreData) {
                if ((visibleItemCount + firstVisibleItemPosition) >= itemCount && firstVisibleItemPosition > 0) {
                    // Cleared at once so scroll events during the 1000 ms delay cannot schedule
                    // duplicate requests; the Handler posts to the looper of the thread delivering
                    // scroll events.
                    loadMoreData = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pageNo = pageNo + 1;
                            makeApiCall();
                        }
                    }, 1000);
                }
            }
        }
    };


}
