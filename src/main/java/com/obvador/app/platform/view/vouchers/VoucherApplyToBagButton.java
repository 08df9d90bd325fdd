package com.obvador.app.platform.view.vouchers;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import rx.Subscription;

import com.obvador.app.platform.R;
import com.obvador.app.platform.model.Message;
import com.obvador.app.platform.model.PostVoucher;
import com.obvador.app.platform.networkv2.ErrorSubscriber;
import com.obvador.app.platform.networkv2.api.VouchersApi;
import com.obvador.app.platform.util.DialogUtils;
import com.obvador.app.platform.view.base.BaseActivity;

/**
 * A button that makes a call to the endpoint to apply a voucher to the bag.
 */
public class VoucherApplyToBagButton extends AppCompatButton {

    /**
     * The context used to show error messages and the loading dialog.
     */
    private Context context;

    /**
     * The voucher code to apply to the bag.
     */
    private String voucherCode;

    /**
     * Empty constructor
     * @param context
     */
    public VoucherApplyToBagButton(Context context) {
        // Context and voucher code stay null until setVoucher is called. Until then no click
        // listener is set.
        super(context);
    }

    /**
     * Constructor used to instantiate the button inside a layout.
     * @param context
     * @param attrs
     */
    public VoucherApplyToBagButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the context and the voucher used to make the call.
     * @param context The context used to show the loading and the dialog messages.
     * @param voucherCode String with the value of the voucher code.
     */
    public void setVoucher(Context context, String voucherCode) {
        // The context must be a BaseActivity, because applyVoucher casts it to register the
        // subscription.
        this.context = context;
        this.voucherCode = voucherCode;
        // A recycled row must not keep the applied state of the voucher it showed before.
        setEnabled(true);
        setText(R.string.button_apply_to_bag);
        // Calling this again replaces the listener, so only the latest code is applied.
        setupClickListener();
    }

    // Used by ApplyToBagDismissAction
    static void dismissDialogView(ProgressDialog dialog) {
        DialogUtils.dismissDialog(dialog);
    }

    /**
     * Initializes click listener to make the call when the button is clicked.
     */
    private void setupClickListener() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyVoucher();
            }
        });
    }

    /**
     * Makes a call to the endpoint to apply a voucher to a bag.
     */
    private void applyVoucher() {
        PostVoucher postVoucher = new PostVoucher();
        postVoucher.voucherCode = voucherCode;

        // The dialog is shown on the context passed to setVoucher, not on the view's own context.
        ProgressDialog progressDialog = DialogUtils.showProgressDialog(context, context.getString(R.string.message_loading));
        // Dismisses the loading dialog when the call finishes
        Subscription subscription = VouchersApi.VouchersApiHelper.applyVoucher(postVoucher)
                                                     .doAfterTerminate(() -> DialogUtils.dismissDialog(progressDialog))
                .subscribe(new ErrorSubscriber(context) {
                    @Override
                    public void onNext(Object message) {
                        handleVoucherApplied((Message) message);
                    }

                    /**
                     * Handles voucher applied to bag to tell users that the operation was successful.
                     * @param voucherMessage The message retrieved.
                     */
                    public void handleVoucherApplied(Message voucherMessage) {
                        super.onNext(voucherMessage);

                        // After a successful apply the button is disabled and relabelled, so the
                        // same voucher cannot be sent twice from this button.
                        VoucherApplyToBagButton.this.setEnabled(false);
                        VoucherApplyToBagButton.this.setText(R.string.button_applied_to_bag);
                        Toast.makeText(
                                VoucherApplyToBagButton.this.context,
                                VoucherApplyToBagButton.this.getResources().getString(R.string.message_voucher_applied_to_bag),
                                Toast.LENGTH_LONG
                        ).show();
                    }
                });
        ((BaseActivity)context).subscriptions.add(subscription);
    }
}
