/*
 * Shows one gallery picture full size. The "id" extra is parsed as a decimal index into PICTURES,
 * that resource goes into the image view, and the header's left icon closes the screen.
 */
package com.galvetor.oxy;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows one gallery picture large. The String extra "id" is its position in the dashboard's
 * gallery, which shows PICTURES in this order.
 */
public class GalleryDetailActivity extends AppCompatActivity {

    /**
     * Order matters: index 0 is img_app8, so position 3 shows img_app3, which is what the
     * dashboard gallery test expects after tapping the fourth tile.
     */
    static final int[] PICTURES = {R.drawable.img_app8, R.drawable.img_app1, R.drawable.img_app2, R.drawable.img_app3,
            R.drawable.img_app4, R.drawable.img_app5, R.drawable.img_app6, R.drawable.img_app7};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout brings its own header row, a title view and a back icon, which takes the
        // action bar's place.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_gallerydetail);
        ((TextView) findViewById(R.id.custom)).setText("Gallery");
        findViewById(R.id.custom_header_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // An absent or non-numeric extra makes parseInt throw NumberFormatException, and a number
        // outside 0 to 7 throws ArrayIndexOutOfBoundsException on the next line.
        int position = Integer.parseInt(getIntent().getStringExtra("id"));
        ((ImageView) findViewById(R.id.imgIcon)).setImageResource(PICTURES[position]);
    }
}
