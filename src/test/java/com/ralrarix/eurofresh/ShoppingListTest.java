/*
 * Tests of the shopping list against the seeded cart, which starts with one clipped coupon and one
 * product. openList signs in and loads the list, and settle waits until the progress dialog of the
 * last call is hidden. row lays out the RecyclerView so that its holders exist. cart asks the
 * server directly through the app's API service, which checks what was saved apart from what the
 * screen shows. openFromRow and handBack act out a start-for-result round trip: click a row, build
 * the screen it started, let it finish, and give its result back to the list.
 */
package com.ralrarix.eurofresh;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.models.CommonPostRequest;
import com.ralrarix.eurofresh.models.GetShoppingListResponse;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShoppingListTest extends ServerTest {

    /** The list as HomeActivity's list tab starts it, loaded. */
    private ShoppingListActivity openList() {
        signIn();
        // The IsHome extra makes the list start as the home tab starts it.
        ShoppingListActivity list = Robolectric.buildActivity(ShoppingListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShoppingListActivity.class).putExtra("IsHome", true)).setup().get();
        // Building the list starts the cart load behind a progress dialog, and the tests read
        // nothing until it closes.
        settle();
        return list;
    }

    /** Waits until the call started last (its progress dialog) is over. */
    private static void settle() {
        // This needs a dialog to have been shown already; it returns once the latest one is no
        // longer showing.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static View row(ShoppingListActivity list, int position) {
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.shoppingList);
        // Robolectric does not lay views out, and a RecyclerView binds no holders until it is
        // measured and laid out. A fixed 1080 by 1920 area gives the rows room, and measuring
        // again on each call picks up the adapter's latest data.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // Only positions that were laid out have a holder, so a position past those that fit would
        // give null here.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(ShoppingListActivity list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.txtShoppingTitle)).getText().toString();
    }

    private static GetShoppingListResponse cart() {
        // This call runs on the test thread with the token that sign-in saved and an empty
        // request, and returns the server's current cart.
        return PetesFreshApiService.getInstance().GetMyCartDetails(
                PrefUtils.getPrefUserToken(RuntimeEnvironment.getApplication()), new CommonPostRequest()).getResult();
    }

    /** Opens the screen the row starts for a result, lets it work, and hands its result back to the list. */
    private static <T extends Activity> T openFromRow(ShoppingListActivity list, int position, Class<T> type) {
        // Clicking the row's container starts a screen for a result; a coupon row and a product
        // row lead to different screens.
        row(list, position).findViewById(R.id.shoppingContainer).performClick();
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // The screen is built from the recorded intent, so it gets the row's extras.
        T screen = Robolectric.buildActivity(type, started.intent).setup().get();
        settle();
        return screen;
    }

    private static void handBack(ShoppingListActivity list, Activity screen) {
        // The screen finishes after it sets its result, so waiting for that ensures the result
        // code and data are final.
        waitFor(screen::isFinishing);
        // receiveResult runs the list's result handler with the original request, and the list's
        // reload that follows is why settle comes next.
        shadowOf(list).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
    }

    @Test
    public void listShowsTheCartAndTheCard() {
        ShoppingListActivity list = openList();
        // The total counts the coupon and the product: 1 + 1 = 2.
        assertEquals("2", text(list, R.id.txtTotalCart));
        // A coupon row shows the offer as its title and the product in its details; a product row
        // shows its quantity in brackets.
        assertEquals("Save $1.00", title(list, 0));
        assertEquals("Fage Total Greek Yogurt 32 oz", ((TextView) row(list, 0).findViewById(R.id.txtDetails)).getText().toString());
        assertEquals("Whole Milk 1 gal [2]", title(list, 1));
        assertEquals(View.VISIBLE, list.findViewById(R.id.txtAllProductClearList_).getVisibility());
        // txtProducts switches to the card view, which loads by its own call, so the test settles
        // again before reading the name and number.
        click(list, R.id.txtProducts);
        settle();
        assertEquals("Maria Kowalski", text(list, R.id.txtName));
        assertEquals("41000000017", text(list, R.id.txtMemberNo));
    }

    @Test
    public void checkAndUncheckItems() {
        ShoppingListActivity list = openList();
        // Each check box click sends its own call, so each one is settled before the next.
        row(list, 0).findViewById(R.id.check_label).performClick();
        settle();
        row(list, 1).findViewById(R.id.check_label).performClick();
        settle();
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.check_label)).isChecked());
        // The server keeps the checked state as the text "true" or "false", coupons in MyCartInfo
        // and products in MyCartProductInfo.
        assertEquals("true", cart().getMyCartInfo().get(0).getIsChecked());
        assertEquals("true", cart().getMyCartProductInfo().get(0).getIsChecked());
        row(list, 0).findViewById(R.id.check_label).performClick();
        settle();
        assertFalse(((CheckBox) row(list, 0).findViewById(R.id.check_label)).isChecked());
        assertEquals("false", cart().getMyCartInfo().get(0).getIsChecked());
    }

    @Test
    public void quantityUpAndDown() {
        ShoppingListActivity list = openList();
        // Row 1 is the product, so its screen is ProductSearchDetailsActivity, which starts from
        // the row's quantity of 2.
        ProductSearchDetailsActivity details = openFromRow(list, 1, ProductSearchDetailsActivity.class);
        assertEquals("2", text(details, R.id.txtQuantity));
        // One press of plus makes 2 + 1 = 3, and it reaches the server only when saved.
        click(details, R.id.imgAddProductQuantity);
        click(details, R.id.txt_btn_save);
        handBack(list, details);
        assertEquals("Whole Milk 1 gal [3]", title(list, 1));
        assertEquals("3", cart().getMyCartProductInfo().get(0).getQuantity());

        details = openFromRow(list, 1, ProductSearchDetailsActivity.class);
        // From 3, the first two presses reach 1.
        click(details, R.id.imgRemoveProductQuantity);
        click(details, R.id.imgRemoveProductQuantity);
        click(details, R.id.imgRemoveProductQuantity); // not below one
        assertEquals("1", text(details, R.id.txtQuantity));
        click(details, R.id.txt_btn_save);
        handBack(list, details);
        assertEquals("Whole Milk 1 gal [1]", title(list, 1));
        assertEquals("1", cart().getMyCartProductInfo().get(0).getQuantity());
    }

    @Test
    public void removeBySwipeAndClearAfterConfirmation() {
        ShoppingListActivity list = openList();
        // The swipe uncovers the row's delete button, and the row is fetched again so the click
        // acts on the laid-out row.
        swipeLeft(row(list, 0));
        row(list, 0).findViewById(R.id.tvDelete).performClick();
        settle();
        // With the coupon gone the total drops from 2 to 1, and the milk moves up to row 0.
        assertEquals("1", text(list, R.id.txtTotalCart));
        assertEquals("Whole Milk 1 gal [2]", title(list, 0));
        assertEquals(0, cart().getMyCartInfo().size());

        click(list, R.id.txtAllProductClearList_);
        // Cancelling the confirmation sends nothing, so the server still holds its one product
        // without a settle.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        assertEquals(1, cart().getMyCartProductInfo().size());
        click(list, R.id.txtAllProductClearList_);
        // Confirming clears the whole cart, and the clear button is hidden once the count is 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSave).performClick();
        settle();
        assertEquals("0", text(list, R.id.txtTotalCart));
        assertEquals(View.GONE, list.findViewById(R.id.txtAllProductClearList_).getVisibility());
        assertEquals(0, cart().getMyCartProductInfo().size());
    }

    @Test
    public void addProductsFoundByName() {
        ShoppingListActivity list = openList();
        EditText search = (EditText) list.findViewById(R.id.edt_search_product);
        // An empty field has fewer than three characters, so the search stops at a field error.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(list.getString(R.string.enter_minimum_3_character), search.getError().toString());

        // Three characters meet the minimum, and this text matches two products.
        search.setText("ish");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        ListView found = (ListView) list.findViewById(R.id.productSearchList);
        assertEquals(2, found.getAdapter().getCount());
        // Both rows are built once and kept, so each later click acts on the same view and its
        // check box state.
        View butter = found.getAdapter().getView(0, null, found);
        View ham = found.getAdapter().getView(1, null, found);
        assertEquals("Krakus Polish Ham 1 lb", ((TextView) ham.findViewById(R.id.txtShoppingTitle)).getText().toString());
        butter.findViewById(R.id.checkAddProduct).performClick();
        settle();
        ham.findViewById(R.id.checkAddProduct).performClick();
        settle();
        // Both products add to the product already in the cart: 1 + 2 = 3.
        assertEquals(3, cart().getMyCartProductInfo().size());
        // A second click on the same check box takes the butter off again, so 3 - 1 = 2.
        butter.findViewById(R.id.checkAddProduct).performClick(); // unchosen again
        settle();
        assertEquals(2, cart().getMyCartProductInfo().size());

        // Cancelling the search reloads the list: one coupon and two products give 3, with the ham
        // added last at row 2.
        click(list, R.id.txtSearchCancel);
        settle();
        assertEquals("3", text(list, R.id.txtTotalCart));
        assertEquals("Krakus Polish Ham 1 lb [1]", title(list, 2));
    }

    @Test
    public void aRecycledFoundRowShowsNoPictureOfTheRowBefore() {
        // The ham's record loses its picture before the search, so its row has nothing to load.
        server.record("products", "ProductId", "506").remove("ProductImage"); // the ham
        ShoppingListActivity list = openList();
        EditText search = (EditText) list.findViewById(R.id.edt_search_product);
        search.setText("ish");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        ListView found = (ListView) list.findViewById(R.id.productSearchList);
        // The ham row is built on the butter row's view, which got a picture, so a null drawable
        // shows that the adapter clears it on reuse.
        View ham = found.getAdapter().getView(1, found.getAdapter().getView(0, null, found), found);
        assertEquals("Krakus Polish Ham 1 lb", ((TextView) ham.findViewById(R.id.txtShoppingTitle)).getText().toString());
        assertNull(((ImageView) ham.findViewById(R.id.imgProductSearch)).getDrawable());
    }

    @Test
    public void detailsOfARowUnclipIt() {
        ShoppingListActivity list = openList();
        // Row 0 is the coupon, so its screen is ShoppingListDetailsActivity.
        ShoppingListDetailsActivity details = openFromRow(list, 0, ShoppingListDetailsActivity.class);
        assertEquals("Fage Total Greek Yogurt 32 oz", text(details, R.id.txtProductName));
        // A coupon already in the cart offers removal, so the same button unclips it.
        assertEquals(list.getString(R.string.remove_coupons), text(details, R.id.txtAddRemoveCoupon));
        click(details, R.id.txtAddRemoveCoupon);
        handBack(list, details);
        // Unclipping leaves only the milk, so the count is 1 and the coupon list on the server is
        // empty.
        assertEquals("1", text(list, R.id.txtTotalCart));
        assertEquals("Whole Milk 1 gal [2]", title(list, 0));
        assertEquals(0, cart().getMyCartInfo().size());
    }
}
