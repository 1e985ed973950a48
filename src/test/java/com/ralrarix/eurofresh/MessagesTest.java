package com.ralrarix.eurofresh;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessagesTest extends ServerTest {

    private static RecyclerView messages(MessageActivity activity, int count) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.allMessagesList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        return list;
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.txtMessageTitle)).getText().toString();
    }

    private static void swipeLeft(View row) {
        long t = SystemClock.uptimeMillis();
        int y = row.getHeight() / 2;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1000, y, 0));
        for (int x = 980; x >= 700; x -= 140) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 700, y, 0));
    }

    @Test
    public void messagesOpenAndSwipeDeleteStaysGone() {
        signIn();
        MessageActivity activity = open(MessageActivity.class);
        RecyclerView list = messages(activity, 3);
        assertEquals("New weekly ad", title(list, 1));

        list.getChildAt(0).findViewById(R.id.messageContainer).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        MessageDetailsActivity details = Robolectric.buildActivity(MessageDetailsActivity.class, next).setup().get();
        assertEquals("Welcome to EuroFresh rewards", text(details, R.id.txtMessageTitle));

        View row = list.getChildAt(1);
        swipeLeft(row);
        assertTrue("delete pulled in", row.findViewById(R.id.messageContainer).getTranslationX() < 0);
        row.findViewById(R.id.tvDelete).performClick();
        messages(activity, 2);
        assertEquals("Holiday hours", title(list, 1));

        RecyclerView reopened = messages(open(MessageActivity.class), 2);
        assertEquals("Welcome to EuroFresh rewards", title(reopened, 0));
        assertEquals("Holiday hours", title(reopened, 1));
    }

    @Test
    public void deletingAMessageAlreadyDeletedElsewhereShowsTheServersMessage() {
        signIn();
        MessageActivity first = open(MessageActivity.class);
        MessageActivity second = open(MessageActivity.class);
        messages(first, 3).getChildAt(1).findViewById(R.id.tvDelete).performClick();
        messages(first, 2);
        RecyclerView stale = messages(second, 3);
        stale.getChildAt(1).findViewById(R.id.tvDelete).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogMessage) != null);
        assertEquals("The message was not found.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogMessage)).getText().toString());
        assertEquals(3, stale.getAdapter().getItemCount());
    }
}
