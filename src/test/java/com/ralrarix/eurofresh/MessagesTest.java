/*
 * Robolectric tests of the messages screen, built on the sign-in and screen-opening helpers of
 * ServerTest. After signing in, each test opens MessageActivity, waits in messages() until the
 * list shows the expected number of rows, and reads row titles through title(). The first test
 * opens a message's details from a row click, then deletes a row by swiping it and tapping its
 * delete view. It then reopens the screen to show that the deletion reached the server. The second
 * test deletes a message from one screen, repeats the delete from a second screen that still lists
 * it, and expects the server's error text and an unchanged list.
 */
package com.ralrarix.eurofresh;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MessagesTest extends ServerTest {

    /**
     * Waits until the adapter exists, reports count items, and the RecyclerView holds exactly
     * count child views, so callers may index getChildAt from 0 to count - 1. The same call also
     * serves as the wait after a delete, with a count of 2.
     */
    private static RecyclerView messages(MessageActivity activity, int count) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.allMessagesList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        return list;
    }

    /**
     * Indexes laid-out children, not adapter positions; messages() has already made their number
     * equal to the item count.
     */
    private static String title(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.txtMessageTitle)).getText().toString();
    }

    @Test
    public void messagesOpenAndSwipeDeleteStaysGone() {
        signIn();
        MessageActivity activity = open(MessageActivity.class);
        RecyclerView list = messages(activity, 3);
        assertEquals("New weekly ad", title(list, 1));

        // Robolectric records the started Intent instead of launching the screen, so the details
        // activity is built from that Intent by hand.
        list.getChildAt(0).findViewById(R.id.messageContainer).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        MessageDetailsActivity details = Robolectric.buildActivity(MessageDetailsActivity.class, next).setup().get();
        assertEquals("Welcome to EuroFresh rewards", text(details, R.id.txtMessageTitle));

        View row = list.getChildAt(1);
        // The row is swiped left before its delete view is tapped, as a user would. Removing row 1
        // moves the former row 2 into position 1.
        swipeLeft(row);
        row.findViewById(R.id.tvDelete).performClick();
        messages(activity, 2);
        assertEquals("Holiday hours", title(list, 1));

        // A freshly opened screen that loads only two messages shows the deletion was stored on
        // the server, not just dropped from the first adapter.
        RecyclerView reopened = messages(open(MessageActivity.class), 2);
        assertEquals("Welcome to EuroFresh rewards", title(reopened, 0));
        assertEquals("Holiday hours", title(reopened, 1));
    }

    @Test
    public void deletingAMessageAlreadyDeletedElsewhereShowsTheServersMessage() {
        signIn();
        MessageActivity first = open(MessageActivity.class);
        MessageActivity second = open(MessageActivity.class);
        // The first screen deletes row 1 and waits until its list has two rows, so the server no
        // longer has that message before the second screen acts.
        messages(first, 3).getChildAt(1).findViewById(R.id.tvDelete).performClick();
        messages(first, 2);
        // The second screen was opened before the delete and still lists three rows, so tapping
        // delete on row 1 asks the server to delete a message it no longer holds.
        RecyclerView stale = messages(second, 3);
        stale.getChildAt(1).findViewById(R.id.tvDelete).performClick();
        waitFor(() -> dialogMessage() != null);
        assertEquals("The message was not found.", dialogMessage());
        // The failed delete removes nothing from the stale list, so it keeps all three items.
        assertEquals(3, stale.getAdapter().getItemCount());
    }
}
