/*
 * Shows the labour records for the stored user in a list, each with a name, a contact number and a
 * service date. onCreate prepares the loading dialog and the list view, starts getApi and sets up
 * the header. getApi posts the user id, flattens each returned record into one delimited string,
 * and gives the whole list to GridAdapterNew, which splits each string back into the three text
 * fields of a row. Tapping a row's number starts a call when the phone permission is already
 * granted.
 */
package com.galvetor.oxy;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvetor.oxy.managers.InternetManager;
import com.galvetor.oxy.managers.PreferenceShared;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderProductListActivity extends AppCompatActivity {
    Activity mActivity;
    ProgressDialog progress;
    /**
     * Flattened name##contact##date## rows, recreated on each getApi call; GridAdapterNew keeps
     * this same list object.
     */
    ArrayList<String> response;
    ListView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statuslist);
        mActivity = this;
        getSupportActionBar().hide();

        progress = new ProgressDialog(this);
        progress.setMessage("Loading.....");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);

        gridView = findViewById(R.id.gridView1);
        // getApi only starts the request; setActionBar runs right after and does not depend on its
        // result.
        getApi();
        setActionBar();
    }

    /**
     * Sets the header title and makes the left header icon close the screen.
     */
    public void setActionBar() {
        TextView name = findViewById(R.id.custom);
        name.setText("Product Delivery Details");

        ImageView custom_header_iv_left = findViewById(R.id.custom_header_iv_left);
        custom_header_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Posts the stored user id as "custid". Expects {"Status":"1","Labour":[{LabourName,
     * LabourContact, ServiceDate}]}; any other Status, another reply or no reply shows "failed".
     */
    public void getApi() {
        response = new ArrayList<>();
        progress.show();
        try {
            String[] urlKey = new String[]{"custid"};
            String[] urlValue = new String[]{PreferenceShared.getClaimUser(mActivity)};
            InternetManager internetManager = new InternetManager("https://booking.example/aps/CM/includes/api/climb_climbstatusapi.php");
            internetManager.getResponsePOSTHeaderNoProgress(mActivity, urlKey, urlValue,
                    new InternetManager.ResponseListener() {
                        @Override
                        public void responseSuccess(final String resultResponse) {
                            try {
                                System.out.println(resultResponse + "5222222");

                                JSONObject result = new JSONObject(resultResponse);
                                String Status = result.getString("Status");
                                // Only Status "1" builds the list; an empty Labour array gives an
                                // adapter with no rows.
                                if (Status.equals("1")) {
                                    JSONArray jsonArray = result.getJSONArray("Labour");
                                    for (int i = 0; i <= jsonArray.length() - 1; i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        // A record missing any of the three fields throws out of
                                        // the loop, so no list is shown even if earlier records
                                        // parsed.
                                        response.add(object.getString("LabourName") + "##" + object.getString("LabourContact") + "##" + object.getString("ServiceDate") + "##");
                                    }
                                    // The adapter is set once, after all records are added.
                                    GridAdapterNew gan = new GridAdapterNew(mActivity, response);
                                    gridView.setAdapter(gan);
                                } else {
                                    Toast.makeText(mActivity, "failed", Toast.LENGTH_LONG).show();
                                }
                                progress.dismiss();
                            } catch (Exception e) {
                                Toast.makeText(mActivity, "failed", Toast.LENGTH_LONG).show();
                                progress.dismiss();
                            }
                        }

                        @Override
                        public void responseFailure(final String resultResponse) {
                            Toast.makeText(mActivity, "failed", Toast.LENGTH_LONG).show();
                            progress.dismiss();
                        }
                    });
        } catch (Exception e) {
            progress.dismiss();
        }
    }

    /**
     * Turns each flattened string of the given list into one adapter_status row; getCount and
     * getItem read that list directly.
     */
    public class GridAdapterNew extends BaseAdapter {
        Context context;
        Activity mActivity;
        ArrayList<String> customerModelArrayList;
        int[] gridIcond;

        String currentdate, currenttime;

        public GridAdapterNew(Activity mainActivity, ArrayList<String> customerModelArrayList) {
            this.context = mainActivity;
            this.mActivity = mainActivity;
            this.customerModelArrayList = customerModelArrayList;
        }

        @Override
        public int getCount() {
            return customerModelArrayList.size();
        }

        @Override
        public Object getItem(int pos) {
            return customerModelArrayList.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int i, View view, ViewGroup parent) {
            // A recycled row is reused as it is, with only its texts and click listener replaced;
            // new rows are inflated without a parent.
            if (view == null) {
                LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inf.inflate(R.layout.adapter_status, null);
            }
            // entry format: name##contact##date##
            String arrayList = customerModelArrayList.get(i);
            // The limit -1 keeps trailing empty parts, so an empty ServiceDate still gives mlist[2].
            final String[] mlist = arrayList.split("##", -1);

            TextView pname = view.findViewById(R.id.pnamevalue);
            TextView pMobile = view.findViewById(R.id.pMobilevalue);
            TextView pemail = view.findViewById(R.id.pemailvalue);

            // The three parts go to pnamevalue, pMobilevalue and pemailvalue in order, so the
            // third view shows the service date.
            pname.setText(mlist[0]);
            pMobile.setText(mlist[1]);
            pemail.setText(mlist[2]);

            // The number is read from the TextView at tap time, and that TextView holds mlist[1]
            // for this row.
            pMobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phoneNumberFormated = "tel:" + pMobile.getText().toString();
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse(phoneNumberFormated));
                    // If CALL_PHONE is not already granted, the tap does nothing; no permission
                    // request is made here.
                    if (ActivityCompat.checkSelfPermission(OrderProductListActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                }
            });

            return view;
        }

        /**
         * Both overrides keep the BaseAdapter defaults, one view type for every row.
         */
        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return super.getViewTypeCount();
        }
    }
}
