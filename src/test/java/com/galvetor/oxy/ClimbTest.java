/*
 * Runs the climb-booking flow against the test backend. Each test picks a device id, opens the
 * dashboard, confirms the climb dialog and follows whichever screen the reply routes to:
 * registration for an unknown device, or the booking form or status list for a known customer. The
 * tests then fill those screens through spinners and text fields. They check both what each screen
 * shows and what the backend's data holds afterwards. Replies arrive on the main looper, so each
 * step that waits for the server goes through waitFor or popup before asserting.
 */
package com.galvetor.oxy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvetor.oxy.managers.PreferenceShared;
import com.galvetor.oxy.ownproduct.BuyProductDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ClimbTest extends AppTestBase {

    /** Confirms a climb booking from the dashboard on the given device; returns the screen it routes to. */
    static <T extends Activity> T confirmClimb(String androidId, Class<T> expected) throws Exception {
        // The climb button is the default way to ask.
        return confirmClimb(androidId, expected, R.id.btnClaim);
    }

    /** The same, asked by a tap on the view with this id, or on the first grid tile for R.id.gridView. */
    static <T extends Activity> T confirmClimb(String androidId, Class<T> expected, int ask) throws Exception {
        // Set before the dashboard exists, so everything it sends carries this id; the routing
        // checked below differs only by it.
        device(androidId);
        final DashBoradActivity dashboard = DashboardTest.dashboard();
        // The grid branch builds tile 0's view from the adapter and clicks it as position 0; that
        // tile is "Coconut Climb", as DashboardTest checks.
        if (ask == R.id.gridView) {
            GridView tiles = dashboard.findViewById(ask);
            tiles.performItemClick(tiles.getAdapter().getView(0, null, tiles), 0, 0);
        } else {
            dashboard.findViewById(ask).performClick();
        }
        // Expects the tap to have shown a confirm dialog. Its positive button sends the request,
        // and the routing reply comes later. So the wait uses peekNextStartedActivity, which
        // leaves the intent in place for follow to consume.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        return follow(dashboard, expected);
    }

    /**
     * The spinner's selection listener runs from the main looper, so idling lets it act, for
     * example by reloading a dependent spinner, before the next assertion.
     */
    static void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        idle();
    }

    /**
     * Only sets the text; nothing is submitted here.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void confirmRoutesByWhatTheServerKnows() throws Exception {
        // device-new routes to registration. device-101 routes to the booking form and saves "101"
        // as the claim user. device-102, asked through the grid tile, routes to the status list
        // with "102".
        confirmClimb("device-new", ClaimRegisterActivity.class);
        NewActivity form = confirmClimb("device-101", NewActivity.class);
        assertEquals("101", PreferenceShared.getClaimUser(form));
        OrderProductListActivity status = confirmClimb("device-102", OrderProductListActivity.class, R.id.gridView);
        assertEquals("102", PreferenceShared.getClaimUser(status));
    }

    @Test
    public void registrationRegistersTheUser() throws Exception {
        final ClaimRegisterActivity register = confirmClimb("device-new", ClaimRegisterActivity.class);
        final Spinner locations = register.findViewById(R.id.spn);
        waitFor(() -> locations.getAdapter() != null);
        // The location spinner holds four entries. Choosing position 1, Kakkanad, is stored by the
        // backend as location "11", which is checked after submitting.
        assertEquals(4, locations.getAdapter().getCount());
        assertEquals("Kakkanad", locations.getAdapter().getItem(1));
        choose(locations, 1);
        type(register, R.id.edtMobile, "9895000200");
        type(register, R.id.edtLocation, "Vyttila");
        register.findViewById(R.id.btnSubmit).performClick();
        // With the name empty, submit stops at a toast, and the customer count stays at 2, so
        // nothing reached the backend.
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
        assertEquals(2, backend.data().getJSONArray("customers").length());

        type(register, R.id.edtName, "Chitra");
        register.findViewById(R.id.btnSubmit).performClick();
        AlertDialog registered = popup("Registered, welcome Chitra");
        // Index 2 is the customer this registration added, after the two already there.
        JSONObject customer = backend.data().getJSONArray("customers").getJSONObject(2);
        assertEquals("9895000200", customer.getString("mobile"));
        assertEquals("11", customer.getString("location"));
        assertEquals("device-new", customer.getString("devicecode"));
        // The custid the backend assigned is what the screen saved as userid.
        assertEquals(customer.getString("custid"), PreferenceShared.getUserid(register));
        registered.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // OK on this popup finishes the registration screen as well as the dialog.
        waitFor(register::isFinishing);
    }

    @Test
    public void bookingFormBooksTheChosenLocation() throws Exception {
        final NewActivity form = confirmClimb("device-101", NewActivity.class);
        final Spinner districts = form.findViewById(R.id.spn);
        final Spinner locations = form.findViewById(R.id.spn_location);
        // Waits for the three districts to load. Choosing district 2 leaves 2 locations ending in
        // Chalakudy, and switching to district 1 gives 3 ending in Aluva, which shows the location
        // list follows each district choice.
        waitFor(() -> districts.getAdapter() != null && districts.getAdapter().getCount() == 3);
        choose(districts, 2);
        assertEquals(2, locations.getAdapter().getCount());
        assertEquals("Chalakudy", locations.getAdapter().getItem(1));
        choose(districts, 1);
        assertEquals(3, locations.getAdapter().getCount());
        assertEquals("Aluva", locations.getAdapter().getItem(2));
        choose(locations, 2);
        type(form, R.id.edtnotree, "5");
        type(form, R.id.edtpree, "2");
        form.findViewById(R.id.btnSubmit).performClick();
        // Everything but the date is filled, so the date check is what stops this submit.
        assertEquals("Please pick date", ShadowToast.getTextOfLatestToast());

        long now = SystemClock.uptimeMillis();
        // The date field opens its picker on a touch-down rather than on a click, hence the raw
        // ACTION_DOWN event.
        form.findViewById(R.id.relDate).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        // DatePicker months are zero-based: 11 is December, so the field reads 24/12/2026.
        picker.updateDate(2026, 11, 24);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("24/12/2026", ((TextView) form.findViewById(R.id.edtRecevied)).getText().toString());
        form.findViewById(R.id.btnSubmit).performClick();
        popup("Booked, your token is 3");
        // The newest booking holds the claim user from the confirm step as custid, and the 2 typed
        // into edtpree as prnot.
        JSONArray bookings = backend.data().getJSONArray("bookings");
        JSONObject booking = bookings.getJSONObject(bookings.length() - 1);
        assertEquals("101", booking.getString("custid"));
        assertEquals("12", booking.getString("location"));
        assertEquals("1", booking.getString("franchisee"));
        assertEquals("2", booking.getString("prnot"));
    }

    @Test
    public void districtsThatFailToLoadAreAskedFor() throws Exception {
        // With the franchisees data gone, the district list cannot load, so submit still asks for
        // a district even with the trees and date filled in.
        backend.data().remove("franchisees");
        final NewActivity form = confirmClimb("device-101", NewActivity.class);
        // Waits for the product strip's adapter so the screen's loading has had its turn before
        // the submit.
        waitFor(() -> ((RecyclerView) form.findViewById(R.id.recycler_view5)).getAdapter() != null);
        type(form, R.id.edtnotree, "5");
        type(form, R.id.edtRecevied, "24/12/2026");
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Select Your District", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void productStripOpensProductDetails() throws Exception {
        final NewActivity form = confirmClimb("device-101", NewActivity.class);
        final RecyclerView strip = form.findViewById(R.id.recycler_view5);
        waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 2);
        // The row is created and bound by hand, without a layout pass. Row 1 is Chilli Powder, and
        // tapping its picture opens BuyProductDetailActivity with prid "2".
        RecyclerView.ViewHolder cell = strip.getAdapter().createViewHolder(strip, 0);
        strip.getAdapter().bindViewHolder(cell, 1);
        assertEquals("Chilli Powder", ((TextView) cell.itemView.findViewById(R.id.txtName)).getText().toString());
        cell.itemView.findViewById(R.id.imgIcon).performClick();
        Intent open = shadowOf(form).getNextStartedActivity();
        assertEquals(BuyProductDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("prid"));
    }

    @Test
    public void statusListsTheAssignedClimbersOrFails() throws Exception {
        // Blanks the second booking's date, so row 1 checks how an unscheduled booking shows.
        backend.data().getJSONArray("bookings").getJSONObject(1).put("dos", "");
        final OrderProductListActivity status = confirmClimb("device-102", OrderProductListActivity.class);
        final ListView rows = status.findViewById(R.id.gridView1);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Ravi", ((TextView) row.findViewById(R.id.pnamevalue)).getText().toString());
        assertEquals("20/12/2026", ((TextView) row.findViewById(R.id.pemailvalue)).getText().toString());
        View unscheduled = rows.getAdapter().getView(1, null, rows);
        assertEquals("", ((TextView) unscheduled.findViewById(R.id.pemailvalue)).getText().toString());
        View contact = row.findViewById(R.id.pMobilevalue);
        // The first tap without CALL_PHONE starts nothing. After the grant, the same tap dials the
        // climber's number with ACTION_CALL.
        contact.performClick();
        assertEquals(null, shadowOf(status).getNextStartedActivity());
        shadowOf(status.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        contact.performClick();
        Intent call = shadowOf(status).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9847000001", call.getDataString());

        // Opening the status screen again as customer 101 must end in the "failed" toast.
        PreferenceShared.saveClaimUser(status, "101");
        Robolectric.setupActivity(OrderProductListActivity.class);
        waitFor(() -> "failed".equals(ShadowToast.getTextOfLatestToast()));
    }
}
