/*
 * Lists the company's own products, fetched from the server, in a vertical RecyclerView, with
 * buttons that open the booking and benefits screens. onCreate wires the header and buttons, gives
 * the list its layout manager, and then calls getApi. The reply comes back later through
 * InternetManager's listener, and only then is a ProduAdapter set on the list.
 */
package com.galvetor.oxy.ownproduct;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galvetor.oxy.R;
import com.galvetor.oxy.buy.ProduAdapter;
import com.galvetor.oxy.managers.InternetManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The company's own products, with the way on to ordering and to the benefits list.
 */
public class OwnProductListActivity extends AppCompatActivity {
    /**
     * Kept so the anonymous listeners can use the activity as the Context for intents and for the
     * adapter.
     */
    Activity mActivity;
    RecyclerView recyclerView5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_ownproductlist);
        mActivity = this;
        ((TextView) findViewById(R.id.custom)).setText("Own Product");
        findViewById(R.id.custom_header_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btnBooking).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, OwnBookingActivity.class));
            }
        });
        findViewById(R.id.btnBenifits).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, BenifitsActivity.class));
            }
        });
        recyclerView5 = (RecyclerView) findViewById(R.id.recycler_view5);
        // A RecyclerView without a layout manager lays out nothing, so it is set before getApi's
        // reply attaches the adapter.
        recyclerView5.setLayoutManager(new LinearLayoutManager(mActivity));
        getApi();
    }

    /**
     * Entries as NewActivity.getApi makes them: "id##name##name##amount##image##".
     */
    public void getApi() {
        // Final so the anonymous listener can fill it once the reply arrives.
        final ArrayList<String> response = new ArrayList<>();
        new InternetManager("https://shop.example/api/ourproductlist.php").getResponseHome(mActivity, new InternetManager.ResponseListener() {
            @Override
            public void responseSuccess(String resultResponse) {
                try {
                    JSONArray jsonArray = new JSONArray(resultResponse);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // product_name fills two slots. For example,
                        // {"product_id":"2","product_name":"Chilli
                        // Powder","amount":"90","image":"c.jpg"} becomes "2##Chilli Powder##Chilli
                        // Powder##90##c.jpg##". A missing key makes getString throw, which ends
                        // the loop.
                        response.add(jsonObject.getString("product_id") + "##" + jsonObject.getString("product_name") + "##" + jsonObject.getString("product_name") + "##" + jsonObject.getString("amount") + "##" + jsonObject.getString("image") + "##");
                    }
                    // The adapter is set only after the whole array has parsed. A parse error
                    // lands in the empty catch, and a failure reply does nothing, so in both cases
                    // the list keeps no adapter.
                    recyclerView5.setAdapter(new ProduAdapter(mActivity, response));
                } catch (Exception e) {
                }
            }

            @Override
            public void responseFailure(String failureMsg) {
            }
        });
    }
}
