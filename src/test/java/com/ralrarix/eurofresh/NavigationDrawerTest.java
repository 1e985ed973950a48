package com.ralrarix.eurofresh;

import android.content.Intent;
import android.widget.ListView;

import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.models.CommonPostRequest;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavigationDrawerTest extends ServerTest {
    /**
     * currentSelectTab is static, so each test puts it back to 0 for the next one.
     */
    @After
    public void restoreTab() {
        Utility.currentSelectTab = 0;
    }

    @Test
    public void eachItemOpensItsScreen() {
        LoginActivity login = signIn();
        shadowOf(login).getNextStartedActivity(); // the home screen of the sign-in
        ProductSearchActivity host = open(ProductSearchActivity.class);
        ListView items = (ListView) host.findViewById(R.id.left_drawer_list);
        // home, coupons, shopping list, weekly ad, rewards, my store, locations, profile, my card, contact, messages, logout
        String[] screens = {".HomeActivity", ".HomeActivity", ".HomeActivity", ".WeeklyAdActivity", ".HomeActivity", ".MyStoreActivity",
                ".LocationActivity", ".HomeActivity", ".HomeActivity", ".DynimicContactActivity", ".MessageActivity", ".ThirdVersionActivity"};
        // Expected home tab for the first nine items. -1 marks an item with no tab to check; items
        // past the array are not checked.
        int[] tabs = {0, 0, 2, -1, 1, -1, -1, 4, 3};
        assertEquals(screens.length, items.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i], pick(host, items, i).getComponent().getShortClassName());
            if (i < tabs.length && tabs[i] >= 0) {
                assertEquals(tabs[i], Utility.currentSelectTab);
            }
        }
        // weekly ad as the saved type says: none above, now the store's Flipp flyer (from the server)
        PrefUtils.setPrefFlipDetails(host, PetesFreshApiService.getInstance()
                .GetWeeklyAddSettingsResponse(PrefUtils.getPrefUserToken(login), new CommonPostRequest()).getResult().getWeeklyAdSettings());
        // With Flipp settings saved, item 3 opens the flyer screen and keeps the server's Flipp
        // token in a static field.
        assertEquals(".WeeklyAdFlyerActivity", pick(host, items, 3).getComponent().getShortClassName());
        assertEquals("eurofresh-flipp-token", BaseActivity.flipp_access_token);
        // logout: the start screen it opens marks the user signed out
        assertTrue(PrefUtils.getPrefIsLogout(Robolectric.buildActivity(ThirdVersionActivity.class, pick(host, items, 11)).setup().get()));
    }

    @Test
    public void backWithTheDrawerOpenOnlyClosesIt() {
        ProductSearchActivity host = open(ProductSearchActivity.class);
        click(host, R.id.menu);
        frames(host);
        // Back with the drawer open must close the drawer and leave the screen running.
        host.onBackPressed();
        frames(host);
        assertFalse(host.mDrawerLayout.isDrawerOpen(host.leftDrawer));
        assertFalse(host.isFinishing());
    }

    /** Opens the drawer from the menu button and picks the item; the screen starts once the drawer has closed. */
    private static Intent pick(ProductSearchActivity host, ListView items, int position) {
        click(host, R.id.menu);
        // Frames are run after opening and after the tap: the drawer must be fully open to pick,
        // and the screen starts only once it has closed.
        frames(host);
        assertTrue(host.mDrawerLayout.isDrawerOpen(host.leftDrawer));
        items.performItemClick(null, position, position);
        frames(host);
        return shadowOf(host).getNextStartedActivity();
    }
}
