/*
 * Routes voucher links by their first path segment to the dashboard, one voucher, a category's
 * vouchers or manual entry. handle copies the context and uri into fields before dispatching, and
 * the private openers read them from there. Each call overwrites what the last one stored. Because
 * the registry reuses one instance for every voucher link, the fields keep the previous link's
 * context until the next call.
 */
package com.obvador.app.platform.util.deeplink.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obvador.app.platform.model.VoucherCategory;
import com.obvador.app.platform.view.vouchers.ManualVoucherActivity;
import com.obvador.app.platform.view.vouchers.VoucherDetailsActivity;
import com.obvador.app.platform.view.vouchers.VouchersActivity;
import com.obvador.app.platform.view.vouchers.VouchersDashboardActivity;

/**
 * Handles vouchers deep linking
 */
public class VouchersDeepLinkHandler implements DeepLinkHandler
{
    /**
     * Set at the start of every handle call; the openers depend on that assignment having run
     * first.
     */
    private Context context;
    private Uri uri;

    @Override
    public void handle(Context context, Uri uri, Object userData)
    {
        this.context = context;
        this.uri = uri;

        // A bare "vouchers" link opens the dashboard; an unknown first segment such as "list"
        // reaches default and does nothing.
        if (uri.getPathSegments().isEmpty())
        {
            openVoucherDashboard();
        }
        else
        {
            switch (uri.getPathSegments().get(0))
            {
                case "detail":
                    openVoucherDetail();
                    break;

                case "category":
                    openVoucherCategory();
                    break;

                case "manual":
                    openManualVoucher();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Opens vouchers dashboard
     */
    private void openVoucherDashboard()
    {
        Intent intent = VouchersDashboardActivity.createIntent(context);
        context.startActivity(intent);
    }

    /**
     * Opens voucher details when id is specified
     */
    private void openVoucherDetail()
    {
        int voucherId;
        try
        {
            // For "vouchers/detail/42" the id is 42; "vouchers/detail" yields "detail" and returns
            // without starting anything.
            voucherId = Integer.parseInt(uri.getLastPathSegment());
        }
        catch (NumberFormatException exception)
        {
            return;
        }
        Intent intent = VoucherDetailsActivity.createIntentById(context, voucherId);
        context.startActivity(intent);
    }

    /**
     * Opens vouchers of corresponding category
     */
    private void openVoucherCategory()
    {
        // The intent is built before the id is parsed, so a bad id discards it unused.
        Intent intent = VouchersActivity.createIntent(context);
        VoucherCategory voucherCategory = new VoucherCategory();

        try
        {
            voucherCategory.id = Integer.parseInt(uri.getLastPathSegment());
        }
        catch (NumberFormatException exception)
        {
            return;
        }

        String title = uri.getQueryParameter("title");
        voucherCategory.title = title == null ? "" : title;
        // The category is passed under the key "voucherCategory", which must match wherever the
        // activity reads it.
        intent.putExtra("voucherCategory", voucherCategory);

        context.startActivity(intent);
    }

    /**
     * Opens manual voucher activity
     */
    private void openManualVoucher()
    {
        Intent intent = ManualVoucherActivity.createIntent(context);
        context.startActivity(intent);
    }
}
