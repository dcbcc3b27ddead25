/*
 * Checks the dashboard reached from the landing page: its views and first menu tile, the banner
 * pager and its timer thread, featured products, the gallery, the bundled web page, the call and
 * contact sheets, logout, the bookings list, and the update dialog driven by the store version the
 * backend reports. Each test opens a fresh dashboard by tapping the landing button, so the
 * dashboard runs with the intent the app itself builds.
 */
package com.galvetor.oxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvetor.oxy.managers.PreferenceShared;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DashboardTest extends AppTestBase {

    /**
     * Going through the landing button also checks that route, since follow asserts the started
     * intent before building the activity from it.
     */
    static DashBoradActivity dashboard() {
        MainLandingPage landing = Robolectric.setupActivity(MainLandingPage.class);
        landing.findViewById(R.id.btnDashboard).performClick();
        return follow(landing, DashBoradActivity.class);
    }

    /** The banner timers' threads that are running. */
    static long timerThreads() {
        // java.util.Timer names its threads "Timer-" plus a number by default, so this counts the
        // live timers; the banner test uses it to see a dashboard start exactly one and destroy
        // end it.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    static int drawableOf(View view) {
        // Gives the drawable resource the view's background was created from, so tests can compare
        // it with R.drawable ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void landingOpensDashboardWithItsViews() {
        DashBoradActivity dashboard = dashboard();
        for (int id : new int[]{R.id.pager, R.id.btnClaim, R.id.gridView, R.id.gridView1, R.id.listImage,
                R.id.relEn, R.id.lvList, R.id.webview, R.id.custom_logout, R.id.custom_contactus}) {
            assertNotNull(dashboard.findViewById(id));
        }
        View climbTile = ((GridView) dashboard.findViewById(R.id.gridView)).getAdapter().getView(0, null, null);
        assertEquals("Coconut Climb", ((TextView) climbTile.findViewById(R.id.txtName)).getText().toString());
    }

    @Test
    public void bannersMarkTheShownPageAndMoveOn() throws Exception {
        DashBoradActivity dashboard = dashboard();
        final ViewPager pager = dashboard.findViewById(R.id.pager);
        // The pager has three banner pages, but its page views appear only after a later layout
        // pass, hence the wait for children.
        assertEquals(3, pager.getAdapter().getCount());
        waitFor(() -> pager.getChildCount() > 0);
        View first = pager.getChildAt(0);
        assertEquals(R.drawable.tab_banner, drawableOf(first.findViewById(R.id.imageView)));

        // Counted before building a second dashboard. Setup adds one timer thread, and after
        // destroy the count returns to this value; the wait is needed because the thread ends on
        // its own schedule.
        final long timers = timerThreads();
        ActivityController<DashBoradActivity> again = Robolectric.buildActivity(DashBoradActivity.class).setup();
        assertEquals(timers + 1, timerThreads());
        again.destroy();
        waitFor(() -> timerThreads() == timers);
        // On page 0 the first dot is gray_round and the other two are white_dot, marking it as the
        // page shown; the remaining wait expects the timer to move the pager to page 1.
        assertEquals(R.drawable.gray_round, drawableOf(first.findViewById(R.id.imageView1)));
        assertEquals(R.drawable.white_dot, drawableOf(first.findViewById(R.id.imageView2)));
        assertEquals(R.drawable.white_dot, drawableOf(first.findViewById(R.id.imageView3)));
        waitFor(() -> pager.getCurrentItem() == 1);
    }

    @Test
    public void featuredProductsShowPictureNameDescriptionPrice() {
        // Cell 2's entry splits into three fields: "Paper Powder", "Black Pepper, 50g Pouch" and
        // "₹ 600", with pro3 as its image.
        ListAdapter products = ((GridView) dashboard().findViewById(R.id.gridView1)).getAdapter();
        assertEquals(4, products.getCount());
        View cell = products.getView(2, null, null);
        assertEquals("Paper Powder", ((TextView) cell.findViewById(R.id.txtName)).getText().toString());
        assertEquals("Black Pepper, 50g Pouch", ((TextView) cell.findViewById(R.id.txtTitile)).getText().toString());
        assertEquals("₹ 600", ((TextView) cell.findViewById(R.id.txtPrice)).getText().toString());
        ImageView picture = cell.findViewById(R.id.imgIcon);
        assertEquals(R.drawable.pro3, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void galleryTapOpensThatPicture() {
        DashBoradActivity dashboard = dashboard();
        ListAdapter gallery = ((GridView) dashboard.findViewById(R.id.listImage)).getAdapter();
        // Eight tiles, one per PICTURES entry. Tile 0 shows the video marker and tile 3 does not.
        // Tapping tile 3 opens the detail screen on PICTURES[3], img_app3, the same picture as the
        // tile's background.
        assertEquals(8, gallery.getCount());
        assertEquals(View.VISIBLE, gallery.getView(0, null, null).findViewById(R.id.imgVideo).getVisibility());
        View fourth = gallery.getView(3, null, null);
        assertEquals(View.GONE, fourth.findViewById(R.id.imgVideo).getVisibility());
        fourth.performClick();
        GalleryDetailActivity detail = follow(dashboard, GalleryDetailActivity.class);
        ImageView picture = detail.findViewById(R.id.imgIcon);
        assertEquals(R.drawable.img_app3, shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertEquals(drawableOf(fourth.findViewById(R.id.imgImage)), R.drawable.img_app3);
    }

    @Test
    public void webViewShowsTheBundledPage() throws Exception {
        DashBoradActivity dashboard = dashboard();
        WebView web = dashboard.findViewById(R.id.webview);
        assertEquals("file:///android_asset/malayalm1.html", shadowOf(web).getLastLoadedUrl());
        // Checks that the asset exists and that its first byte is above zero; read returns -1 on
        // an empty file.
        assertTrue(dashboard.getAssets().open("malayalm1.html").read() > 0);
    }

    @Test
    public void callSheetPlacesACall() {
        DashBoradActivity dashboard = dashboard();
        // relEn opens a bottom sheet. The first tap on its phone field only asks for CALL_PHONE,
        // which Robolectric records as an ACTION_REQUEST_PERMISSIONS start. After the grant, the
        // same tap dials the shown number.
        dashboard.findViewById(R.id.relEn).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) latestDialog();
        assertTrue(sheet.isShowing());
        TextView phone = sheet.findViewById(R.id.phone);
        phone.performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(dashboard).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(dashboard).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(dashboard.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        phone.performClick();
        Intent call = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + phone.getText(), call.getDataString());
    }

    @Test
    public void contactSheetOpens() {
        dashboard().findViewById(R.id.custom_contactus).performClick();
        assertTrue(latestDialog() instanceof BottomSheetDialog);
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void logoutClearsLoginAndReturnsToLanding() {
        DashBoradActivity dashboard = dashboard();
        // A saved login that logout must clear. It then reads back as "", the default for a
        // missing value, and the dashboard finishes after opening the landing page.
        PreferenceShared.saveLogin(dashboard, "9895000101");
        dashboard.findViewById(R.id.custom_logout).performClick();
        follow(dashboard, MainLandingPage.class);
        assertTrue(dashboard.isFinishing());
        assertEquals("", PreferenceShared.getCustomer(dashboard));
    }

    @Test
    public void bookingsListEveryBookingOrTheServersMessage() throws Exception {
        // Customer 102 has two bookings; row 1 reads "Token 2", "Date: 3/1/2027" and "Trees: 3".
        // Customer 101 has none, so the server's message appears as a toast and the list never
        // gets an adapter.
        PreferenceShared.saveUserid(Robolectric.setupActivity(MainLandingPage.class), "102");
        final ListView list = dashboard().findViewById(R.id.lvList);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Token 2", ((TextView) row.findViewById(R.id.pnamevalue)).getText().toString());
        assertEquals("Date: 3/1/2027", ((TextView) row.findViewById(R.id.pMobilevalue)).getText().toString());
        assertEquals("Trees: 3", ((TextView) row.findViewById(R.id.pemailvalue)).getText().toString());

        PreferenceShared.saveUserid(list.getContext(), "101");
        final ListView none = dashboard().findViewById(R.id.lvList);
        waitFor(() -> "No bookings yet".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(none.getAdapter());
    }

    @Test
    public void newerStoreVersionForcesTheUpdate() throws Exception {
        // The store now reports version 2, above the app's own version, so the dashboard must show
        // the update popup, whose button opens the market page for the package.
        backend.data().getJSONObject("store").put("com.galvetor.oxy", 2);
        final DashBoradActivity dashboard = dashboard();
        AlertDialog dialog = popup("Version 2 is out. Please update the app to go on.");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        Intent market = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.galvetor.oxy", market.getDataString());
    }

    @Test
    public void sameStoreVersionShowsNoDialog() throws Exception {
        final DashBoradActivity dashboard = dashboard();
        // Waits until the check has read version "1" from the store, so the missing dialog means
        // no update was asked for rather than a reply not yet in.
        waitFor(() -> "1".equals(dashboard.newVersion));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(dashboard.isFinishing());
    }
}
