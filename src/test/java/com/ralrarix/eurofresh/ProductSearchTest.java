/*
 * Robolectric tests of product search and the product details screen. The first test covers the
 * minimum-length check, a search with no hits answered by a server dialog, and a hit whose details
 * screen raises the quantity, saves it and clips the coupon. It verifies both results through
 * direct API calls, then opens the coupon's own screen. couponRow builds the details screen for
 * the first search hit and lays out its coupon list so a row view exists. offersAButton reports
 * whether that row shows either cart control. The second test uses the two to check that a
 * redeemed coupon, and coupons under a server setting that is switched off, show neither control.
 */
package com.ralrarix.eurofresh;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.models.CommonPostRequest;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ProductSearchTest extends ServerTest {
    @Test
    public void searchOpensProductThatSavesQuantityAndClipsItsCoupon() {
        String token = PrefUtils.getPrefUserToken(signIn());
        ProductSearchActivity search = open(ProductSearchActivity.class);
        EditText field = (EditText) search.findViewById(R.id.edt_search_product);
        // Two characters are under the minimum, so the field shows an error instead of searching.
        field.setText("bu");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // String.valueOf turns the CharSequence error into a String for comparison.
        assertEquals(search.getString(R.string.enter_minimum_3_character), String.valueOf(field.getError()));
        field.setText("caviar");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A term with no hits produces a dialog whose text comes from the server.
        waitFor(() -> dialogMessage() != null);
        assertEquals("No products found for \"caviar\".", dialogMessage());

        field.setText("butter");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = (ListView) search.findViewById(R.id.productSearchList);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        // The search list starts the details screen for a result, so its Intent comes from the
        // for-result record, not from getNextStartedActivity.
        Intent next = shadowOf(search).getNextStartedActivityForResult().intent;
        ProductSearchDetailsActivity details = Robolectric.buildActivity(ProductSearchDetailsActivity.class, next).setup().get();
        assertEquals("Kerrygold Pure Irish Butter 8 oz", text(details, R.id.txtProductTitle));
        RecyclerView coupons = (RecyclerView) details.findViewById(R.id.couponList);
        waitFor(() -> coupons.getAdapter() != null);
        // The single tap on add is what the API read below must report as a quantity of "2".
        click(details, R.id.imgAddProductQuantity);
        click(details, R.id.txt_btn_save);  // saves the product with its quantity, then clips its coupons
        // The remove button becoming visible marks the save and the coupon clip as finished.
        waitFor(() -> details.findViewById(R.id.txt_btn_remove).getVisibility() == View.VISIBLE);
        PetesFreshApiService api = PetesFreshApiService.getInstance();
        // Reads the server state back through the API singleton with the sign-in token, so the
        // assertions see stored data and not the screen.
        assertEquals("2", api.searchProductInfoResponse(token, "N", "butter", new CommonPostRequest()).getResult().getProductInfo().get(0).getQuantity());
        assertEquals("true", api.getCouponList(token, "502", new CommonPostRequest()).getResult().getCouponsInfo().get(0).getIsInCart());

        // A RecyclerView creates no view holders until it is measured and laid out. A 1080 by 1920
        // area leaves room for the first row, so findViewHolderForAdapterPosition(0) is non-null.
        coupons.measure(0, 0);
        coupons.layout(0, 0, 1080, 1920);
        coupons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.detailsContainer).performClick();
        Intent couponIntent = shadowOf(details).getNextStartedActivityForResult().intent;
        SearchProductCouponDetailsActivity coupon = Robolectric.buildActivity(SearchProductCouponDetailsActivity.class, couponIntent).setup().get();
        assertEquals("Save 75¢", text(coupon, R.id.txtProductTitle));
        // The coupon was clipped above, so its screen offers to remove it.
        assertEquals(coupon.getString(R.string.remove_coupons), text(coupon, R.id.txtAddRemoveCoupon));
    }

    /** The first coupon's row of the details screen that the search opens for the product found by the text. */
    private static View couponRow(String token, String text) {
        // Skips the search screen: the first search hit for the text is passed directly as the
        // "productSearch" extra.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ProductSearchDetailsActivity.class).putExtra("productSearch",
                PetesFreshApiService.getInstance().searchProductInfoResponse(token, "N", text, new CommonPostRequest()).getResult().getProductInfo().get(0));
        RecyclerView coupons = (RecyclerView) Robolectric.buildActivity(ProductSearchDetailsActivity.class, open).setup().get().findViewById(R.id.couponList);
        waitFor(() -> coupons.getAdapter() != null);
        coupons.measure(0, 0);
        coupons.layout(0, 0, 1080, 1920);
        // The product must have at least one coupon for a holder to exist at position 0.
        return coupons.findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * False means the row offers no cart action at all.
     */
    private static boolean offersAButton(View row) {
        return row.findViewById(R.id.txt_btn_add_to_card).getVisibility() == View.VISIBLE
                || row.findViewById(R.id.txt_btn_remove_to_card).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aProductsCouponOffersNeitherButtonWhenRedeemedOrWithoutCartForSpecials() {
        redeemed("101"); // the yogurt's coupon, clipped, then redeemed at the till
        assertFalse(offersAButton(couponRow(PrefUtils.getPrefUserToken(signIn()), "yogurt")));
        // The company setting is changed on the server before the user signs in again and the
        // butter's details screen is built.
        server.settings().getAsJsonObject("CompanySettings").addProperty("ShowAddToCartForSpecials", false);
        assertFalse(offersAButton(couponRow(PrefUtils.getPrefUserToken(signIn()), "butter")));
    }
}
