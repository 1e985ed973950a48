package com.ralrarix.eurofresh;

import com.ralrarix.eurofresh.Utils.PrefUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MyCardTest extends ServerTest {
    @Test
    public void myCardShowsTheCardAndSavings() {
        signIn();
        MyCardActivity card = open(MyCardActivity.class);
        waitFor(() -> !text(card, R.id.txtMemberNo).isEmpty());
        assertEquals("Maria Kowalski", text(card, R.id.txtName));
        assertEquals("41000000017", text(card, R.id.txtMemberNo));
        assertEquals("$8.97", text(card, R.id.txtTotalSaving));
    }

    @Test
    public void expiredSessionShowsTheSavedCardAndSignsInAgain() {
        LoginActivity login = signIn();
        String token = PrefUtils.getPrefUserToken(login);
        PrefUtils.setPrefUserToken(login, "expired");
        MyCardActivity card = open(MyCardActivity.class);
        waitFor(() -> !text(card, R.id.txtTotalSaving).isEmpty() && token.equals(PrefUtils.getPrefUserToken(card)));
        assertEquals("41000000017", text(card, R.id.txtMemberNo));
        assertEquals("$8.97", text(card, R.id.txtTotalSaving));
    }
}
