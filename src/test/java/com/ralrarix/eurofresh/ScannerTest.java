/*
 * Tests of the barcode scanner that stand in for the camera. A back camera is registered, camera
 * permission is given, and scan then hands the scanner's fragment one preview frame that holds a
 * UPC-A barcode. The scanner is expected to finish and start a search screen. That screen is built
 * from the recorded intent, and the text of its first row is read back. The same code finds a
 * product from the plain scanner and a coupon when the hasCouponSearch extra is set.
 */
package com.ralrarix.eurofresh;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.UPCAWriter;
import com.ralrarix.eurofresh.BarcodeScanner.BarCodeScannerFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ScannerTest extends ServerTest {
    @Test
    public void scannerShowsOnceCameraIsGrantedAndFindsProductOrCoupons() {
        signIn();
        // Registering a back-facing camera at index 0 gives the scanner a camera to find and open
        // under Robolectric.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ScannerActivity products = open(ScannerActivity.class);
        // Without a permission result the container holds no scanner fragment yet.
        assertNull(products.getFragmentManager().findFragmentById(R.id.barcodeScannerContainer));
        // The activity's permission callback is called directly, as if the user had allowed the
        // camera in the system dialog.
        products.onRequestPermissionsResult(products.MY_PERMISSION_CAMERA, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The fragment added in response is committed later, so pending transactions run first and
        // the lookup in scan can find it.
        products.getFragmentManager().executePendingTransactions();
        // the butter's UPC-A, printed on the pack; the store's data holds it as the EAN-13 0767707001197
        assertEquals("Kerrygold Pure Irish Butter 8 oz", scan(products, ProductSearchActivity.class, R.id.txtShoppingTitle));

        // The permission is granted on the application before the second scanner is built, so it
        // gets its fragment with no permission result passed in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The hasCouponSearch extra sends the same scan to CouponSearchActivity rather than
        // ProductSearchActivity.
        Intent couponSearch = new Intent(RuntimeEnvironment.getApplication(), ScannerActivity.class).putExtra("hasCouponSearch", true);
        ScannerActivity coupons = Robolectric.buildActivity(ScannerActivity.class, couponSearch).setup().get();
        // The same butter barcode, looked up as a coupon search, gives the offer's title in the
        // first row.
        assertEquals("Save 75¢", scan(coupons, CouponSearchActivity.class, R.id.txtProductMainTitle));
    }

    /** Shows the camera a frame of the butter's barcode, opens the screen the scanner leads to and gives the first result's text. */
    private static String scan(ScannerActivity scanner, Class<? extends Activity> results, int id) {
        // Both result screens reuse the barcodeScannerContainer id, so one lookup works for either
        // scanner.
        BarCodeScannerFragment fragment = (BarCodeScannerFragment) scanner.getFragmentManager().findFragmentById(R.id.barcodeScannerContainer);
        // Robolectric creates no real surface, so the surface callback is run by hand before the
        // camera field is read.
        fragment.surfaceCreated(((SurfaceView) fragment.getView()).getHolder()); // the preview surface is ready
        // The fragment keeps its camera in a private field, which is read through reflection.
        Camera camera = ReflectionHelpers.getField(fragment, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The barcode is drawn to the preview's exact size, so each bit of the matrix maps to one
        // pixel of the frame.
        BitMatrix bars = new UPCAWriter().encode("767707001197", BarcodeFormat.UPC_A, size.width, size.height);
        // An NV21 frame is a full-size luminance plane followed by half as many chroma bytes; a
        // 640 by 480 preview would need 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only the luminance plane is filled, with 0 for a bar and 255 for a space; the
                // decoder reads brightness, so the chroma bytes stay 0.
                nv21[y * size.width + x] = (byte) (bars.get(x, y) ? 0 : 255);
            }
        }
        // The frame goes to the preview callback that the fragment registered, as a real camera
        // would deliver it.
        shadowOf(camera).invokePreviewCallback(nv21);
        // The scanner finishes once it has started the results screen, so finishing marks the end
        // of the decode.
        waitFor(scanner::isFinishing);
        Activity found = Robolectric.buildActivity(results, shadowOf(scanner).getNextStartedActivity()).setup().get();
        // Both result screens list under productSearchList, and the id passed in chooses which
        // text of the first row is returned.
        return rowText((ListView) found.findViewById(R.id.productSearchList), 0, id);
    }
}
