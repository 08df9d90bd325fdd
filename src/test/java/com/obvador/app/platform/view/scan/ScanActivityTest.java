/*
 * Drives the scan screen end to end under Robolectric. openScan starts the screen from the
 * category list's menu, answerCamera plays the user's part on Dexter's permission screen, and
 * scanned feeds the scanner view a square camera frame that holds a QR code. The first test grants
 * the camera and waits for the preview. It then checks a typed code and two scanned codes in turn;
 * each either opens a product detail screen, whose id productOpened reads from the next started
 * intent, or shows a no-product dialog. The second test denies the camera and checks that no
 * scanner view is in the layout.
 */
package com.obvador.app.platform.view.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.karumi.dexter.DexterActivity;
import com.obvador.app.platform.R;
import com.obvador.app.platform.TestShop;
import com.obvador.app.platform.view.category.CategoryListActivity;
import com.obvador.app.platform.view.modularPDP.ModularPDPActivity;

import java.util.Arrays;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scan screen asks for the camera, then a scanned or typed code opens the product or says there is none. */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    @BeforeClass
    public static void startApi() {
        // Started once for the class, before any screen built here makes a request.
        TestShop.api();
    }

    /** Opens the scan screen from the menu of another screen; it asks Dexter for the camera. */
    private static ScanActivity openScan() {
        // The category list needs an id and a title in its intent; the scan screen is then built
        // from the intent that the menu item started, so it gets whatever that item passes.
        final CategoryListActivity from = Robolectric.buildActivity(CategoryListActivity.class,
                CategoryListActivity.createIntent(RuntimeEnvironment.getApplication(), 3, "Accessories")).setup().get();
        assertTrue(from.onOptionsItemSelected(new RoboMenuItem(R.id.action_scan)));
        return Robolectric.buildActivity(ScanActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Answers the camera request Dexter's screen makes, as the user would. */
    private static void answerCamera(final boolean grant) {
        // The next started intent must be Dexter's screen; this assertion fails at once if the
        // camera was asked for some other way.
        final Intent asking = TestShop.nextStarted();
        assertEquals(DexterActivity.class.getName(), asking.getComponent().getClassName());
        final DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, asking).setup().get();
        final ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        if (grant) {
            // Granted on the application before the callback, so any later permission check by the
            // scan screen sees it; on a denial the permission is left as it was.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // Runs the work posted on the main looper, so the scan screen has reacted to the answer
        // before this helper returns.
        ShadowLooper.idleMainLooper();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the system's own request screen
    }

    /** The id of the product whose detail screen opened. */
    private static int productOpened() {
        final Intent detail = TestShop.nextStarted();
        assertEquals(ModularPDPActivity.class.getName(), detail.getComponent().getClassName());
        // 0 is the fallback when the extra is absent, so a missing id fails the equality checks in
        // the test.
        return detail.getIntExtra("keyProductId", 0);
    }

    /**
     * Holds the code up to the camera: the scanner view decodes a square preview frame that shows it
     * as a QR code in the middle of the view finder, and hands the result to its handler.
     */
    private static void scanned(final ScanActivity scan, final String code) throws Exception {
        final ZXingScannerView view = (ZXingScannerView) scan.findViewById(R.id.activity_scan_scanner_view);
        final Camera camera = Camera.open();
        final Camera.Parameters parameters = camera.getParameters();
        // A square 480 by 480 preview gives both axes the same size, so the one offset computed
        // below centres the code horizontally and vertically.
        parameters.setPreviewSize(480, 480);
        camera.setParameters(parameters);
        // The code is sized to the smaller side of this framing rect so that it fits inside the
        // area the scanner reads.
        final Rect frame = view.getFramingRectInPreview(480, 480);
        final int side = Math.min(frame.width(), frame.height());
        final BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, side, side);
        // NV21 stores one luminance byte per pixel and then half as many chroma bytes: 480*480 =
        // 230400 plus 115200, or 345600 bytes in all.
        final byte[] nv21 = new byte[480 * 480 * 3 / 2];
        Arrays.fill(nv21, 0, 480 * 480, (byte) 255); // white brightness, then neutral colour
        Arrays.fill(nv21, 480 * 480, nv21.length, (byte) 128);
        // For example, a side of 240 gives an offset of (480 - 240) / 2 = 120 on each axis.
        final int offset = (480 - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (qr.get(x, y)) {
                    // A dark module becomes black luminance; each row is 480 bytes long, so row y
                    // + offset begins at (y + offset) * 480.
                    nv21[(y + offset) * 480 + x + offset] = 0;
                }
            }
        }
        // Called directly, as the camera's preview callback would be; the idle that follows runs
        // any work the decode posted to the main thread.
        view.onPreviewFrame(nv21, camera);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void afterTheCameraIsAllowedATypedOrScannedCodeOpensItsProductAndAnUnknownOneSaysSo() throws Exception {
        // A back-facing camera at 90 degrees is registered at index 0, so Camera.open in scanned
        // and the scanner's own camera have one to find.
        final Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        final ScanActivity scan = openScan();
        answerCamera(true);
        final ViewGroup scanner = (ViewGroup) scan.findViewById(R.id.activity_scan_scanner_view);
        // The preview becomes a child of the scanner view only once the camera has started, so the
        // test polls rather than checking right away.
        TestShop.waitFor("the camera preview", () -> scanner.getChildCount() > 0);
        // Gives the screen a height of 800, so the view finder has a size before
        // getFramingRectInPreview is called.
        TestShop.layout(scan, 800);

        // The manual entry path: the code typed in the dialog must open product 10 and run the
        // vibrator for 500 ms.
        scan.findViewById(R.id.activity_scan_manually).performClick();
        ShadowLooper.idleMainLooper();
        final AlertDialog typing = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) typing.findViewById(R.id.fragment_manual_scan_code_input)).setText("OBV-1010-M");
        typing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(10, productOpened());
        final Vibrator vibrator = (Vibrator) scan.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(500L, shadowOf(vibrator).getMilliseconds());

        // The typing dialog is still recorded as a dialog, so the wait also requires the latest
        // dialog to be a different one before its message is read.
        scanned(scan, "0000000000000");
        TestShop.waitFor("the no product dialog", () -> ShadowDialog.getLatestDialog() != typing
                && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        final AlertDialog none = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(scan.getString(R.string.message_scan_no_product),
                ((TextView) none.findViewById(android.R.id.message)).getText().toString());
        // Dismisses the no-product dialog before the next scan.
        none.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // A known code, scanned this time, opens product 1.
        scanned(scan, "5060123401002");
        assertEquals(1, productOpened());
    }

    @Test
    public void aDeniedCameraLeavesTheScreenWithoutAScanner() {
        final Activity scan = openScan();
        answerCamera(false);
        // After a denial the scanner view is not in the layout, so the lookup returns null.
        assertNull(scan.findViewById(R.id.activity_scan_scanner_view));
    }
}
