/*
 * Shows one product, looked up by the launching intent's "prid" extra, and lets the user call the
 * number shown in the phone field. onCreate binds the views, hides the contacts block, titles the
 * header with the "name" extra and calls postApi, whose reply fills the name, description, price
 * and image. Tapping the phone field starts a call intent and then posts the product and user ids
 * to a call-count endpoint. Each request passes InternetManager two parallel arrays of tags and
 * values, so index i of one array pairs with index i of the other.
 */
package com.galvetor.oxy.ownproduct;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galvetor.oxy.R;
import com.galvetor.oxy.managers.InternetManager;
import com.galvetor.oxy.managers.PreferenceShared;
import com.galvetor.oxy.managers.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class BuyProductDetailActivity extends AppCompatActivity {
    Activity mActivity;
    ImageView imgIcon, imgUser;
    TextView pName, pMobile, pEmail, txtCount,proName,proDes,ProPrice;
    LinearLayout layContacts;
    ProgressBar progressBar;
    ArrayList<String> response;
    String Totalcount = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();
        setContentView(R.layout.activity_productdetails);
        mActivity = this;
        imgIcon = (ImageView) findViewById(R.id.imgIcon);
        pName = (TextView) findViewById(R.id.pnamevalue);
        pMobile = (TextView) findViewById(R.id.pMobilevalue);
        txtCount = (TextView) findViewById(R.id.txtCount);
        imgUser = (ImageView) findViewById(R.id.imgUser);
        layContacts = (LinearLayout) findViewById(R.id.layContacts);
        // The contacts block starts hidden, and postApi also blanks the name, phone and email
        // fields that sit around it.
        layContacts.setVisibility(View.GONE);
        pEmail = (TextView) findViewById(R.id.pemailvalue);
        proName = (TextView) findViewById(R.id.txtName);
        proDes = (TextView) findViewById(R.id.txtTitile);
        ProPrice = (TextView) findViewById(R.id.txtPrice);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // ACTION_CALL places the call directly instead of opening the dialer. The count request is
        // sent only after startActivity returns without throwing.
        pMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + pMobile.getText().toString()));
                startActivity(intent);
                postproductApi();

            }
        });
        setActionBar();
        postApi();

    }

    /**
     * Posts "prid" and the stored user id. The reply's Status is read only to confirm that it
     * parses, and errors and request failures are dropped without any message.
     */
    public void postproductApi() {
        try {
            final String[] tags = new String[]{"prid", "userid"};
            // getStringExtra returns null when the launching intent has no "prid" extra, so that
            // null is what gets posted.
            String[] values = new String[]{getIntent().getStringExtra("prid"), PreferenceShared.getUserid(mActivity)};
            InternetManager restClient = new InternetManager("https://shop.example/api/postcallcountapi.php");
            restClient.getResponsePOSTHeaderNoProgress(mActivity, tags, values, new InternetManager.ResponseListener() {
                @Override
                public void responseSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        jsonObject.getString("Status");
                    } catch (Exception e) {

                    }
                }

                @Override
                public void responseFailure(String failureMsg) {

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * The header title comes from the intent's "name" extra, and the left icon closes the
     * activity.
     */
    public void setActionBar() {
        TextView textView = (TextView) findViewById(R.id.custom);
        textView.setText(getIntent().getStringExtra("name"));
        ImageView ivLeft = (ImageView) findViewById(R.id.custom_header_iv_left);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * The request tag is "prdid", while its value comes from the "prid" extra. The reply must be a
     * JSON object holding product_name, product_description, amount and image.
     */
    public void postApi() {
        // Recreated empty on every call; nothing in this method adds to it.
        response = new ArrayList<>();
        try {

            final String[] tags = new String[]{"prdid"};
            String[] values = new String[]{getIntent().getStringExtra("prid")};
            InternetManager restClient = new InternetManager("https://shop.example/api/ourproductdetailsapi.php");
            restClient.getResponsePOSTHeaderNoProgress(mActivity, tags, values, new InternetManager.ResponseListener() {
                @Override
                public void responseSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The contact fields are blanked before any product key is read, so they
                        // are empty whenever the reply parses as JSON.
                        pName.setText("");
                        pMobile.setText("");
                        pEmail.setText("");
                        proName.setText(jsonObject.getString("product_name"));
                        proDes.setText(jsonObject.getString("product_description"));
                        // The price gets a rupee-sign prefix. For example, an amount of "250"
                        // shows as "₹ 250".
                        ProPrice.setText("₹ "+jsonObject.getString("amount"));
                        // A missing key throws and is caught, a message shows, and views set
                        // before that point keep their new text. If only "image" is missing, the
                        // name, description and price show but no image loads.
                        Utils.setImageFromUrl(mActivity, jsonObject.getString("image"), imgIcon, progressBar);

                    } catch (Exception e) {
                        Toast.makeText(mActivity, "Loading the product failed", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void responseFailure(String failureMsg) {
                    // A failed request shows the same toast as a reply that cannot be parsed, so
                    // the two cases look the same to the user.
                    Toast.makeText(mActivity, "Loading the product failed", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Adds nothing to the base onResume, so returning to the screen does not reload the product.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Posts "userid" before "prid", the reverse of postproductApi's order, to a different count
     * endpoint. When Status is "1" and Totalcount is not "0", the count shows as "+ N" and the
     * user icon is made visible. For example, "3" shows "+ 3", while "0" leaves both views as they
     * were.
     */
    public void postPhone() {
        try {
            final String[] tags = new String[]{"userid", "prid"};
            String[] values = new String[]{PreferenceShared.getUserid(mActivity), getIntent().getStringExtra("prid")};
            InternetManager restClient = new InternetManager("https://shop.example/api/callcountapi.php");
            restClient.getResponsePOSTHeaderNoProgress(mActivity, tags, values, new InternetManager.ResponseListener() {
                @Override
                public void responseSuccess(String result) {
                    try {

                        System.out.println(result + "55555");
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("Status");
                        if (status.equals("1")) {
                            Totalcount = jsonObject.getString("Totalcount");
                            // This is a string comparison, so "00" counts as non-zero and would
                            // show "+ 00".
                            if (!Totalcount.equals("0")) {
                                txtCount.setText("+ " + Totalcount);
                                imgUser.setVisibility(View.VISIBLE);
                            }

                        }

                    } catch (Exception e) {

                    }
                }

                @Override
                public void responseFailure(String failureMsg) {

                }
            });
        } catch (Exception e) {

        }
    }


}
