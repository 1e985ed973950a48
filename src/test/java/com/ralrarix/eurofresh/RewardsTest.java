/*
 * Tests of the rewards screen against the seeded server. Each test signs in, builds
 * RewardsActivity, waits for its background load to fill the list, and then reads rows straight
 * from the list's adapter. The second test changes the server's data before the screen loads. The
 * third test spoils the saved token after sign-in.
 */
package com.ralrarix.eurofresh;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.ralrarix.eurofresh.Utils.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RewardsTest extends ServerTest {

    @Test
    public void rewardsTabListsTheUsersProgressAndOpensDetails() {
        signIn();
        // as HomeActivity's rewards tab starts it
        RewardsActivity rewards = Robolectric.buildActivity(RewardsActivity.class, new Intent().putExtra("IsHome", true)).setup().get();
        ListView list = (ListView) rewards.findViewById(R.id.rewardsList);
        // The adapter and the member number can arrive at different moments, so the wait holds for
        // both; waitFor fails the test after ten seconds.
        waitFor(() -> list.getAdapter() != null && text(rewards, R.id.txtMemberNo).equals("Member # 41000000017"));
        // The seeded user has four reward rows, and the rows below are read by position.
        assertEquals(4, list.getAdapter().getCount());
        // buy 10 yogurts, 2 bought: ten circles, 8 left
        View yogurt = list.getAdapter().getView(0, null, list);
        // Each row's grid holds one circle per unit of the goal, so a goal of 10 gives ten cells.
        assertEquals(10, ((GridView) yogurt.findViewById(R.id.gridView1)).getAdapter().getCount());
        // The count left is the goal less what was bought: 10 - 2 = 8.
        assertEquals("8 left", rowText(list, 0, R.id.txtTotalLeft));
        // spend $50: $18.97 spent on the deli items
        assertEquals("$18", rowText(list, 2, R.id.txtPurchasedAmount));
        // The amount left is shown as $32, which is $50 less the shown $18.
        assertEquals("$32", rowText(list, 2, R.id.txtQtyAmt));

        // Robolectric only records the started intent, so the details screen is built by hand from
        // it.
        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(rewards).getNextStartedActivity();
        RewardsDetailsActivity details = Robolectric.buildActivity(RewardsDetailsActivity.class, next).setup().get();
        // Row 1 was clicked, so the details belong to that row and not to the yogurt row.
        assertEquals("Butter club", text(details, R.id.txtProductTitle));
        assertEquals("0767707001197", text(details, R.id.txtUpc));
    }

    @Test
    public void anEarnedRewardShowsNoCirclesOfTheRowBefore() {
        signIn();
        // 8 more yogurts bought: 10 of 10, the reward is earned
        server.user(USER).getAsJsonArray("Purchases").add(JsonParser.parseString("{DaysAgo: 1, Lines: [{UPC: '0068947302021', Qty: 8, Amount: 51.92}]}"));
        RewardsActivity rewards = Robolectric.buildActivity(RewardsActivity.class, new Intent().putExtra("IsHome", true)).setup().get();
        ListView list = (ListView) rewards.findViewById(R.id.rewardsList);
        waitFor(() -> list.getAdapter() != null);
        // Row 1 is not earned and shows its grid, so feeding its view back as the convert view
        // checks that the yogurt row hides what it inherits.
        View yogurt = list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list); // the butter club's row, reused
        assertEquals(rewards.getString(R.string.congratulation_earned_reward), ((TextView) yogurt.findViewById(R.id.txtRewardsCongratulation)).getText().toString());
        assertEquals(View.GONE, yogurt.findViewById(R.id.gridView1).getVisibility());
    }

    @Test
    public void expiredSessionShowsTheServersMessageAndTheSavedCard() {
        LoginActivity login = signIn();
        // The token is changed only after sign-in saved the user, so the server refuses the call
        // while the stored member number can still show.
        PrefUtils.setPrefUserToken(login, "expired");
        // This is built without the IsHome extra, unlike the other two tests.
        RewardsActivity rewards = open(RewardsActivity.class);
        // dialogMessage stays null until a dialog with the message view is shown, so the wait
        // covers both the dialog and the card.
        waitFor(() -> text(rewards, R.id.txtMemberNo).equals("Member # 41000000017") && dialogMessage() != null);
        assertEquals("Your session has expired. Please log in again.", dialogMessage());
    }
}
