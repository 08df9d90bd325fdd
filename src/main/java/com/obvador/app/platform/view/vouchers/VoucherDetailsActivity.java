package com.obvador.app.platform.view.vouchers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import rx.Subscription;

import com.obvador.app.platform.BaseApplication;
import com.obvador.app.platform.R;
import com.obvador.app.platform.model.AppCloudSettings;
import com.obvador.app.platform.model.Voucher;
import com.obvador.app.platform.networkv2.ErrorSubscriber;
import com.obvador.app.platform.networkv2.api.VouchersApi;
import com.obvador.app.platform.util.BarcodeUtils;
import com.obvador.app.platform.util.DateFormatUtils;
import com.obvador.app.platform.util.DensityUtils;
import com.obvador.app.platform.util.DialogBuilder;
import com.obvador.app.platform.util.TextSizeCache;
import com.obvador.app.platform.view.base.BaseActivity;

public class VoucherDetailsActivity extends BaseActivity {

    /**
     * The default mode used when the system setting cannot be read.
     */
    private static final int BRIGHTNESS_MODE = 0;
    private static final String KEY_VOUCHER = "keyVoucher";
    private static final String KEY_VOUCHER_ID = "keyVoucherId";

    /**
     * This default is used only if the system brightness value cannot be read.
     */
    private int originalBrightness = 125;
    private int originalBrightnessMode = 0;

    private AlertDialog permissionDialog;
    private TextView discountValueView;
    private TextView nameView;
    private TextView descriptionView;
    private TextView endDateView;
    private TextView expiringSoonView;
    private TextView codeNumberView;

    private ImageView barCodeImageView;
    private VoucherApplyToBagButton applyToBagButton;
    private VoucherApplyToBagButton applyOnlineButton;
    private TextView scanInStoreButton;
    private View buttonContainer;
    private Button exclusionsButton;

    /**
     * The voucher instance that will be used to show details and make the call to apply
     * the voucher to the bag.
     */
    private Voucher voucher;

    /**
     * Returns the intent to navigate to this activity with the voucher id. This intent should be
     * used when only the voucher id is available, not a voucher object.
     *
     * @param context   The context.
     * @param voucherId The voucher id.
     * @return Intent
     */
    public static Intent createIntentById(Context context, int voucherId) {
        Intent intent = new Intent(context, VoucherDetailsActivity.class);
        intent.putExtra(KEY_VOUCHER_ID, voucherId);
        return intent;
    }

    /**
     * Returns the intent to navigate to this activity with the voucher. This intent should be used
     * when a voucher object is already available.
     *
     * @param context The context.
     * @param voucher The voucher to show.
     * @return Intent
     */
    public static Intent createIntent(Context context, Voucher voucher) {
        Intent intent = new Intent(context, VoucherDetailsActivity.class);
        intent.putExtra(KEY_VOUCHER, voucher);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must be set before super.onCreate so the base activity sees the modal flag during
        // its own setup.
        modal = true;

        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // A voucher object takes priority over an id. The id is read only when no voucher extra is
        // present. getExtras returns null when the intent has no extras.
        Voucher voucher = (Voucher) extras.getSerializable(KEY_VOUCHER);
        if (voucher == null) {
            // getInt returns 0 if the id extra is missing, and that 0 is then requested as a
            // voucher id.
            loadVoucher(extras.getInt(KEY_VOUCHER_ID));
        } else {
            this.voucher = voucher;
            showVoucherDetails();
        }
    }

    /**
     * Gets the voucher details from the voucher id. This is used when no voucher object was
     * passed to this activity.
     *
     * @param voucherId The voucher id.
     */
    private void loadVoucher(int voucherId) {
        // A loading layout is shown until the details arrive. On success it is replaced by the
        // details layout.
        setContentView(R.layout.content_loading);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.content_loading_progress_bar);

