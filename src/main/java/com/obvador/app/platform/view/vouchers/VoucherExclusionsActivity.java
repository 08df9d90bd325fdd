package com.obvador.app.platform.view.vouchers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.obvador.app.platform.R;
import com.obvador.app.platform.view.base.BaseActivity;

public class VoucherExclusionsActivity extends BaseActivity {

    /**
     * Returns the intent to navigate to this activity with an exclusions text in the intent extras.
     *
     * @param context    Context
     * @param exclusions The voucher exclusions.
     * @return Intent
     */
    public static Intent createIntent(Context context, String exclusions) {
        Intent intent = new Intent(context, VoucherExclusionsActivity.class);
        // The same literal key is read back in onCreate, so the two must match.
        intent.putExtra("keyExclusions", exclusions);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_exclusions);

        String exclusions = getIntent().getStringExtra("keyExclusions");
        // If the text is null or empty, the layout's default text stays in place.
        if (!TextUtils.isEmpty(exclusions)) {
            ((TextView) findViewById(R.id.activity_voucher_exclusions_text_view)).setText(
                    exclusions);
        }
    }
}
