/*
 * Looks up a product from a barcode, either decoded by the camera scanner or typed into
 * ManualScanDialog. The scanner layout is only set once the camera permission is granted, so until
 * then scannerView is null and the lifecycle methods skip it. Both entry paths store the code in
 * lastCode, send an analytics event and call searchProduct, which shows a progress dialog while
 * ScanApi runs. The first product found opens its detail screen; no product, or any request error,
 * shows a dialog whose buttons restart scanning.
 */
package com.obvador.app.platform.view.scan;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import rx.Subscription;

import com.google.zxing.Result;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.obvador.app.platform.R;
import com.obvador.app.platform.model.AnalyticsEvent;
import com.obvador.app.platform.model.Product;
import com.obvador.app.platform.networkv2.ErrorSubscriber;
import com.obvador.app.platform.networkv2.api.ScanApi;
import com.obvador.app.platform.util.DialogBuilder;
import com.obvador.app.platform.util.DialogUtils;
import com.obvador.app.platform.util.MapStyleHelper;
import com.obvador.app.platform.view.base.BaseActivity;
import com.obvador.app.platform.view.modularPDP.ModularPDPActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScanActivity extends BaseActivity
        implements ManualScanDialog.ManualCodeListener, ZXingScannerView.ResultHandler {

    private ZXingScannerView scannerView;
    private Button manualButton;
    private String lastCode;
    private ManualScanDialog manualDialog;

    public static Intent createIntent(Context context) {
        return new Intent(context, ScanActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while the base class's
        // onCreate runs.
        modal = true;
        super.onCreate(savedInstanceState);
        requestCameraPermission();
    }

    private void requestCameraPermission() {
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.CAMERA)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        showScanner();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission,
                                                                   PermissionToken token) {

                        MapStyleHelper.showPermissionRationale(ScanActivity.this,
                                token,
                                getString(R.string.title_runtime_permission_scan),
                                getString(R.string.message_runtime_permission_scan));
                    }
                })
                .check();
    }

    private void showScanner() {
        setContentView(R.layout.activity_scan);
        bindViews();
        setupManualButton();
        startScanning();
    }

    private void bindViews() {
        scannerView = (ZXingScannerView) findViewById(R.id.activity_scan_scanner_view);
        manualButton = (Button) findViewById(R.id.activity_scan_manually);
    }

    private void setupManualButton() {
        manualButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is created per tap and kept in manualDialog, which handleResult
                // checks to ignore scans while it is shown.
                manualDialog = new ManualScanDialog();
                manualDialog.show(getSupportFragmentManager(), ManualScanDialog.class.getSimpleName());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        startScanning();
    }

    private void startScanning() {
        // Null until showScanner has run after the permission grant, so calls from onResume before
        // then do nothing.
        if (scannerView != null) {
            scannerView.setResultHandler(this);
            // Stopping first means this also restarts a running camera, which lets it resume
            // scanning after a result or a dialog; the result handler is set again each time.
            scannerView.stopCamera();
            scannerView.startCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (scannerView != null) {
            scannerView.stopCamera();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are added; returning true still lets the menu be displayed.
        return true;
    }

    @Override
    public void handleResult(Result result) {
        // While the manual dialog is added, a decoded barcode is discarded and the camera
        // restarted, so a scan cannot start a second search while a code is being typed.
        if (manualDialog != null && manualDialog.isAdded()) {
            startScanning();
        } else {
            // lastCode must be set before the event, which reads it as its label;
            // sendFailedCodeEvent reads it later too.
            lastCode = result.getText();
            sendBarcodeEvent();
            searchProduct(result.getText());
        }
    }


    private void sendBarcodeEvent() {
        AnalyticsEvent event = new AnalyticsEvent();
        event.category = "Scan";
        event.action = "Barcode";
        event.label = lastCode;
        event.send();
    }

    @Override
    public void onCodeSubmitted(String code) {
        lastCode = code;
        sendManualEvent();
        searchProduct(code);
    }


    private void sendManualEvent() {
        AnalyticsEvent event = new AnalyticsEvent();
        event.category = "Scan";
        event.action = "Manual code";
        event.label = lastCode;
        event.send();
    }


    public void onProductsFound(List<Product> products) {
        // Only the first product is used, and a null first entry counts as no match; a match
        // vibrates for 500 ms before its detail screen opens.
        if (!products.isEmpty() && products.get(0) != null) {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500L);
            Product product = products.get(0);
            sendProductEvent(product);
            startActivity(ModularPDPActivity.createIntent(this, product));
        } else {
            showNoProductDialog();
        }
    }

    private void sendProductEvent(Product product) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.category = "Scan";
        event.action = "ProductID";
        event.label = String.valueOf(product.id);
        event.extraParams = new HashMap<>();
        event.extraParams.put("Product Name", product.title);
        event.send();
    }

    private void showNoProductDialog() {
        sendFailedCodeEvent();
        // Both button callbacks restart the camera, so either button returns the user to scanning.
        DialogBuilder.showDialogWithListener(this,
                R.string.title_scan_no_product,
                R.string.message_scan_no_product,
                R.string.action_ok,
                new DialogBuilder.DialogButtonCallback() {
                    @Override
                    public void onPositive(DialogInterface dialog, int which) {
                        startScanning();
                    }

                    @Override
                    public void onNegative(DialogInterface dialog, int which) {
                        startScanning();
                    }
                });

    }

    private void sendFailedCodeEvent() {
        AnalyticsEvent event = new AnalyticsEvent();
        event.category = "Scan";
        event.action = "Failed Code";
        event.label = lastCode;
        event.send();
    }

    private void searchProduct(String code) {
        // The progress dialog is dismissed by doOnTerminate, which fires on both completion and
        // error.
        ProgressDialog progressDialog = DialogUtils.showProgressDialog(this, getString(R.string.message_loading));
        Subscription subscription = ScanApi.ScanApiHelper.fetchScanProduct(code)
                .doOnTerminate(DismissProgressAction.create(progressDialog))
                .subscribe(new ErrorSubscriber<List<Product>>(this) {
                    @Override
                    public void onNext(List<Product> products) {
                        super.onNext(products);
                        onProductsFound(products);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError is not called; any failure is treated as an empty list, so
                        // the no-product dialog appears instead.
                        onProductsFound(new ArrayList<Product>());
                    }
                });
        // The subscription joins the inherited subscriptions collection rather than being held by
        // this method.
        subscriptions.add(subscription);
    }
}
