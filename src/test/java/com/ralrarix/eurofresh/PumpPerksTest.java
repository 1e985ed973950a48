/*
 * Signs in, opens the fuel points screen and waits for the card's points to read 56.
 */
package com.ralrarix.eurofresh;

import org.junit.Test;

public class PumpPerksTest extends ServerTest {
    @Test
    public void pumpPerksShowsTheFuelPointsOfTheCard() {
        signIn();
        PumpPerksActivity perks = open(PumpPerksActivity.class);
        // one point per whole dollar bought: $56.71
        waitFor(() -> text(perks, R.id.txtTotalSaving).equals("56"));
    }
}
