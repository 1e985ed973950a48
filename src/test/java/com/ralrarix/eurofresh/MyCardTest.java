/*
 * Robolectric tests of the member card screen after sign-in. The first test checks the name,
 * member number and total savings, then checks that the barcode image holds a drawable loaded by
 * Picasso rather than a placeholder. The second test replaces the stored token with "expired"
 * before opening the screen, and expects the card to show while the token from the original
 * sign-in is stored again.
 */
package com.ralrarix.eurofresh;

import android.os.Looper;
import android.widget.ImageView;

import com.ralrarix.eurofresh.Utils.PrefUtils;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyCardTest extends ServerTest {
    @Test
    public void myCardShowsTheCardAndSavings() {
        signIn();
        MyCardActivity card = open(MyCardActivity.class);
        // The member number fills in asynchronously, so waiting for it to be non-empty shows the
        // data has arrived before the other fields are read.
        waitFor(() -> !text(card, R.id.txtMemberNo).isEmpty());
        assertEquals("Maria Kowalski", text(card, R.id.txtName));
        assertEquals("41000000017", text(card, R.id.txtMemberNo));
        assertEquals("$8.97", text(card, R.id.txtTotalSaving));
        // the card's barcode picture, from the server's BarCodeUrl: Picasso's loaded drawable, not the placeholder.
        // Picasso delivers in 200 ms batches on the main looper's clock, so let time pass as on a device
        ImageView barcode = (ImageView) card.findViewById(R.id.imgBarcode);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return barcode.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });
    }

    @Test
    public void expiredSessionShowsTheSavedCardAndSignsInAgain() {
        LoginActivity login = signIn();
        String token = PrefUtils.getPrefUserToken(login);
        // With an unusable token the card request cannot succeed as it is. The wait below
        // therefore needs both the savings on screen and the original token back in preferences,
        // which shows the screen signed in again.
        PrefUtils.setPrefUserToken(login, "expired");
        MyCardActivity card = open(MyCardActivity.class);
        waitFor(() -> !text(card, R.id.txtTotalSaving).isEmpty() && token.equals(PrefUtils.getPrefUserToken(card)));
        assertEquals("41000000017", text(card, R.id.txtMemberNo));
        assertEquals("$8.97", text(card, R.id.txtTotalSaving));
    }
}
