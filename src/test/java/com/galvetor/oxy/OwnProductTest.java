/*
 * Checks the own-products part of the app: the product list reached from the dashboard, a
 * product's detail screen, placing an order with and without a redeem offer, and the benefits
 * list. ownProducts() opens the list by tapping the dashboard's second tile. orderScreen() saves a
 * user id, opens the list, and moves on to the order screen once its units have loaded. The order
 * tests then look at the backend's orders and customers data to see what was recorded.
 */
package com.galvetor.oxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvetor.oxy.managers.PreferenceShared;
import com.galvetor.oxy.ownproduct.BenifitsActivity;
import com.galvetor.oxy.ownproduct.BuyProductDetailActivity;
import com.galvetor.oxy.ownproduct.OwnBookingActivity;
import com.galvetor.oxy.ownproduct.OwnProductListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class OwnProductTest extends AppTestBase {

    static OwnProductListActivity ownProducts() {
        DashBoradActivity dashboard = DashboardTest.dashboard();
        GridView tiles = dashboard.findViewById(R.id.gridView);
        // The tile's view is built through the adapter because the click listener is handed that
        // view; position 1 is the own-products tile, and the id passed is also 1.
        tiles.performItemClick(tiles.getAdapter().getView(1, null, tiles), 1, 1);
        return follow(dashboard, OwnProductListActivity.class);
    }

    static OwnBookingActivity orderScreen(String userId) throws Exception {
        // A landing page is set up only to serve as the Context for saving the id, and the id is
        // saved before the dashboard and order screens open.
        PreferenceShared.saveUserid(Robolectric.setupActivity(MainLandingPage.class), userId);
        OwnProductListActivity list = ownProducts();
        list.findViewById(R.id.btnBooking).performClick();
        final OwnBookingActivity order = follow(list, OwnBookingActivity.class);
        final Spinner units = order.findViewById(R.id.spn);
        // The unit spinner's adapter being set marks the units as loaded; the tests then pick a
        // unit from it.
        waitFor(() -> units.getAdapter() != null);
        return order;
    }

    @Test
    public void listShowsProductsAndLeadsOn() throws Exception {
        OwnProductListActivity list = ownProducts();
        final RecyclerView products = list.findViewById(R.id.recycler_view5);
        waitFor(() -> products.getAdapter() != null);
        assertEquals(2, products.getAdapter().getItemCount());
        // Both buttons on the same list lead on: booking to the order screen, and benefits to the
        // benefits screen.
        list.findViewById(R.id.btnBooking).performClick();
        follow(list, OwnBookingActivity.class);
        list.findViewById(R.id.btnBenifits).performClick();
        follow(list, BenifitsActivity.class);
    }

    @Test
    public void detailsShowTheChosenProduct() throws Exception {
        Intent intent = new Intent().putExtra("prid", "1").putExtra("name", "Coconut Oil");
        final BuyProductDetailActivity detail = Robolectric.buildActivity(BuyProductDetailActivity.class, intent).setup().get();
        final TextView name = detail.findViewById(R.id.txtName);
        final ImageView picture = detail.findViewById(R.id.imgIcon);
        // The texts are read only once the product picture has been drawn.
        waitFor(() -> picture.getDrawable() != null);
        assertEquals("Coconut Oil", name.getText().toString());
        assertEquals("Cold pressed from our own coconuts", ((TextView) detail.findViewById(R.id.txtTitile)).getText().toString());
        assertEquals("₹ 500", ((TextView) detail.findViewById(R.id.txtPrice)).getText().toString());
        // The progress bar is hidden once the detail has loaded.
        assertEquals(View.GONE, detail.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void orderIsRecordedWithTheRedeemOffer() throws Exception {
        final OwnBookingActivity order = orderScreen("102");
        final View redeem = order.findViewById(R.id.layRedeem);
        // For user 102 the redeem layout appears and offers ₹ 50; the amount text is trimmed
        // before comparing.
        waitFor(() -> redeem.getVisibility() == View.VISIBLE);
        assertEquals("₹ 50", ((TextView) order.findViewById(R.id.txtAmount)).getText().toString().trim());
        Spinner units = order.findViewById(R.id.spn);
        // The unit at position 1 is "500 ml", yet the order records it as uom "2", so the unit
        // sent is its id, not its spinner position.
        assertEquals("500 ml", units.getAdapter().getItem(1));
        units.setSelection(1);
        // Lets the selection listener run before the fields are typed.
        idle();
        ClimbTest.type(order, R.id.edtAddress, "Aluva, near the temple");
        ClimbTest.type(order, R.id.edtQun, "3");
        ((CheckBox) order.findViewById(R.id.checkBox)).setChecked(true);
        // With the box ticked, the order records redeem_status "1" with amount 50, and the balance
        // in the second customers row drops to 0.
        order.findViewById(R.id.btnSubmit).performClick();
        popup("Order placed");
        JSONArray orders = backend.data().getJSONArray("orders");
        assertEquals(1, orders.length());
        JSONObject placed = orders.getJSONObject(0);
        assertEquals("2", placed.getString("uom"));
        assertEquals("3", placed.getString("quantity"));
        assertEquals("1", placed.getString("redeem_status"));
        assertEquals("50", placed.getString("redeem_amount"));
        assertEquals(0, backend.data().getJSONArray("customers").getJSONObject(1).getInt("redeem"));
    }

    @Test
    public void emptyQuantityOrAFailedOrderIsNotPlaced() throws Exception {
        // For user 101 the app shows "failed" and keeps the redeem layout hidden.
        OwnBookingActivity order = orderScreen("101");
        waitFor(() -> "failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, order.findViewById(R.id.layRedeem).getVisibility());
        ClimbTest.type(order, R.id.edtAddress, "Kakkanad");
        // Submitting with the quantity empty is stopped in the app with a toast. idle() then lets
        // any queued work finish, so the empty order count shows nothing was sent.
        order.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter quantity", ShadowToast.getTextOfLatestToast());
        idle();
        assertEquals(0, backend.data().getJSONArray("orders").length());
        ClimbTest.type(order, R.id.edtQun, "2");
        // With the orders array taken out of the backend's data, recording this order fails, and
        // the app reports "Booking failed".
        backend.data().remove("orders");
        order.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> "Booking failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void benefitsListFourteenRows() {
        ListView rows = Robolectric.setupActivity(BenifitsActivity.class).findViewById(R.id.lvList);
        // Fourteen rows; building the view at position 13, the last, checks that the final row
        // still inflates with a name field.
        assertEquals(14, rows.getAdapter().getCount());
        assertNotNull(rows.getAdapter().getView(13, null, rows).findViewById(R.id.txtName));
    }
}
