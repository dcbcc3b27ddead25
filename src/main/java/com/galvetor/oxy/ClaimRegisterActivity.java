/*
 * Loads a list of locations from a remote endpoint into a spinner, then checks a registration form
 * and posts it to a second endpoint. onCreate builds one progress dialog shared by both requests,
 * sets up the header, and calls init(), which binds the views and starts the location fetch.
 * Choosing a spinner entry writes locationID, which both the submit checks and postRegisterApi
 * read. When the server reports status "1", the returned customer id is saved through
 * PreferenceShared and a popup shows the server's message.
 */
package com.galvetor.oxy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galvetor.oxy.managers.InternetManager;
import com.galvetor.oxy.managers.PreferenceShared;
import com.galvetor.oxy.managers.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClaimRegisterActivity extends AppCompatActivity {
    Spinner spinnerLocation;
    // "null", the placeholder's id, until a location is chosen.
    String locationID = "null";
    private EditText edtName, edtPhone, edtLocation;
    private Button btnSignup;
    public Activity mActivity;
    /**
     * Parallel to response: index i here is the id of the name at index i there, and index 0 is
     * the placeholder's "null". Both lists are rebuilt by getLocationApi.
     */
    ArrayList<String> responseid;
    ArrayList<String> response;
    ProgressDialog progress;
    ScrollView scrollView;
    ImageView locationIcon;
    /**
     * String.matches needs the whole input to match, so only exactly ten digits pass. For example
     * "9876543210" passes, while "98765 43210" and "+919876543210" fail.
     */
    String MobilePattern = "[0-9]{10}";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claimregistrtion);
        mActivity = ClaimRegisterActivity.this;
        // The visible header comes from the layout's own views, which setActionBar sets up.
        getSupportActionBar().hide();
        // The dialog must exist before init() runs, because init() ends by calling
        // getLocationApi(), which shows it straight away.
        progress = new ProgressDialog(ClaimRegisterActivity.this);
        progress.setMessage("Loading.....");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        setActionBar();
        init();
    }

    /**
     * Binds the custom header from the layout: the left image closes this screen with finish(),
     * and the centre text is set to a fixed title.
     */
    public void setActionBar() {
        ImageView headerLeftIV = (ImageView) findViewById(R.id.custom_header_iv_left);

        headerLeftIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        TextView headerTV = (TextView) findViewById(R.id.custom);
        headerTV.setText("Climb Registration");

    }


    /**
     * Must run after setContentView, because findViewById only finds views in the layout that has
     * already been inflated.
     */
    public void init() {

        btnSignup = (Button) findViewById(R.id.btnSubmit);
        edtName = (EditText) findViewById(R.id.edtName);
        spinnerLocation = (Spinner) findViewById(R.id.spn);
        edtPhone = (EditText) findViewById(R.id.edtMobile);
        edtLocation = (EditText) findViewById(R.id.edtLocation);
        btnSignup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The checks run in order and only the first one that fails shows a message. For
                // example, with both phone and name empty, only the phone message appears.
                if (edtPhone.getText().toString().equals("")) {
                    Toast.makeText(mActivity, "Please enter phone number", Toast.LENGTH_LONG).show();
                } else if (edtName.getText().toString().equals("")) {
                    Toast.makeText(mActivity, "Please enter your name", Toast.LENGTH_LONG).show();
                } else if (!edtPhone.getText().toString().matches(MobilePattern)) {
                    Toast.makeText(getApplicationContext(), "phone number is invalid",
                            Toast.LENGTH_SHORT).show();
                } else if (!edtPhone.getText().toString().matches(MobilePattern)) {
                    Toast.makeText(getApplicationContext(), "Please enter valid 10 digit phone number",
                            Toast.LENGTH_SHORT).show();

                } else if (locationID.matches("null")) {
                    Toast.makeText(getApplicationContext(), "Please select your location",
                            Toast.LENGTH_SHORT).show();

                } else {
                    postRegisterApi();
                }
            }
        });
        getLocationApi();
    }

    /**
     * Shows the dialog, then replaces both lists with new empty ones before the request, so a
     * repeated call starts from a fresh pair of lists instead of adding to the old ones.
     */
    public void getLocationApi() {
        progress.show();
        response = new ArrayList<String>();
        responseid = new ArrayList<String>();

        String url = "https://api.example/aps/CM/includes/api/climb_locationapi.php";

        try {
            InternetManager internetManager = new InternetManager(url);
            internetManager.getResponseHome(mActivity, new InternetManager.ResponseListener() {

                @Override
                public void responseSuccess(String result) {
                    try {

                        // Expects a JSON array of objects with "name" and "locationid"; a missing
                        // key throws, the adapter is then never set, and a message shows.
                        JSONArray jsonArray = new JSONArray(result);
                        // Placeholder entry; its id "null" means no location has been chosen
                        response.add("Select Location");
                        responseid.add("null");
                        // Example: [{"name":"A","locationid":"7"}] gives response ["Select
                        // Location","A"] and responseid ["null","7"].
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject line = jsonArray.getJSONObject(i);
                            response.add(line.getString("name"));
                            responseid.add(line.getString("locationid"));
                        }

                        ArrayAdapter<String> locationAdapter = new ArrayAdapter<String>(mActivity,
                                R.layout.spinner_black, response);
                        spinnerLocation.setAdapter(locationAdapter);
                        // The spinner position indexes both lists the same way. Picking "A" at
                        // position 1 sets locationID to "7", and going back to position 0 sets it
                        // to "null" again.
                        spinnerLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                                locationID = responseid.get(position);
                                if (position == 0) {
                                    locationID = responseid.get(position);
                                } else {
                                    locationID = responseid.get(position);
                                }
                                Log.e("locationID", locationID + "   " + position);

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parentView) {

                            }

                        });

                        // The dialog is closed only after the adapter and listener are in place;
                        // the catch and failure paths close it too.
                        progress.dismiss();
                    } catch (Exception e) {
                        Toast.makeText(mActivity, "Loading locations failed", Toast.LENGTH_LONG).show();
                        progress.dismiss();
                    }


                }

                @Override
                public void responseFailure(String result) {
                    Toast.makeText(mActivity, "Loading locations failed", Toast.LENGTH_LONG).show();
                    progress.dismiss();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * param and posvalue are parallel arrays of length 5, so the field name at index i is sent
     * with the value at index i. "address" takes the free-text location field, while "location"
     * sends the id chosen in the spinner.
     */
    public void postRegisterApi() {
        try {
            // The dialog is shown here by the activity itself, and each callback below closes it.
            progress.show();

            String param[] = new String[5];
            param[0] = "name";
            param[1] = "mobile";
            param[2] = "address";
            param[3] = "location";
            param[4] = "devicecode";

            String posvalue[] = new String[5];
            posvalue[0] = edtName.getText().toString();
            posvalue[1] = edtPhone.getText().toString();
            posvalue[2] = edtLocation.getText().toString();
            posvalue[3] = locationID;
            // The device code is read fresh on every submit through Utils.getDeviceID.
            posvalue[4] = Utils.getDeviceID(mActivity);

            String url = "https://api.example/aps/CM/includes/api/climb_userregisterapi.php";
            InternetManager internetManager = new InternetManager(url);
            internetManager.getResponsePOSTHeaderNoProgress(mActivity, param, posvalue,
                    new InternetManager.ResponseListener() {

                        @Override
                        public void responseSuccess(String result) {

                            try {
                                System.out.println(result + "122222");
                                // Expects an object with the keys "Status", with a capital S, and
                                // "message". If either is missing, getString throws, and the catch
                                // shows "Registration failed".
                                JSONObject jsonObjectMain = new JSONObject(result);
                                String status = jsonObjectMain.getString("Status");
                                String message = jsonObjectMain.getString("message");

                                // Status is compared as the string "1". Any other value shows the
                                // server's message as a toast and saves nothing.
                                if (status.equals("1")) {
                                    // "custid" is read only on success. If it is missing, the
                                    // catch runs before anything is saved or the popup appears.
                                    String CustID = jsonObjectMain.getString("custid");
                                    // The id is stored before the popup, so it is already saved
                                    // while the popup shows the message.
                                    PreferenceShared.saveUserid(mActivity, CustID);
                                    Utils.getClaimPopup(mActivity, message);
                                    progress.dismiss();

                                } else {


                                    Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
                                    progress.dismiss();
                                }

                            } catch (Exception e) {
                                Toast.makeText(mActivity, "Registration failed", Toast.LENGTH_LONG).show();
                                progress.dismiss();
                            }
                        }

                        @Override
                        public void responseFailure(String result) {
                            // A transport failure shows the same text as an unreadable response,
                            // so the user cannot tell the two apart.
                            Toast.makeText(mActivity, "Registration failed", Toast.LENGTH_LONG).show();
                            progress.dismiss();
                        }
                    });

        } catch (Exception e) {

        }
    }
}
