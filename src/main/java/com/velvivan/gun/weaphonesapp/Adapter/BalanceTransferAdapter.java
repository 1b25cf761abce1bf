/*
 * Binds a list of balance transfers to cell_history rows for a ListView, filling mobile number,
 * amount and request date and styling each row by its status string. Status "1" shows the transfer
 * date row and replaces the requested amount with the transaction amount on a green badge. "0" is
 * pending on yellow and "2" failed on red, and both hide the date row.
 */
package com.velvivan.gun.weaphonesapp.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velvivan.gun.weaphonesapp.Model.ModelBalanceTransfer;
import com.velvivan.gun.weaphonesapp.R;
import com.velvivan.gun.weaphonesapp.Util.Utils;

import java.util.List;

public class BalanceTransferAdapter extends BaseAdapter implements ListAdapter {
    private Context context;
    /**
     * The caller's list is kept as given rather than copied, so changes to it appear once the
     * adapter is notified.
     */
    private List<ModelBalanceTransfer> transfers;

    public BalanceTransferAdapter(Context context, List<ModelBalanceTransfer> list) {
        this.transfers = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return transfers.size();
    }

    @Override
    public Object getItem(int position) {
        return transfers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; rows are told apart by position only.
        return 0;
    }

    @SuppressLint("ResourceType")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // A row is inflated only when there is no view to reuse. The fields below are set again on
        // each call, so a reused row keeps nothing from its last position except where no status
        // branch runs.
        if (v == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = mInflater.inflate(R.layout.cell_history, null);

        }

        TextView tvStatus = (TextView) v.findViewById(R.id.tvStatus);
        TextView tvMobile = (TextView) v.findViewById(R.id.tvMobile);
        TextView tvAmount = (TextView) v.findViewById(R.id.tvAmount);
        TextView tvMobileTitle = (TextView) v.findViewById(R.id.tvMobileTitle);
        TextView tvAmountTitle = (TextView) v.findViewById(R.id.tvAmountTitle);
        TextView tvR_Date = (TextView) v.findViewById(R.id.tvR_Date);
        TextView tvR_Title = (TextView) v.findViewById(R.id.tvR_Title);
        TextView tvT_Date = (TextView) v.findViewById(R.id.tvT_Date);
        TextView tvT_Title = (TextView) v.findViewById(R.id.tvT_Title);

        LinearLayout llTransferDate = (LinearLayout) v.findViewById(R.id.llTransferDate);
        LinearLayout llStatus = (LinearLayout) v.findViewById(R.id.llStatus);

        String wallet_name = transfers.get(position).wallet_name;
        String mobile_no = transfers.get(position).mobile_no;
        String amount = transfers.get(position).amount;
        String date = transfers.get(position).date;
        // status must be non-null; it is compared ignoring case, which makes no difference for the
        // digit codes used.
        String status = transfers.get(position).status;

        tvR_Date.setText(date);
        tvMobile.setText(mobile_no);
        tvAmount.setText(amount);

        // A status other than "0", "1" or "2" leaves the status text, date row visibility and
        // badge colour from whatever row this view last showed.
        if (status.equalsIgnoreCase("1")){
            tvStatus.setText("Success");
            llTransferDate.setVisibility(View.VISIBLE);

            String transaction_date = transfers.get(position).transaction_date;
            String transaction_amount = transfers.get(position).transaction_amount;

            tvT_Date.setText(transaction_date);
            // On success the amount field shows transaction_amount, overwriting the requested
            // amount set above.
            tvAmount.setText(transaction_amount);

            llStatus.setBackgroundResource(R.drawable.rounded_corner_green);

        }else if (status.equalsIgnoreCase("0")){
            tvStatus.setText("Pending");
            llTransferDate.setVisibility(View.GONE);
            llStatus.setBackgroundResource(R.drawable.rounded_corner_yellow);
        }else if (status.equalsIgnoreCase("2")){
            tvStatus.setText("Faild");
            llTransferDate.setVisibility(View.GONE);
            llStatus.setBackgroundResource(R.drawable.rounded_corner_red);
        }

        // Every text view gets the custom font on each bind, reused rows included.
        tvStatus.setTypeface(Utils.customFont(context));
        tvMobile.setTypeface(Utils.customFont(context));
        tvAmount.setTypeface(Utils.customFont(context));
        tvMobileTitle.setTypeface(Utils.customFont(context));
        tvAmountTitle.setTypeface(Utils.customFont(context));
        tvR_Date.setTypeface(Utils.customFont(context));
        tvR_Title.setTypeface(Utils.customFont(context));
        tvT_Date.setTypeface(Utils.customFont(context));
        tvT_Title.setTypeface(Utils.customFont(context));

        return v;
    }
}
