/*
 * Checks the marketplace screens: the landing page's two product lists, an owner deleting a
 * product, the product detail screen, and the phone call made from it. list() finds the list
 * inside one container and waits for its adapter. cell() builds and binds one row straight from
 * that adapter, and text() reads a TextView under any view, so each test reads rows without
 * scrolling or layout. details() opens ProductDetailActivity for a product id and waits for its
 * pictures and its call count. Tests that change data then read the backend's data() to see what
 * was recorded.
 */
package com.galvetor.oxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvetor.oxy.buy.ProductDetailActivity;
import com.galvetor.oxy.managers.PreferenceShared;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MarketplaceTest extends AppTestBase {

    /** The landing page's list in the given container, once its products have come. */
    static RecyclerView list(MainLandingPage landing, int container) throws Exception {
        // Both containers hold a RecyclerView with the id recycler_view5, so the search starts at
        // the container; searching from the activity would return whichever match comes first.
        final RecyclerView list = landing.findViewById(container).findViewById(R.id.recycler_view5);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    static View cell(RecyclerView list, int position) {
        // A fresh holder is created and bound outside the RecyclerView, so any position can be
        // read without a layout pass. The view type is asked for first, so an adapter with several
        // row kinds inflates the right one. The view is not attached to the list, but clicks on it
        // reach the listeners set during binding.
        RecyclerView.ViewHolder cell = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(cell, position);
        return cell.itemView;
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView, and
     * NullPointerException if no view has the id.
     */
    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static ProductDetailActivity details(String prid) throws Exception {
        // The name extra is the same whatever product id is passed in.
        Intent intent = new Intent().putExtra("prid", prid).putExtra("name", "Fish Curry");
        final ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        // Both the picture grid and the call count must be filled, so assertions on either of them
        // run only after both are in place.
        waitFor(() -> ((GridView) detail.findViewById(R.id.grid)).getAdapter() != null
                && text(detail.getWindow().getDecorView(), R.id.txtCount).length() > 0);
        return detail;
    }

    @Test
    public void listsShowEachKindInTwoColumnsAndOpenDetails() throws Exception {
        MainLandingPage landing = Robolectric.setupActivity(MainLandingPage.class);
        RecyclerView home = list(landing, R.id.homeContainer);
        RecyclerView veg = list(landing, R.id.vegContainer);
        assertEquals(2, ((GridLayoutManager) home.getLayoutManager()).getSpanCount());
        assertEquals(2, home.getAdapter().getItemCount());
        assertEquals("Banana Chips", text(cell(home, 1), R.id.txtName));
        assertEquals(2, veg.getAdapter().getItemCount());
        assertEquals("Tapioca", text(cell(veg, 0), R.id.txtName));
        assertEquals("₹ 35", text(cell(veg, 1), R.id.txtPrice));
        // The click reaches the listener bound in cell(), so the row at position 0 decides which
        // product opens: here product 201.
        cell(home, 0).findViewById(R.id.imgIcon).performClick();
        // Robolectric queues each intent the activity starts; a null here means nothing was
        // started, and the next line would then fail with a NullPointerException.
        Intent open = shadowOf(landing).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("201", open.getStringExtra("prid"));
    }

    @Test
    public void ownerDeletesTheirProduct() throws Exception {
        MainLandingPage landing = Robolectric.setupActivity(MainLandingPage.class);
        // The id is saved after the landing page is set up, but the checks below bind fresh cells,
        // so each binding happens after this save. User 101 owns the first home product but not
        // the second.
        PreferenceShared.saveUserid(landing, "101");
        RecyclerView home = list(landing, R.id.homeContainer);
        assertEquals(View.GONE, cell(home, 1).findViewById(R.id.imgDelete).getVisibility());
        View delete = cell(home, 0).findViewById(R.id.imgDelete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // The delete tap opens a confirmation dialog, which is confirmed through its positive
        // button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        popup("Product deleted");
        // The list shrinks from 2 laid-out rows to 1 once the deletion has gone through.
        waitFor(() -> home.getChildCount() == 1);
        JSONArray products = backend.data().getJSONArray("marketProducts");
        // With 2 home and 2 veg products before, one deletion leaves 3 rows, and product 202 is
        // now first.
        assertEquals(3, products.length());
        assertEquals("202", products.getJSONObject(0).getString("product_id"));
    }

    @Test
    public void detailsShowSellerProductPicturesAndCallers() throws Exception {
        final ProductDetailActivity detail = details("201");
        View screen = detail.getWindow().getDecorView();
        assertEquals("Anil", text(screen, R.id.pnamevalue));
        assertEquals("9895000101", text(screen, R.id.pMobilevalue));
        assertEquals("anil@mail.example", text(screen, R.id.pemailvalue));
        assertEquals("Fish Curry", text(screen, R.id.txtName));
        assertEquals("Kerala style, 500 g", text(screen, R.id.txtTitile));
        assertEquals("₹ 150", text(screen, R.id.txtPrice));
        // The call count shows as "+ " followed by the number, here 2 calls so far.
        assertEquals("+ 2", text(screen, R.id.txtCount));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.imgUser).getVisibility());
        GridView pictures = detail.findViewById(R.id.grid);
        assertEquals(2, pictures.getAdapter().getCount());
        final ImageView large = detail.findViewById(R.id.imgIcon);
        waitFor(() -> large.getDrawable() != null);
        // The two pictures differ in width, 120 and 90 pixels, which is how the test tells which
        // one the large image shows.
        assertEquals(120, ((BitmapDrawable) large.getDrawable()).getBitmap().getWidth());
        // Tapping the grid's second picture (position 1) puts it in the large image; the view
        // argument is null because the test has no cell to pass.
        pictures.performItemClick(null, 1, 1);
        waitFor(() -> ((BitmapDrawable) large.getDrawable()).getBitmap().getWidth() == 90);
    }

    @Test
    public void phoneTapCallsAndIsCountedOnlyWithPermission() throws Exception {
        ProductDetailActivity detail = details("201");
        View phone = detail.findViewById(R.id.pMobilevalue);
        phone.performClick();
        // Lets any work queued by the denied tap run before the check that no call was started.
        idle();
        assertNull(shadowOf(detail).getNextStartedActivity());
        // Granting CALL_PHONE on the application lets the same tap start the call.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        phone.performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9895000101", call.getDataString());
        // The count rises from the 2 shown above to 3, which shows this call was counted and the
        // denied tap was not. The opt getters keep the condition from throwing while the data is
        // read.
        waitFor(() -> backend.data().optJSONArray("marketProducts").optJSONObject(0).optInt("calls") == 3);
    }
}
