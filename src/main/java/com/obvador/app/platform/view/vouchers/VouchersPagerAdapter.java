/*
 * Feeds the featured voucher list into a ViewPager, building a new FeaturedVoucherFragment for
 * each position; FragmentStatePagerAdapter may destroy off-screen fragments and later recreate
 * them through getItem, which works because each fragment rebuilds from its argument bundle.
 */
package com.obvador.app.platform.view.vouchers;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obvador.app.platform.model.Voucher;

import java.util.List;

/**
 * Adapter that use featured vouchers fragments in
 * {@link ViewPager}
 */
public class VouchersPagerAdapter extends FragmentStatePagerAdapter {

  private List<Voucher> featuredVouchers;

  public VouchersPagerAdapter(FragmentManager fragmentManager, List<Voucher> featuredVouchers) {
    super(fragmentManager);
    this.featuredVouchers = featuredVouchers;
  }

  @Override
  public Fragment getItem(int position) {
    return FeaturedVoucherFragment.newInstance(featuredVouchers.get(position));
  }

  @Override
  public int getCount() {
    return featuredVouchers.size();
  }
}
