package com.ralrarix.eurofresh;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrarix.eurofresh.BarcodeScanner.BarCodeScannerFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScannerTest extends ServerTest {
    @Test
    public void scannerShowsOnceCameraIsGrantedAndFindsProductOrCoupons() {
        signIn();
        ScannerActivity products = open(ScannerActivity.class);
        assertNull(products.getFragmentManager().findFragmentById(R.id.barcodeScannerContainer));
        products.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        products.getFragmentManager().executePendingTransactions();
        assertTrue(products.getFragmentManager().findFragmentById(R.id.barcodeScannerContainer) instanceof BarCodeScannerFragment);
        assertEquals("Kerrygold Pure Irish Butter 8 oz", scan(products, ProductSearchActivity.class, R.id.txtShoppingTitle));

        Intent couponSearch = new Intent(RuntimeEnvironment.getApplication(), ScannerActivity.class).putExtra("hasCouponSearch", true);
        ScannerActivity coupons = Robolectric.buildActivity(ScannerActivity.class, couponSearch).setup().get();
        assertEquals("Save 75¢", scan(coupons, CouponSearchActivity.class, R.id.txtProductMainTitle));
    }

    /** Hands the butter's barcode to the scanner, opens the screen it leads to and gives the first result's text. */
    private static String scan(ScannerActivity scanner, Class<? extends Activity> results, int id) {
        scanner.OnContinueBarcodeScanFragment("0767707001197");
        waitFor(scanner::isFinishing);
        Activity found = Robolectric.buildActivity(results, shadowOf(scanner).getNextStartedActivity()).setup().get();
        ListView list = (ListView) found.findViewById(R.id.productSearchList);
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void scannedCardNumberGoesBackToRegistration() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RegisterWithMyCardActivity register = open(RegisterWithMyCardActivity.class);
        click(register, R.id.txt_scan_rewardcard);
        Intent scan = shadowOf(register).getNextStartedActivityForResult().intent;
        ScannerRewardCardActivity scanner = Robolectric.buildActivity(ScannerRewardCardActivity.class, scan).setup().get();
        assertTrue(scanner.getFragmentManager().findFragmentById(R.id.barcodeScannerContainer) instanceof BarCodeScannerFragment);

        scanner.OnContinueBarcodeScanFragment("41000000017");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogMessage) != null);
        assertEquals("The card number 41000000017 is already registered.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogMessage)).getText().toString());
        scanner.OnContinueBarcodeScanFragment("41000000025");
        waitFor(scanner::isFinishing);
        shadowOf(register).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("41000000025", text(register, R.id.edt_cardnumber));
    }
}
