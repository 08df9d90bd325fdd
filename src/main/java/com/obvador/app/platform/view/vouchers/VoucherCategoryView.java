/*
 * Builds one clickable row for a voucher category outside any adapter: the constructor inflates
 * the layout, looks up the title and count views, then fills them and attaches a click handler,
 * and the caller takes the finished row from getView. The three steps must run in that order,
 * since each uses what the previous one set.
 */
package com.obvador.app.platform.view.vouchers;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.VoucherCategory;

/**
 * View for voucher categories
 */
public class VoucherCategoryView {

    private Context context;
    private VoucherCategory voucherCategory;
    private View view;
    private TextView countTextView;
    private TextView titleTextView;

    public VoucherCategoryView(final Context context, final VoucherCategory voucherCategory) {
        this.context = context;
        this.voucherCategory = voucherCategory;
        this.view = inflateRow();
        findViews();
        bindData();
    }

    private View inflateRow() {
        // Inflated with no parent, so the row stays detached until the caller adds it to a
        // container.
        return LayoutInflater.from(context).inflate(R.layout.voucher_category_item, null);
    }

    private void findViews() {
        this.titleTextView = (TextView) view.findViewById(R.id.voucher_category_row_item_title_text_view);
        this.countTextView = (TextView) view.findViewById(R.id.voucher_category_row_item_count_text_view);
    }

    private void bindData() {
        titleTextView.setText(voucherCategory.title != null ? voucherCategory.title : "");
        // The count is wrapped in parentheses, so a voucherCount of 12 shows as (12).
        countTextView.setText("(" + voucherCategory.voucherCount + ")");
        setClickListener(voucherCategory);
    }

    private void setClickListener(final VoucherCategory voucherCategory) {
        this.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final Intent intent = VouchersActivity.createCategoryIntent(view.getContext(), voucherCategory);
                context.startActivity(intent);
            }
        });
    }

    public View getView() {
        return view;
    }
}
