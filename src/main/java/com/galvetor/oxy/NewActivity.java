/*
 * Runs a booking screen: the user picks a district and one of its locations from two spinners,
 * enters a number of trees, a date and a time, and posts the booking, while a horizontal strip
 * shows products from a second request. onCreate binds the spinners and the list, starts
 * location() and getApi(), then calls Init to wire the form. location() fills parallel id and name
 * lists behind the spinners. The spinner listeners turn positions into ids in selectedDistrict and
 * selectedlocation, where "null" means nothing is chosen. Submit validates the form, hides its
 * button and calls postApi, whose reply decides whether the button comes back.
 */
package com.galvetor.oxy;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.galvetor.oxy.buy.ProduAdapter;
import com.galvetor.oxy.managers.InternetManager;
import com.galvetor.oxy.managers.PreferenceShared;
import com.galvetor.oxy.managers.Utils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewActivity extends AppCompatActivity {
    ImageView custom_header_iv_left, imgOrder;
    /**
     * This activity, for the anonymous listeners and network callbacks. It is set in onCreate.
     */
    Activity mActivity;

    String strLeadid, strNot, strWorkid, strCost, total;
    RecyclerView recyclerView5;
    ArrayList<String> response;
    EditText edtnotree, edtpree, edtdate, edttime,
            edtName, edtphone, edtRecevied;

    DatePickerDialog picker;
    Button btnSubmit;
    ScrollView scrollView;
    TextView txtTotal;

    RelativeLayout relDate, relTime;
    Spinner spn;
    /**
     * Like day, month and year below, these are read from the clock once in Init and seed every
     * picker dialog; picking a value does not update them, so a reopened picker starts at the Init
     * moment, not at the last pick.
     */
    int mHour, mMinute;
    Calendar cldr;
    int day, month, year;
    // "null", the placeholders' id, until a district and a location are chosen.
    String selectedDistrict = "null", selectedlocation = "null";
    Spinner spn_location;

    String lat = "0.0", log = "0.0", address = "";
    boolean value = true;
    ProgressDialog progress;
    /**
     * Touch toggles, i for relDate and j for edttime: each touch event flips the flag, and a
     * dialog opens only on an event that finds it 0.
     */
    int i = 0, j = 0;

    /**
     * franchiseeid and franchisee_name are parallel lists backing spn: spinner position p maps to
     * franchiseeid.get(p), with the placeholder at 0.
     */
    ArrayList<String> franchiseeid = new ArrayList<>();
    ArrayList<String> franchisee_name = new ArrayList<>();
    /**
     * locationid, location_name and location_franchiseeid are parallel, with one entry per
     * location in reply order after the placeholder at index 0; location_franchiseeid ties each
     * location to its district's id.
     */
    ArrayList<String> locationid = new ArrayList<>();
    ArrayList<String> location_name = new ArrayList<>();
    ArrayList<String> location_franchiseeid = new ArrayList<>();
    /**
     * The names shown in spn_location: the placeholder first, then the chosen district's
     * locations.
     */
    ArrayList<String> location_nameset = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.actvity_new);
        mActivity = this;

        // imgOrder starts hidden; when it is shown, a tap opens OrderProductListActivity.
        imgOrder = findViewById(R.id.imgOrder);
        imgOrder.setVisibility(View.GONE);
        imgOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, OrderProductListActivity.class);
                startActivity(intent);
            }
        });

        // One dialog is shared by location(), getApi() and postApi(); each shows it and its
        // callbacks dismiss it.
        progress = new ProgressDialog(this);
        progress.setMessage("Loading.....");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);

        scrollView = findViewById(R.id.scrollView);
        spn = findViewById(R.id.spn);
        spn_location = findViewById(R.id.spn_location);

        // Until the location reply parses, the location list holds just this entry; location()
        // clears it then.
        location_nameset.add("select");
        // Picking a district stores its id by spinner position, then rebuilds location_nameset
        // from the locations whose location_franchiseeid matches that id, and gives spn_location a
        // new adapter, which starts at the placeholder.
        spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position and franchiseeid index line up because both lists start with the
                // placeholder, so position 0 yields "null".
                selectedDistrict = franchiseeid.get(i);
                Log.e("selecetdeeee", selectedDistrict);
                if (i == 0) {
                    location_nameset.clear();
                    location_nameset.add(0, "Please Select Location");
                    ArrayAdapter loconame = new ArrayAdapter(mActivity, R.layout.spinner_black, location_nameset);
                    spn_location.setAdapter(loconame);
                } else {
                    location_nameset.clear();
                    for (int j = 0; j <= location_name.size() - 1; j++) {
                        // matches treats the district id as a regex over the whole string, so a
                        // plain digit id such as "7" selects exactly the locations whose
                        // franchisee id is "7".
                        if (location_franchiseeid.get(j).matches(franchiseeid.get(i))) {
                            location_nameset.add(location_name.get(j));
                        }
                    }
                    // The placeholder is inserted after filtering so it is always position 0,
                    // whose name the location listener maps back to locationid "null".
                    location_nameset.add(0, "Please Select Location");
                    ArrayAdapter loconame = new ArrayAdapter(mActivity, R.layout.spinner_black, location_nameset);
                    spn_location.setAdapter(loconame);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Because the id is found by name, two locations with the same name both resolve to the id
        // of the first one in location_name.
        spn_location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The shown name is looked up in location_name to keep that location's own id.
                // The placeholder maps to "null", which the submit check rejects.
                selectedlocation = locationid.get(location_name.indexOf(location_nameset.get(i)));
                if (i == 0) {
                    selectedlocation = locationid.get(location_name.indexOf(location_nameset.get(i)));
                } else {
                    selectedlocation = locationid.get(location_name.indexOf(location_nameset.get(i)));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // A tap on the form background hides the soft keyboard; errors from that call are ignored.
        scrollView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    PreferenceShared.hideKeyBoard(mActivity);
                } catch (Exception e) {
                }
            }
        });
        // spn, spn_location and recyclerView5 are bound before location() and getApi() start,
        // since their callbacks fill these views; Init then binds the rest of the form.
        recyclerView5 = findViewById(R.id.recycler_view5);
        location();
        getApi();

        Init();
    }

    /**
     * Requests the districts and locations. The reply's franchisee_location_details array holds
     * entries, each with a franchisee array (franchiseeid, franchisee_name) and a location array
     * (locationid, location_name, franchiseeid), and these are appended in order to the parallel
     * lists.
     */
    private void location() {
        progress.show();
        response = new ArrayList<>();
        try {
            InternetManager internetManager = new InternetManager("https://booking.example/aps/CM/includes/api/franchisee_location_api.php");

            internetManager.getResponseHome(mActivity, new InternetManager.ResponseListener() {
                @Override
                public void responseSuccess(final String resultResponse) {
                    Log.e("kkkkkkkkkkkk", resultResponse);
                    try {
                        JSONObject response = new JSONObject(resultResponse);
                        // Clearing and then re-adding the placeholders keeps index 0 reserved even
                        // if this runs again.
                        franchiseeid.clear();
                        franchisee_name.clear();
                        locationid.clear();
                        location_name.clear();
                        location_franchiseeid.clear();

                        location_nameset.clear();

                        // index 0 of each list holds the "please select" placeholder
                        locationid.add("null");
                        location_franchiseeid.add("null");
                        location_name.add("Please Select Location");

                        franchisee_name.add("Please Select District");
                        franchiseeid.add("null");

                        Log.e("dataaa", String.valueOf(response));

                        JSONArray detailsArray = response.getJSONArray("franchisee_location_details");
                        for (int j = 0; j < detailsArray.length(); j++) {
                            JSONObject detailsObj = detailsArray.getJSONObject(j);
                            Log.e("jjjjjjjjjjjjj", String.valueOf(detailsObj));

                            JSONArray franchiseeArray = detailsObj.getJSONArray("franchisee");
                            for (int k = 0; k < franchiseeArray.length(); k++) {
                                JSONObject franchiseeObj = franchiseeArray.getJSONObject(k);
                                franchiseeid.add(franchiseeObj.getString("franchiseeid"));
                                franchisee_name.add(franchiseeObj.getString("franchisee_name"));

                                // spn gets a fresh adapter after each district is added, so after
                                // the loops it shows all of them.
                                ArrayAdapter name = new ArrayAdapter(mActivity, R.layout.spinner_black, franchisee_name);
                                spn.setAdapter(name);

                                Log.e("jjjjjjjjjjjjj44", String.valueOf(franchiseeObj));
                            }

                            JSONArray locationArray = detailsObj.getJSONArray("location");
                            for (int k = 0; k < locationArray.length(); k++) {
                                JSONObject locationObj = locationArray.getJSONObject(k);
                                Log.e("jjjjjjjjjjjjjlocaaa", String.valueOf(locationObj));
                                locationid.add(locationObj.getString("locationid"));
                                location_name.add(locationObj.getString("location_name"));
                                location_franchiseeid.add(locationObj.getString("franchiseeid"));
                            }
                        }
                        // Only the placeholder is shown at first; the district listener fills in
                        // the locations once a district is picked.
                        location_nameset.add(location_name.get(0));
                        ArrayAdapter loconame = new ArrayAdapter(mActivity, R.layout.spinner_black, location_nameset);
                        spn_location.setAdapter(loconame);

                    } catch (Exception e) {
                        progress.dismiss();
                    }
                }

                @Override
                public void responseFailure(final String resultResponse) {
                    progress.dismiss();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Needs at least two entries in franchiseeid, since it logs franchiseeid.get(1). Gives
     * spn_location the full location_name list whenever some location_franchiseeid entry equals
     * "2"; each later match sets an equal adapter again.
     */
    private void setlocationadapter() {
        Log.e("ggggggggggg", franchiseeid.get(1));
        for (int i = 0; i < location_franchiseeid.size(); i++) {
            if (location_franchiseeid.get(i).equals("2")) {
                ArrayAdapter loconame = new ArrayAdapter(mActivity, R.layout.spinner_black, location_name);
                spn_location.setAdapter(loconame);
            }
        }

    }

    /**
     * Shows four fixed entries in name##text##price form, with the four drawables in resId, in a
     * one-row horizontal grid through NerarRecAdapter.
     */
    public void setRecyclerView5() {
        int[] resId = {R.drawable.pro1, R.drawable.pro2, R.drawable.pro3, R.drawable.pro4};
        ArrayList<String> exDataList = new ArrayList<>();
        exDataList.add("Coconut Oil##Coconut oil is high in healthy## ₹ 500");
        exDataList.add("Cut Vegetables##cut vegetables at affordable rates## ₹ 100");
        exDataList.add("Paper Powder##Black Pepper, 50g Pouch## ₹ 600");
        exDataList.add("Red chilli Powder##Chilli powder is often a blend## ₹ 80");

        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 1, LinearLayoutManager.HORIZONTAL, false);
        recyclerView5.setLayoutManager(layoutManager);
        NerarRecAdapter exDataAdapter = new NerarRecAdapter(mActivity, resId, exDataList);
        recyclerView5.setAdapter(exDataAdapter);
    }

    /**
     * Binds the form views and wires the date/time pickers, submit and back button. The date
     * picker defaults to today and the time picker to the current time.
     */
    public void Init() {

        cldr = Calendar.getInstance();
        day = cldr.get(Calendar.DAY_OF_MONTH);
        month = cldr.get(Calendar.MONTH);
        year = cldr.get(Calendar.YEAR);
        mHour = cldr.get(Calendar.HOUR_OF_DAY);
        mMinute = cldr.get(Calendar.MINUTE);

        edtnotree = findViewById(R.id.edtnotree);
        // edtdate and edtRecevied are bound to the same view, R.id.edtRecevied, so the picked date
        // is the text that submit checks and postApi sends.
        edtdate = findViewById(R.id.edtRecevied);
        edtpree = findViewById(R.id.edtpree);
        edttime = findViewById(R.id.edtTime);
        edtnotree = findViewById(R.id.edtnotree);
        edtName = findViewById(R.id.edtName);
        edtphone = findViewById(R.id.edtNo);

        custom_header_iv_left = findViewById(R.id.custom_header_iv_left);
        btnSubmit = findViewById(R.id.btnSubmit);
        edtRecevied = findViewById(R.id.edtRecevied);
        relDate = findViewById(R.id.relDate);
        relTime = findViewById(R.id.relTime);

        // The stored user id, posted by postApi as custid.
        strWorkid = PreferenceShared.getClaimUser(mActivity);


        // onTouch runs for each event of a gesture; with the toggle, a tap's down event opens the
        // dialog and its up event resets i. Returning false leaves the event to the view's own
        // handling.
        relDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (i == 0) {
                    i = 1;
                    picker = new DatePickerDialog(mActivity,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {

                                    // monthOfYear is zero-based, hence the +1: dayOfMonth 5 with
                                    // monthOfYear 2 gives "5/3/" followed by the year, with no
                                    // leading zeros.
                                    String ds = dayOfMonth + "/" + (monthOfYear + 1)
                                            + "/" + year;
                                    edtdate.setText(ds);
                                }
                            }, year, month, day);
                    picker.show();
                } else {
                    i = 0;
                }
                return false;
            }
        });

        // Same toggle as the date row, using j, but attached to edttime itself.
        edttime.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (j == 0) {
                    j = 1;
                    TimePickerDialog timePickerDialog = new TimePickerDialog(NewActivity.this,
                            new TimePickerDialog.OnTimeSetListener() {

                                @Override
                                public void onTimeSet(TimePicker view, int hourOfDay,
                                                      int minute) {

                                    // The text has no zero padding and uses 24-hour values:
                                    // hourOfDay 9 with minute 5 gives "9:5". The false below only
                                    // sets the dialog's 12-hour display.
                                    edttime.setText(hourOfDay + ":" + minute);
                                }
                            }, mHour, mMinute, false);
                    timePickerDialog.show();

                } else {
                    j = 0;

                }
                return false;
            }
        });

        // The checks run in this order, and the first empty or placeholder field stops the submit
        // with a toast; only the tree count, date, district and location are checked.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtphone.getText().toString();

                if (edtnotree.getText().toString().equals("")) {
                    Toast.makeText(mActivity, "Please enter Number of trees", Toast.LENGTH_LONG).show();

                } else if (edtdate.getText().toString().equals("")) {
                    Toast.makeText(mActivity, "Please pick date", Toast.LENGTH_LONG).show();

                } else if (selectedDistrict.matches("null")) {
                    Toast.makeText(mActivity, "Please Select Your District", Toast.LENGTH_LONG).show();

                } else if (selectedlocation.matches("null")) {
                    Toast.makeText(mActivity, "Please Select Your Location", Toast.LENGTH_LONG).show();

                } else {
                    // Hiding the button blocks a second submit while the post runs; postApi shows
                    // it again when the booking is refused or the reply fails.
                    btnSubmit.setVisibility(View.GONE);
                    postApi();
                }
            }
        });

        custom_header_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


    /**
     * Posts the booking as form fields. Keys and values pair by index, so both arrays must keep
     * the same order.
     */
    public void postApi() {
        progress.show();
        try {
            String[] urlKey = new String[]{"custid", "not", "prnot", "dos", "tos", "location", "franchisee"};
            String[] urlValue = new String[]{strWorkid, edtnotree.getText().toString(),
                    edtpree.getText().toString(),
                    edtdate.getText().toString(),
                    edttime.getText().toString(),
                    selectedlocation,
                    selectedDistrict};
            InternetManager internetManager = new InternetManager("https://booking.example/aps/CM/includes/api/v1_booking.php");
            internetManager.getResponsePOSTHeaderNoProgress(mActivity, urlKey, urlValue,
                    new InternetManager.ResponseListener() {
                        @Override
                        public void responseSuccess(final String resultResponse) {
                            try {

                                JSONObject jsonObject = new JSONObject(resultResponse);
                                String returnstatus = jsonObject.getString("return");
                                String message = jsonObject.getString("message");

                                // The return value is compared as the text "true". On success a
                                // popup shows the message and the button stays hidden; otherwise
                                // the message is toasted and the button comes back.
                                if (returnstatus.equals("true")) {
                                    Utils.getPopup(mActivity, message);
                                } else {
                                    Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
                                    btnSubmit.setVisibility(View.VISIBLE);
                                }
                                progress.dismiss();
                            } catch (Exception e) {
                                btnSubmit.setVisibility(View.VISIBLE);
                                progress.dismiss();
                            }
                        }

                        @Override
                        public void responseFailure(final String resultResponse) {

                            btnSubmit.setVisibility(View.VISIBLE);
                            progress.dismiss();
                        }
                    });
        } catch (Exception e) {
            progress.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Loads the product strip. The reply is a JSON array, and each object is flattened to
     * product_id##product_name##product_name##amount##image## for ProduAdapter to split, so the
     * name appears twice.
     */
    public void getApi() {
        progress.show();
        // This replaces the list location() created. location()'s callback parses into its own
        // local response, so only this request fills the field.
        response = new ArrayList<>();
        try {

            InternetManager internetManager = new InternetManager("https://shop.example/api/ourproductlist.php");
            internetManager.getResponseHome(mActivity, new InternetManager.ResponseListener() {
                @Override
                public void responseSuccess(String resultResponse) {
                    try {
                        JSONArray jsonArray = new JSONArray(resultResponse);
                        for (int i = 0; i <= jsonArray.length() - 1; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            response.add(jsonObject.getString("product_id") + "##" + jsonObject.getString("product_name") + "##" + jsonObject.getString("product_name") + "##" + jsonObject.getString("amount") + "##" + jsonObject.getString("image") + "##");

                            // The layout and the adapter are rebuilt for every product with the
                            // whole list so far, and the dialog is dismissed inside the loop.
                            GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 1, LinearLayoutManager.HORIZONTAL, false);
                            recyclerView5.setLayoutManager(layoutManager);
                            ProduAdapter exDataAdapter = new ProduAdapter(mActivity, response);
                            recyclerView5.setAdapter(exDataAdapter);
                            progress.dismiss();
                        }
                    } catch (Exception e) {
                        progress.dismiss();
                    }
                }

                @Override
                public void responseFailure(String resultResponse) {
                    progress.dismiss();
                }
            });
        } catch (Exception e) {
        }
    }
}
