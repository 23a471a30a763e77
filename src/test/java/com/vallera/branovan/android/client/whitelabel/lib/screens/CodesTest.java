/*
 * Tests codes the consumer brings in: a scanned voucher and a typed promotion code. A scan is
 * simulated by opening the scanner tile and calling its barcode view's decode callback. Results
 * are read from the toast, and for a voucher also from the wallet on the server and in the app.
 * toastAfter clears earlier toasts, so the text it returns belongs to the action it ran.
 */
package com.vallera.branovan.android.client.whitelabel.lib.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.imotaxi.australia.R;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.ui.MyStuffFragment;

/** Codes the consumer brings: a scanned voucher redeemed into the wallet, a promotion code. */
public class CodesTest extends ScreensTestBase {

    /** Opens the scanner from its home tile, the camera allowed, and hands the code to its barcode view's decode callback, as the camera does. */
    private void scan(String code) {
        // The camera permission is granted before the scanner opens.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tapTile("hero-scan");
        // The callback is read by reflection from the barcode view's field named callback, then
        // called with a QR result holding the code.
        BarcodeCallback decoded = ReflectionHelpers.getField(((DecoratedBarcodeView) current().getView()).getBarcodeView(), "callback");
        decoded.barcodeResult(new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null));
    }

    private String toastAfter(Runnable action) {
        // Reset first, so a toast left over from an earlier step is not read as this action's
        // result.
        ShadowToast.reset();
        action.run();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void scannedVoucherIsRedeemedIntoTheWalletWhichIsShown() {
        start(true);
        // An unknown code only shows a toast.
        assertEquals("Unknown voucher code", toastAfter(() -> scan("NOPE")));

        scan("FREECOFFEE");
        waitFor(() -> current() instanceof MyStuffFragment);
        waitShown("Free coffee", true);
        // Redemption is checked on both sides: the server's wallet for the user and the app's own
        // list.
        assertEquals("offer-coffee", server.wallet("alice").get(0).path("offer").path("offerKey").asText());
        assertEquals("offer-coffee", app.config.getMyStuff().get(0).getKey());

        // Goes back home so the scan tile can be reached again.
        tap("Home");
        assertEquals("Voucher already redeemed", toastAfter(() -> scan("FREECOFFEE")));
    }

    @Test
    public void promotionCodeIsAcceptedOnce() {
        start(true);
        tapTile("hero-promo");
        EditText editor = activity.findViewById(R.id.fragment_promo_code_editor);
        // The submit button stays disabled while the editor is empty.
        assertFalse(activity.findViewById(R.id.fragment_promo_code_submit_button).isEnabled());
        editor.setText("SPRING10");
        assertEquals("Code accepted", toastAfter(() -> activity.findViewById(R.id.fragment_promo_code_submit_button).performClick()));
        // Submitting the same code a second time is refused.
        assertEquals("This code is not valid.", toastAfter(() -> activity.findViewById(R.id.fragment_promo_code_submit_button).performClick()));
    }

    @Test
    public void promotionCodeAsksAGuestToSignIn() {
        start(false);
        tapTile("hero-promo");
        // A guest gets the sign-in prompt instead of the code screen.
        waitShown("Please sign in to continue.", true);
    }
}