        // Hides the progress bar when the call finishes
        Subscription subscription =
                VouchersApi.VouchersApiHelper.fetchVoucherDetails(voucherId).doAfterTerminate(() -> {
                    // The null check covers the loading layout not containing the progress bar.
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }).subscribe(
                        new ErrorSubscriber(this) {
                            @Override
                            public void onNext(Object voucher) {
                                handleVoucher((Voucher) voucher);
                            }

                            /**
                             * Sets the voucher after the information has be successfully retrieved from the backend.
                             * @param retrievedVoucher The {@link Voucher} retrieved from the backend.
                             */
                            public void handleVoucher(Voucher retrievedVoucher) {
                                super.onNext(retrievedVoucher);
                                // This assigns the activity field, which setBrightness also reads,
                                // so the brightness is set here as onResume would have done.
                                voucher = retrievedVoucher;
                                showVoucherDetails();
                                setBrightness(255, 0);
                            }
                        });
        subscriptions.add(subscription);
    }

    // Used by VoucherDetailsProgressHideAction
    static void setProgressViewVisibility(ProgressBar progressBar) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the details layout and fills it with the voucher
     */
    private void showVoucherDetails() {
        // The views must be bound after this layout is set, and before populateViews uses them.
        setContentView(R.layout.activity_voucher_details);
        findViews();
        populateViews();
    }

    /**
     * Initializes the view instances.
     */
    private void findViews() {
        discountValueView = (TextView) findViewById(
                R.id.activity_voucher_details_header_discount_value_text_view);
        nameView = (TextView) findViewById(R.id.activity_voucher_details_header_name_text_view);
        descriptionView = (TextView) findViewById(
                R.id.activity_voucher_details_header_description_text_view);
        endDateView = (TextView) findViewById(
                R.id.activity_voucher_details_header_end_date_text_view);
        expiringSoonView = (TextView) findViewById(
                R.id.activity_voucher_details_header_expiring_soon_text_view);
        codeNumberView = (TextView) findViewById(
                R.id.activity_voucher_details_code_number_text_view);
        barCodeImageView = (ImageView) findViewById(
                R.id.activity_voucher_details_code_bar_code_image_view);
        exclusionsButton = (Button) findViewById(
                R.id.activity_voucher_details_code_bar_code_exclusions_apply);
        buttonContainer = findViewById(R.id.activity_voucher_details_button_both_container);
        applyToBagButton = (VoucherApplyToBagButton) findViewById(
                R.id.activity_voucher_details_button_apply_button);
        scanInStoreButton =
                (TextView) findViewById(R.id.activity_voucher_details_button_scan_store_view);
        applyOnlineButton = (VoucherApplyToBagButton) findViewById(
                R.id.activity_voucher_details_button_apply_online_button);
    }

    /**
     * Populates the views with the information from the voucher.
     */
    private void populateViews() {

        // HEADER
        discountValueView.setText(voucher.discountValue != null ? voucher.discountValue : "");
        nameView.setText(voucher.name != null ? voucher.name : "");
        descriptionView.setText(voucher.description != null ? voucher.description : "");
        showEndDate();
        expiringSoonView.setVisibility(voucher.isExpiringSoon ? View.VISIBLE : View.GONE);

        // CODE
        codeNumberView.setText(voucher.voucherCode != null ? voucher.voucherCode : "");

        // Show barcode
        showBarCode();

        // Exclusions
        setupExclusions();

        // Buttons
        setupApplyButtons();
    }

    /**
     * Shows the formatted end date of the voucher.
     */
    public void showEndDate() {

        // Format end date with the formats from the cloud settings
        String endDate = DateFormatUtils.formatDate(voucher.endDate,
                AppCloudSettings.getString(R.string.voucherEndDateFormat),
                AppCloudSettings.getString(R.string.voucherEndDateDisplayFormat));
        // When the date cannot be formatted and comes back empty, the label is cleared rather than
        // showing the bare template.
        endDateView.setText(
                !TextUtils.isEmpty(endDate) ? getString(R.string.featured_vouchers_end_date,
                        endDate) : "");
    }

    /**
     * Method in charge of showing the barcode image
     */
    private void showBarCode() {
        // Show barcode
        if (TextUtils.isEmpty(voucher.voucherCode)) {
            // Without a code, the barcode view keeps its layout default.
            return;
        }

        if (!voucher.isInStore) {
            barCodeImageView.setVisibility(View.GONE);

        } else {
            Bitmap barcodeBitmap = BarcodeUtils.generateBarcode(voucher.voucherCode,
                    BaseApplication.getAppConfig().getVoucherBarcodeFormat(),
                    DensityUtils.dpToPx(300f, this), DensityUtils.dpToPx(100f, this));

            // If generation fails, the image view stays empty but visible.
            if (barcodeBitmap != null) {
                barCodeImageView.setImageBitmap(barcodeBitmap);
            }
        }
    }

    /**
     * Show exclusions button only when the voucher has exclusions and sets the behavior to take. If
     * the voucher does not have exclusions, then don't show button
     */
    private void setupExclusions() {
        if (!voucher.isExclusionsApplicable) {
            // INVISIBLE keeps the space the button takes up, so the layout does not shift.
            exclusionsButton.setVisibility(View.INVISIBLE);
        } else {
            exclusionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent =
                            VoucherExclusionsActivity.createIntent(VoucherDetailsActivity.this,
                                    voucher.exclusions);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Validates voucher state to show the right button to apply the coupon according to these
     * rules:
     * <ul>
     * <li>If the voucher should be used in both online and instore, then it will show two buttons
     * one for the apply online that calls the api and and a second for displaying the barcode.</li>
     * <li>If the voucher should be used online or instore, then it will show the just one button
     * depending on the voucher state.</li>
     * </ul>
     */
    private void setupApplyButtons() {

        // The combined container appears only when both flags are true. In that case only
        // applyToBagButton gets the code.
        if (voucher.isInStore && voucher.isOnline) {
            // Voucher should be used in both online and instore
            buttonContainer.setVisibility(View.VISIBLE);
            applyToBagButton.setVoucher(this, voucher.voucherCode);
        } else {
            if (voucher.isInStore) {
                // Voucher should be used in instore
                scanInStoreButton.setVisibility(View.VISIBLE);
            } else {
                // Voucher should be used in online
                applyOnlineButton.setVisibility(View.VISIBLE);
                applyOnlineButton.setVoucher(this, voucher.voucherCode);
                // An online-only voucher has no barcode, so the code text is made larger and
                // padded to fill the space.
                codeNumberView.setTextSize(TextSizeCache.getDisplay2TextSize(this));
                // The padding is twice the vertical margin, on both top and bottom. For example, a
                // 16px margin gives 32px above and 32px below.
                int padding = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin) * 2;
                codeNumberView.setPadding(0, padding, 0, padding);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The current settings are captured on every resume, before they are overwritten. This
        // lets onPause restore what the user had.
        saveBrightness();
        // 255 is maximum brightness and mode 0 is manual, which makes a barcode easier to scan.
        setBrightness(255, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any settings values the user changes while this screen is showing are overwritten by the
        // values saved on resume. Without the write permission nothing was changed, and the
        // permission dialog is not shown again while leaving.
        if (Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(this)) {
            setBrightness(originalBrightness, originalBrightnessMode);
        }
    }

    /**
     * Method in charge of saving the user's current brightness settings
     */
    public void saveBrightness() {
        // The previous value serves as the fallback when the setting is missing.
        originalBrightness = Settings.System.getInt(getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, originalBrightness);
        originalBrightnessMode = Settings.System.getInt(getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE, BRIGHTNESS_MODE);
    }

    /**
     * Method in charge of setting the device brightness. The brightness changes are applied only
     * when the voucher is used instore.
     *
     * @param brightness     int (Range 0 - 255).
     * @param brightnessMode the screen brightness mode. Manual mode is 0, automatic is 1.
     */
    private void setBrightness(int brightness, int brightnessMode) {
        // Only in-store vouchers change brightness. Below API 23 nothing is done at all.
        if (voucher != null && voucher.isInStore && Build.VERSION.SDK_INT >= 23) {
            if (!Settings.System.canWrite(this)) {
                // Checking whether the dialog is already showing stops repeated resumes from
                // stacking dialogs.
                if (permissionDialog == null || !permissionDialog.isShowing()) {
                    permissionDialog = DialogBuilder.showDialogWithMessageResource(this,
                            R.string.title_runtime_permission_settings,
                            R.string.message_runtime_permission_settings, R.string.action_ok,
                            R.string.action_cancel, new DialogBuilder.DialogButtonCallback() {
                                @Override
                                public void onPositive(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(
                                            Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                    intent.setData(
                                            Uri.parse("package:" + getPackageName()));
                                    // NEW_TASK opens the system settings screen outside this task.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }

                                @Override
                                public void onNegative(DialogInterface dialog, int which) {
                                }
                            });
                }
            } else {
                // Apply the brightness and the brightness mode
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
                        brightness);

                // The mode is written after the brightness. The level is stored even while
                // automatic mode is on.
                Settings.System.putInt(getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE, brightnessMode);
            }
        }
    }
}
