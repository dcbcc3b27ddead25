/*
 * Checks InternetManager's request methods against the backend: the POST with its animated
 * progress dialog, a GET whose reply is cached per URL, and an unknown address reaching the
 * failure callback. It also checks that header GETs reuse the app's request queue and that all
 * eight request kinds hand on their reply. Replies records each callback into one of two lists.
 * await() holds a test until either list has an entry, after which the test reads index 0.
 */
package com.galvetor.oxy.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;

import com.android.volley.NetworkDispatcher;
import com.galvetor.oxy.AppTestBase;
import com.galvetor.oxy.MainLandingPage;
import com.galvetor.oxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class NetworkTest extends AppTestBase {
    /**
     * API and LOCATIONS point at two different hosts: the location list is asked for at LOCATIONS,
     * and the user check at API.
     */
    static final String API = "https://backend.example/aps/CM/includes/api/";
    static final String LOCATIONS = "https://api.example/aps/CM/includes/api/climb_locationapi.php";
    /**
     * Names and values pair by index: mobile goes with 9895000102, and devicecode with an empty
     * value.
     */
    static final String[] NAME = {"mobile", "devicecode"};
    static final String[] VALUE = {"9895000102", ""};

    /** Collects what a request hands its listener. */
    static class Replies implements InternetManager.ResponseListener {
        final List<String> success = new ArrayList<>();
        final List<String> failure = new ArrayList<>();

        @Override
        public void responseSuccess(String responce) {
            success.add(responce);
        }

        @Override
        public void responseFailure(String failurResponce) {
            // A null message is stored as the text "null".
            failure.add(String.valueOf(failurResponce));
        }

        void await() throws InterruptedException {
            waitFor(() -> success.size() + failure.size() > 0);
        }
    }

    static Activity screen() {
        // A set-up landing page serves as the Activity each request is made from.
        return Robolectric.setupActivity(MainLandingPage.class);
    }

    @Test
    public void postWithProgressShowsTheAnimationUntilTheReply() throws Exception {
        Replies replies = new Replies();
        new InternetManager(API + "climb_usercheckapi.php").getResponsePOST(screen(), NAME, VALUE, replies);
        // The progress dialog is open as soon as the call returns, before any reply has come.
        Dialog progress = latestDialog();
        assertTrue(progress.isShowing());
        AnimationDrawable animation = (AnimationDrawable) progress.findViewById(R.id.imageView_progressbar_circle).getBackground();
        assertEquals(2, animation.getNumberOfFrames());
        assertTrue(animation.isRunning());
        replies.await();
        // The dialog is dismissed once the reply has been handed on.
        assertFalse(progress.isShowing());
        JSONObject reply = new JSONObject(replies.success.get(0));
        assertEquals("3", reply.getString("Status"));
        assertEquals("102", reply.getString("custid"));
    }

    @Test
    public void cachedGetIsReadBack() throws Exception {
        Replies replies = new Replies();
        new InternetManager(LOCATIONS).getResponse(screen(), replies);
        replies.await();
        assertTrue(replies.success.get(0).contains("Chalakudy"));
        // A second manager for the same URL reads back the first one's reply, so the cache goes by
        // URL; a URL never fetched gives an empty string.
        assertEquals(replies.success.get(0), new InternetManager(LOCATIONS).getResponseCache());
        assertEquals("", new InternetManager(API + "booking_list.php").getResponseCache());
    }

    @Test
    public void refusedRequestReachesFailure() throws Exception {
        Replies replies = new Replies();
        // An address the backend lacks leads to exactly one failure callback and no success.
        new InternetManager(API + "no_such_api.php").getResponsePOSTHeaderNoProgress(screen(), NAME, VALUE, replies);
        replies.await();
        assertEquals(0, replies.success.size());
        assertEquals(1, replies.failure.size());
    }

    @Test
    public void headerGetsShareTheAppQueue() throws Exception {
        Activity screen = screen();
        // The app queue is built before counting, so its own dispatcher threads are in the first
        // count and only extra queues would raise it.
        AppController.getInstance().getRequestQueue();
        long dispatchers = networkDispatchers();
        for (int call = 0; call < 3; call++) {
            Replies replies = new Replies();
            new InternetManager(LOCATIONS).getResponseHeader(screen, replies);
            replies.await();
        }
        assertEquals(dispatchers, networkDispatchers());
    }

    static long networkDispatchers() {
        // Counts the live NetworkDispatcher threads of the whole JVM, whatever queue started them.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Every other request kind reaches the stand-in and hands its reply on: GETs (kinds 0-2) and POSTs. */
    @Test
    public void everyRequestKindGetsTheReply() throws Exception {
        Activity screen = screen();
        String check = API + "climb_usercheckapi.php";
        List<Replies> all = new ArrayList<>();
        // Kinds 0 to 2 are GETs to the location list; kinds 3 to 7 go to the user check.
        for (int kind = 0; kind < 8; kind++) {
            Replies replies = new Replies();
            all.add(replies);
            InternetManager manager = new InternetManager(kind < 3 ? LOCATIONS : check);
            switch (kind) {
                case 0: manager.getResponseHome(screen, replies); break;
                case 1: manager.getResponseNoProgressBar(screen, replies); break;
                case 2: manager.getResponseHeader(screen, replies); break;
                case 3: manager.getResponsePOSTNoProgressBar(screen, NAME, VALUE, replies); break;
                case 4: manager.getArrayResponsePOST(screen, NAME, VALUE, replies); break;
                case 5: manager.getResponsePOSTHeader(screen, NAME, VALUE, replies); break;
                // This getResponsePOST takes no listener argument, so the listener is set on
                // mResponseListener first; kind 7 does the same.
                case 6: manager.mResponseListener = replies; manager.getResponsePOST(screen, NAME, VALUE); break;
                default: manager.mResponseListener = replies; manager.JSONObjcetString(screen, "{\"mobile\":\"9895000101\"}");
            }
        }
        // All eight requests are sent before any is awaited, so they are in flight together.
        for (int kind = 0; kind < all.size(); kind++) {
            all.get(kind).await();
            String reply = all.get(kind).success.get(0);
            // "\"custid\":\"10" matches both users: kinds 3 to 6 send mobile 9895000102, and kind
            // 7 sends 9895000101. If the check fails, the message gives the kind and the reply.
            assertTrue(kind + ": " + reply, kind < 3 ? reply.contains("Kakkanad") : reply.contains("\"custid\":\"10"));
        }
    }
}
