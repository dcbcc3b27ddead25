package com.galvetor.oxy.managers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

public class Utils {

    /**
     * The device's Android id, which the server links a registration to.
     */
    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Shows the server's message; OK closes it.
     */
    public static void getPopup(Activity activity, String message) {
        popup(activity, message, false);
    }

    /**
     * Shows the registration result; OK closes it and the registration screen.
     */
    public static void getClaimPopup(Activity activity, String message) {
        popup(activity, message, true);
    }

    static void popup(final Activity activity, String message, final boolean finish) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (finish) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }

    /**
     * Loads the picture at url into imageView through the shared queue; the progress bar goes
     * once the picture arrives or fails.
     */
    public static void setImageFromUrl(Activity activity, String url, final ImageView imageView,
                                       final ProgressBar progressBar) {
        ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
                progressBar.setVisibility(View.GONE);
            }
        }, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }
}
