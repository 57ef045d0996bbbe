/*
 * Shows payment history rows from a list the adapter owns. The constructor seeds that list, and
 * updateData appends a later page and announces only the new range, so rows already shown are not
 * rebound. Each bind formats one transaction into date, package name, amount with currency, and
 * status.
 */
package com.evvatec.tvapp.ui.fragment.settings;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvatec.tvapp.R;
import com.evvatec.tvapp.util.DateUtils;
import com.yupptv.ottsdk.model.payments.TransactionHistory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Payment history rows (date, package, amount, status). updateData appends the next page.
 */
public class VerticalTransactionHistoryAdapter extends RecyclerView.Adapter<VerticalTransactionHistoryAdapter.TransactionViewHolder> {

    private Context mContext;
    /**
     * Filled with addAll, so later changes to the caller's list do not reach here; the transaction
     * objects themselves are shared.
     */
    private final List<TransactionHistory> mTransactions = new ArrayList<>();

    public VerticalTransactionHistoryAdapter(Context context, List<TransactionHistory> transactions) {
        mContext = context;
        mTransactions.addAll(transactions);
    }

    public void updateData(List<TransactionHistory> transactions) {
        // The old size is where the new page begins. With 20 rows and a page of 10, the insert is
        // announced at 20 with count 10, covering rows 20 to 29.
        int start = mTransactions.size();
        mTransactions.addAll(transactions);
        notifyItemRangeInserted(start, transactions.size());
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TransactionViewHolder(LayoutInflater.from(mContext).inflate(R.layout.vertical_transaction_history_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TransactionViewHolder holder, int position) {
        TransactionHistory transaction = mTransactions.get(position);
        // A null currency becomes empty so the format never prints "null".
        String currency = transaction.getCurrency() != null ? transaction.getCurrency() : "";
        holder.mDate.setText(DateUtils.getFullDates(transaction.getTransactionDate()));
        holder.mPackage.setText(transaction.getPackageName());
        // The format always puts a space after the currency, and trim drops it when the currency
        // is empty: "USD" and 12.5 give "USD 12.50", no currency gives "12.50". The default locale
        // sets the decimal mark, so some locales show "12,50".
        holder.mAmount.setText(String.format(Locale.getDefault(), "%s %.2f", currency, transaction.getAmount()).trim());
        holder.mStatus.setText(transaction.getStatus());
    }

    @Override
    public int getItemCount() {
        return mTransactions.size();
    }

    class TransactionViewHolder extends RecyclerView.ViewHolder {
        private final TextView mDate, mPackage, mAmount, mStatus;

        TransactionViewHolder(View view) {
            super(view);
            mDate = view.findViewById(R.id.transaction_date);
            mPackage = view.findViewById(R.id.transaction_package);
            mAmount = view.findViewById(R.id.transaction_amount);
            mStatus = view.findViewById(R.id.transaction_status);
            // Focusable rows let the D-pad scroll the list, which triggers the next page load.
            view.setFocusable(true);
        }
    }
}
