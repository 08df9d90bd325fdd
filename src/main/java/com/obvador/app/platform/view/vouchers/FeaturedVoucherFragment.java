/*
 * Shows one featured voucher as a pager page: newInstance stores the voucher in the fragment's
 * argument bundle, onCreate reads it back into featuredVoucher, and onCreateView inflates the
 * page, fills the discount, name, end date and expiring-soon badge, and makes the discount area
 * open VoucherDetailsActivity. Passing the voucher through arguments rather than a constructor
 * lets the framework rebuild the fragment with the same voucher after it is recreated.
 */
package com.obvador.app.platform.view.vouchers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.AppCloudSettings;
import com.obvador.app.platform.model.Voucher;
import com.obvador.app.platform.util.DateFormatUtils;

/**
 * Fragment containing a featured voucher
 * Featured voucher fragments are used in {@link ViewPager}
 * to enable a sliding for featured vouchers
 */
public class FeaturedVoucherFragment extends Fragment {

  private Voucher featuredVoucher;

  public static FeaturedVoucherFragment newInstance(final Voucher featuredVoucher) {
    final FeaturedVoucherFragment fragment = new FeaturedVoucherFragment();

    final Bundle arguments = new Bundle();
    // The key must match the one read back in onCreate.
    arguments.putSerializable("featuredVoucher", featuredVoucher);
    fragment.setArguments(arguments);

    return fragment;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      this.featuredVoucher = (Voucher) getArguments().getSerializable("featuredVoucher");
    }
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final View rootView = inflater.inflate(R.layout.fragment_featured_voucher, container, false);
    final View discountContainer = rootView.findViewById(R.id.fragment_featured_voucher_discount_container);
    final TextView discountTextView = (TextView) rootView.findViewById(R.id.fragment_featured_voucher_discount_text_view);
    final TextView nameTextView = (TextView) rootView.findViewById(R.id.fragment_featured_voucher_name_text_view);
    final TextView endDateTextView = (TextView) rootView.findViewById(R.id.fragment_featured_voucher_end_date_text_view);
    final TextView expiresSoonTextView = (TextView) rootView.findViewById(R.id.fragment_featured_voucher_expires_soon_text_view);

    discountContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        // The intent carries the voucher read in onCreate and is started from the clicked view's
        // context.
        final Intent intent = VoucherDetailsActivity.createIntent(v.getContext(), featuredVoucher);
        v.getContext().startActivity(intent);
      }
    });

    // Null discount or name fields show as empty text rather than the string null.
    discountTextView.setText(featuredVoucher.discountValue != null ? featuredVoucher.discountValue : "");
    nameTextView.setText(featuredVoucher.name != null ? featuredVoucher.name : "");
    // formatDate reads endDate with one pattern from AppCloudSettings and renders it with another;
    // when it returns empty, the label is cleared instead of showing the caption with no date.
    final String endDate = DateFormatUtils.formatDate(featuredVoucher.endDate,
            AppCloudSettings.getString(R.string.voucherEndDateFormat),
            AppCloudSettings.getString(R.string.voucherEndDateDisplayFormat));
    endDateTextView.setText(!TextUtils.isEmpty(endDate)
            ? getString(R.string.featured_vouchers_end_date, endDate) : "");
    // GONE rather than INVISIBLE, so the badge takes no space when the voucher is not expiring
    // soon.
    expiresSoonTextView.setVisibility(featuredVoucher.isExpiringSoon ? View.VISIBLE : View.GONE);

    return rootView;
  }
}
