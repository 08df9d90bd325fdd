package com.obvador.app.platform.view.vouchers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import rx.Subscription;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.Message;
import com.obvador.app.platform.model.PostVoucher;
import com.obvador.app.platform.networkv2.ErrorSubscriber;
import com.obvador.app.platform.networkv2.api.VouchersApi;
import com.obvador.app.platform.util.DialogUtils;
import com.obvador.app.platform.util.FormValidator;
import com.obvador.app.platform.view.base.BaseActivity;

/**
 * Activity that allows users to enter a voucher manually
 */
public class ManualVoucherActivity extends BaseActivity {

    /**
     * {@link TextInputLayout} for the voucher {@link EditText}
     */
    private TextInputLayout voucherInputLayout;
    /**
     * {@link EditText} for the voucher
     */
    private EditText voucherEditText;

    /**
     * {@link Button} that allows users to apply the entered voucher
     */
    private Button applyButton;

    /**
     * Returns the intent to navigate to this activity
     *
     * @param context Context
     * @return Intent
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, ManualVoucherActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_voucher);
        findViews();
        setupListeners();
        adjustResizeOnInput();
    }

    /**
     * Binds the views of this activity
     */
    private void findViews() {
        voucherInputLayout = (TextInputLayout)findViewById(R.id.activity_manual_voucher_text_input_layout);
        voucherEditText = (EditText)findViewById(R.id.activity_manual_voucher_edit_text);
        applyButton = (Button)findViewById(R.id.activity_manual_voucher_button);
    }

    /**
     * Sets up the voucher input validation and the apply button
     */
    private void setupListeners() {
        voucherEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The validator is rebuilt on every keystroke, and the maximum length is read from
                // resources each time. That keeps it bound to the current field and layout.
                FormValidator validator = new FormValidator();
                validator.setup(voucherEditText, voucherInputLayout, getResources().getInteger(R.integer.field_validator_characters_maximum_voucher));
                // The button is enabled only for non-empty text that passes validation. An earlier
                // server error is cleared only on this path, so an invalid edit leaves the old
                // error message showing.
                if (s != null && s.length() > 0 && validator.isValid()) {
                    applyButton.setEnabled(true);
                    voucherInputLayout.setError(null);
                    voucherInputLayout.setErrorEnabled(false);
                } else {
                    applyButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is sent exactly as typed, with no trimming.
                applyVoucher(voucherEditText.getText().toString());
            }
        });
    }

    /**
     * Makes a call to the endpoint to apply a voucher to a bag.
     * @param voucherCode String that represents the code of the voucher.
     */
    private void applyVoucher(String voucherCode) {
        PostVoucher postVoucher = new PostVoucher();
        postVoucher.voucherCode = voucherCode;

        // The dialog has to exist before the call is built, because the finally-style action below
        // captures it.
        ProgressDialog progressDialog = DialogUtils.showProgressDialog(this, getString(R.string.message_loading));
        // Dismisses the loading dialog when the call finishes
        Subscription subscription = VouchersApi.VouchersApiHelper.applyVoucher(postVoucher)
                                                     .doAfterTerminate(() -> DialogUtils.dismissDialog(progressDialog))
                                                     .subscribe(new ErrorSubscriber(this) {
            @Override
            public void onNext(Object message) {
                // The cast assumes this endpoint always emits a Message. Any other type throws
                // here.
                handleVoucherApplied((Message) message);
            }

            /**
             * Handles voucher applied to bag to tell users that the operation was successful.
             * @param voucherMessage The message retrieved.
             */
            public void handleVoucherApplied(Message voucherMessage) {
                // The base subscriber gets the message first, so its shared handling runs before
                // the toast and navigation.
                super.onNext(voucherMessage);

                Toast.makeText(
                        ManualVoucherActivity.this,
                        ManualVoucherActivity.this.getResources().getString(R.string.message_voucher_applied_to_bag),
                        Toast.LENGTH_LONG
                ).show();

                // The screen closes only on success. On failure it stays open so the user can
                // correct the code.
                ManualVoucherActivity.this.onBackPressed();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                voucherInputLayout.setError(ManualVoucherActivity.this.getString(R.string.title_error_voucher_code));
                // The button stays disabled until the user edits the text and the watcher
                // validates it again.
                applyButton.setEnabled(false);
            }
        });
        // Registering with the activity's subscriptions ties the call to the activity's lifetime.
        subscriptions.add(subscription);
    }

    // Used by ManualVoucherDismissAction
    static void dismissDialogView(ProgressDialog dialog) {
        DialogUtils.dismissDialog(dialog);
    }

    /**
     * no menu items for this activity
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no inflation shows an empty options menu.
        return true;
    }
}
