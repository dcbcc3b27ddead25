package com.galvetor.oxy;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as the device: `mvn -q test -Dtest=StartApp` launches the
 * launcher screen against the backend stand-in, goes on to the dashboard as a user's tap would,
 * and prints what each screen shows.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainLandingPage landing = Robolectric.setupActivity(MainLandingPage.class);
        show("MainLandingPage", landing);
        landing.findViewById(R.id.btnDashboard).performClick();
        show("DashBoradActivity", follow(landing, DashBoradActivity.class));
    }

    /** Lets the screen's requests come back, then prints its visible texts, buttons and pages. */
    static void show(String name, Activity screen) throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > end);
        System.out.println("\n== " + name);
        print(screen.getWindow().getDecorView());
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String kind = view.getClass().getSimpleName();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(kind + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            System.out.println(kind + " button: " + view.getContentDescription());
        } else if (view instanceof WebView) {
            System.out.println(kind + ": " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
