/*
 * Collects an address, a quantity and a unit of measure, then posts them as a booking for product
 * id "2", optionally spending the user's redeem balance. onCreate binds the views and starts two
 * requests. postApi, run from init, loads the unit options into the spinner. getRedeemApi fetches
 * the redeem status and amount and shows the redeem row when Status is "1". The checkbox copies
 * those fetched values into the fields the booking sends, or resets them, and the submit button
 * checks the two text fields before postBookingApi sends them. All three requests share one
 * ProgressDialog.
 */
package com.galvetor.oxy.ownproduct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galvetor.oxy.R;
import com.galvetor.oxy.managers.InternetManager;
import com.galvetor.oxy.managers.PreferenceShared;
import com.galvetor.oxy.managers.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OwnBookingActivity extends AppCompatActivity {
    private EditText edtAddress, edthavebottle, edtquantity;
    private Button btnSignup;
    public Activity mActivity;
    ProgressDialog progress;
    ArrayList<String> response, responseName;
    Spinner spinner;
    CheckBox checkBox;
    ScrollView scrollView;
    LinearLayout layRedeem;
    TextView txtAmount;
    /**
     * bottle starts as the label "1 Ltr" until a spinner selection replaces it. The *value fields
     * hold what the server returned for redeem, while redmAmount and redumStatus hold what the
     * booking actually sends.
     */
    String bottle = "1 Ltr",  redmAmount="",redumStatus="0", redmAmountvlaue = "",redumStatusvalue="0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ownbooking);
        mActivity=this;
        getSupportActionBar().hide();
        // The single dialog is shown by postApi and then by getRedeemApi. Whichever reply arrives
        // first dismisses it, even if the other request is still running.
        progress = new ProgressDialog(this);
        progress.setMessage("Loading.....");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        init();
        setActionBar();
       // Runs after init so that txtAmount and layRedeem are already bound when the reply arrives.
       getRedeemApi();

    }

    public void setActionBar() {
        TextView textView = (TextView) findViewById(R.id.custom);
        textView.setText("Booking");
        ImageView ivLeft = (ImageView) findViewById(R.id.custom_header_iv_left);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    public void init() {
        btnSignup = (Button) findViewById(R.id.btnSubmit);
        spinner = (Spinner) findViewById(R.id.spn);
        edtAddress = (EditText) findViewById(R.id.edtAddress);
        edtquantity = (EditText) findViewById(R.id.edtQun);
        edthavebottle = (EditText) findViewById(R.id.edthavebottle);
        layRedeem = (LinearLayout) findViewById(R.id.layRedeem);
        txtAmount = (TextView) findViewById(R.id.txtAmount);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        // Checking the box copies the fetched redeem values. For example, after a reply with
        // Status "1" and amount "50", a booking sends redeem_status "1" and redeem_amount "50".
        // Unchecking sends "0" and "". If the box is checked before the reply arrives, it copies
        // the initial "0" and "", and these stay until the box is toggled again.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        redmAmount = redmAmountvlaue;
                        redumStatus = redumStatusvalue;
                    } else {
                        redumStatus = "0";
                        redmAmount = "";
                    }
            }
        });

        // Address is checked before quantity, and only an exact empty string is refused.
        // Whitespace or a non-numeric quantity passes through to the server.
        btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtAddress.getText().toString().equals("")) {
                    Toast.makeText(mActivity, "Please enter your address", Toast.LENGTH_LONG).show();
                } else if (edtquantity.getText().toString().equals("")) {
                    Toast.makeText(mActivity, "Please enter quantity", Toast.LENGTH_LONG).show();
                } else {
                    postBookingApi();
                }

            }
        });
        // Runs at the end of init because postApi reads checkBox, and the spinner and checkbox
        // must already be bound.
        postApi();

    }


    /**
     * Fills the spinner with three fixed labels and sets bottle to the first one right away.
     * Selections then store the chosen label itself, whereas postApi's listener stores a server
     * id.
     */
    public void setDropDown() {
        final ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("1 Ltr");
        arrayList.add("500 ml");
        arrayList.add("200 ml");
        bottle = arrayList.get(0);
        ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(mActivity,
                R.layout.spinner_black, arrayList);
        spinner.setAdapter(modeAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                bottle = arrayList.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    public void postApi() {
        progress.show();
        response = new ArrayList<>();
        responseName = new ArrayList<>();
        // Brings the sent redeem fields into line with the checkbox before the request goes out.
        // Before getRedeemApi replies, both branches give status "0" and an empty amount.
        if (checkBox.isChecked()) {
            redmAmount = redmAmountvlaue;
            redumStatus = redumStatusvalue;
        } else {
            redumStatus = "0";
            redmAmount = "";
        }
        try {
            InternetManager restClient = new InternetManager("https://shop.example/api/uomlistapi.php");
            restClient.getResponseHome(mActivity, new InternetManager.ResponseListener() {
                @Override
                public void responseSuccess(String result) {
                    try {
                        // Expects an array of objects holding id, weight and weighttype. The two
                        // lists grow in step, so a spinner position maps to the id at the same
                        // index. For example, {"id":"4","weight":"500","weighttype":"ml"} shows
                        // "500 ml", and selecting it sets bottle to "4". A missing key throws
                        // partway through, which leaves the spinner unchanged and only dismisses
                        // the dialog.
                        JSONArray pjsonArray = new JSONArray(result);
                        for (int i = 0; i < pjsonArray.length(); i++) {
                            JSONObject jsonObject = pjsonArray.getJSONObject(i);
                            response.add(jsonObject.getString("id"));
                            responseName.add(jsonObject.getString("weight") + " " + jsonObject.getString("weighttype"));
                        }
                        ArrayAdapter<String> uomAdapter = new ArrayAdapter<String>(mActivity, R.layout.spinner_black, responseName);
                        spinner.setAdapter(uomAdapter);
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                // Stores the server id rather than the shown label, and
                                // postBookingApi sends this value as "uom".
                                bottle = response.get(position);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                        progress.dismiss();
                    } catch (Exception e) {
                        progress.dismiss();
                    }
                }

                @Override
                public void responseFailure(String failureMsg) {
                    progress.dismiss();
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Sends a fixed product id of "2". The uom and redeem values are whatever bottle and the
     * checkbox-driven fields hold at the moment of the tap.
     */
    public void postBookingApi() {
        try {
            progress.show();
            // Seven tags pair by index with the seven values on the next line, so both arrays must
            // be reordered together.
            final String[] tags = new String[]{"userid", "address", "productid", "quantity", "uom", "redeem_status", "redeem_amount"};
            String[] values = new String[]{PreferenceShared.getUserid(mActivity), edtAddress.getText().toString(), "2", edtquantity.getText().toString(), bottle,redumStatus,redmAmount};
            InternetManager restClient = new InternetManager("https://shop.example/api/ownproductbooking.php");
            restClient.getResponsePOSTHeaderNoProgress(mActivity, tags, values, new InternetManager.ResponseListener() {
                @Override
                public void responseSuccess(String result) {
                    try {
                        System.out.println(result + "122222");
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("Status");
                        String message = jsonObject.getString("message");
                        // Status "1" shows the server message as a popup; any other status shows
                        // it as a toast, and a failed request or another reply "Booking failed".
                        if (status.equals("1")) {
                            Utils.getPopup(mActivity, message);
                            progress.dismiss();
                        } else {
                            Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
                            progress.dismiss();
                        }
                    } catch (Exception e) {
                        Toast.makeText(mActivity, "Booking failed", Toast.LENGTH_LONG).show();
                        progress.dismiss();
                    }
                }

                @Override
                public void responseFailure(String failureMsg) {
                    Toast.makeText(mActivity, "Booking failed", Toast.LENGTH_LONG).show();
                    progress.dismiss();
                }
            });
        } catch (Exception e) {

        }
    }
    /**
     * Posts the stored user id. Any Status other than "1" shows a "failed" toast and leaves the
     * redeem row as the layout set it.
     */
    public void getRedeemApi() {
        try {
            progress.show();
            final String[] tags = new String[]{"userid"};
            String[] values = new String[]{PreferenceShared.getUserid(mActivity)};
            InternetManager restClient = new InternetManager("https://shop.example/api/checkredeempointapi.php");
            restClient.getResponsePOSTHeaderNoProgress(mActivity, tags, values, new InternetManager.ResponseListener() {
                @Override
                public void responseSuccess(String result) {
                    try {
                        System.out.println(result + "122222");

                        JSONObject jsonObject = new JSONObject(result);
                        // redeenamount is read before Status is checked. A reply without that key
                        // throws even when Status is "0", and then only dismisses the dialog.
                        redumStatusvalue = jsonObject.getString("Status");
                        // These go into the *value fields, not the sent ones. If the box is
                        // already checked when the reply arrives, the booking keeps the earlier
                        // values until the box is toggled.
                        redmAmountvlaue = jsonObject.getString("redeenamount");
                        if (redumStatusvalue.equals("1")) {
                            txtAmount.setText(" ₹ " + redmAmountvlaue);
                            layRedeem.setVisibility(View.VISIBLE);
                            progress.dismiss();
                        } else {
                            Toast.makeText(mActivity, "failed", Toast.LENGTH_LONG).show();
                            progress.dismiss();

                        }
                    } catch (Exception e) {
                        progress.dismiss();
                    }
                }

                @Override
                public void responseFailure(String failureMsg) {
                    progress.dismiss();
                }
            });
        } catch (Exception e) {

        }
    }
}
