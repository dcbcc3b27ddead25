/*
 * Screen that shows one product chosen by the "prid" extra. It shows the seller's contact details,
 * name, description and price from one endpoint, a grid of pictures from another, and a count of
 * people who called. onCreate binds the views, wires the back arrow and the tap-to-call number,
 * then starts the detail and picture requests, and onResume fetches the call count each time the
 * screen returns to the front. Every request sends the "prid" extra, the call-count requests also
 * send the user id from PreferenceShared, and the replies come back through ResponseListener
 * callbacks that write straight into the views.
 */
package com.galvetor.oxy.buy;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galvetor.oxy.R;
import com.galvetor.oxy.managers.InternetManager;
import com.galvetor.oxy.managers.PreferenceShared;
import com.galvetor.oxy.managers.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDetailActivity extends AppCompatActivity {
    /**
     * Views bound once in onCreate and written later by the response callbacks.
     */
    TextView pName,pMobile,pEmail,proName,proDes,ProPrice,txtCount;
    ImageView imgIcon,imgUser;
    GridView gridView;
    ArrayList<String> gridimage;
    Activity mActivity;
    ArrayList<String> response;
    /**
     * Last call count from the server, held as text. It stays empty until postPhone gets a Status
     * of "1".
     */
    String Totalcount = "";
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The built-in bar is hidden because the layout has its own header row, which setActionBar
        // fills in.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_productdetails);
        // Kept so the anonymous listeners below can pass the activity as a context.
        mActivity = this;

        imgIcon = (ImageView)findViewById(R.id.imgIcon);
        pName = (TextView)findViewById(R.id.pnamevalue);
        pMobile = (TextView)findViewById(R.id.pMobilevalue);
        txtCount = (TextView)findViewById(R.id.txtCount);
        gridView = (GridView)findViewById(R.id.grid);
        imgUser = (ImageView)findViewById(R.id.imgUser);
        pEmail = (TextView)findViewById(R.id.pemailvalue);
        proName = (TextView)findViewById(R.id.txtName);
        proDes = (TextView)findViewById(R.id.txtTitile);
        ProPrice = (TextView)findViewById(R.id.txtPrice);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Tapping the number dials whatever text postApi put into pMobile, then reports the call.
        pMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + pMobile.getText().toString()));
                // ACTION_CALL needs CALL_PHONE. Without that permission the tap returns early, so
                // no call is placed and no count is posted.
                if (ActivityCompat.checkSelfPermission(ProductDetailActivity.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intent);
                // The count is posted only after the call intent has started, so a tap stopped by
                // the permission check is never counted.
                postproductApi();


            }
        });
        // The header is set up after setContentView because it looks up views in this layout.
        setActionBar();
        // The detail and picture requests fill separate views, so neither one depends on the
        // other's reply.
        postApi();
        postImageApi();
    }

    /**
     * Posts the user id and product id to the call-count endpoint after a call. The reply is
     * parsed but does not change the screen, and any failure is ignored without a message.
     */
    public void postproductApi() {
        try {
            String postUrl = "https://shop.example/api/postcallcountapi.php";
            InternetManager mInternetManager = new InternetManager(postUrl);
            String[] key = {"userid","prid"};
            // The "prid" extra comes from the launching adapter's intent. If the extra is absent,
            // getStringExtra yields null.
            String[] value = {PreferenceShared.getUserid(mActivity),getIntent().getStringExtra("prid")};

            mInternetManager.getResponsePOSTHeaderNoProgress(mActivity, key, value, new InternetManager.ResponseListener() {
                @Override
                public void responseSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("Status").equals("1")){

                        }

                    } catch (Exception e) {
                    }
                }

                @Override
                public void responseFailure(String msg) {
                }
            });
        } catch (Exception e) {
        }
    }
    public void setActionBar() {

        TextView txtTitle = (TextView) findViewById(R.id.custom);
        // The title comes from the "name" extra, so it shows before the detail request answers.
        txtTitle.setText(getIntent().getStringExtra("name"));
        ImageView imgLeft = (ImageView) findViewById(R.id.custom_header_iv_left);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The back arrow closes this screen and returns to the one that launched it.
                finish();
            }
        });

    }
    /**
     * Fetches product and seller details by "prid" and writes them into the text views. A missing
     * key throws partway through, so views after it stay unset and the failure toast shows.
     */
    public void postApi() {
        response = new ArrayList<>();
        try {
            String postUrl = "https://shop.example/api/detailedviewapi.php";
            InternetManager mInternetManager = new InternetManager(postUrl);
            String[] key = {"prid"};
            String[] value = {getIntent().getStringExtra("prid")};

            mInternetManager.getResponsePOSTHeaderNoProgress(mActivity, key, value, new InternetManager.ResponseListener() {
                @Override
                public void responseSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        // Flattens the reply into one "##"-joined row in the list screens' style,
                        // ordered id, name, description, amount, contact, email, mobile.
                        response.add(jsonObject.getString("product_id")+"##"+jsonObject.getString("product_name")+"##"
                                +jsonObject.getString("description")+"##"+jsonObject.getString("amount")+"##"
                                +jsonObject.getString("contact_person")+"##"+jsonObject.getString("email")+"##"+
                                jsonObject.getString("mobile"));

                        pName.setText(jsonObject.getString("contact_person"));
                        // The call listener dials this text, so the number can't be called until
                        // this reply arrives.
                        pMobile.setText(jsonObject.getString("mobile"));
                        pEmail.setText(jsonObject.getString("email"));
                        proName.setText(jsonObject.getString("product_name"));
                        proDes.setText(jsonObject.getString("description"));
                        // Shows the amount after the rupee sign and a space, for example "₹ 40".
                        ProPrice.setText(""+"\u20B9"+""+" "+jsonObject.getString("amount"));

                    } catch (Exception e) {
                        Toast.makeText(mActivity, "Loading the product failed", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void responseFailure(String msg) {
                    Toast.makeText(mActivity, "Loading the product failed", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Fetches the product's picture URLs and fills the grid. The first picture goes into the large
     * view, and tapping a grid cell swaps it.
     */
    public void postImageApi() {
        gridimage = new ArrayList<>();
        try {
            String postUrl = "https://shop.example/api/detailedviewimageapi.php";
            InternetManager mInternetManager = new InternetManager(postUrl);
            String[] key = {"prid"};
            String[] value = {getIntent().getStringExtra("prid")};

            mInternetManager.getResponsePOSTHeaderNoProgress(mActivity, key, value, new InternetManager.ResponseListener() {
                @Override
                public void responseSuccess(String result) {
                    try {
                        System.out.println(result+"11111111");
                        JSONObject jsonObject = new JSONObject(result);
                        // The reply is an object whose "image" array holds one object per picture,
                        // each keyed by its 1-based position: element 0 has "image1", element 1
                        // has "image2". An element under any other key throws and shows the
                        // failure toast.
                        JSONArray jsonArray = jsonObject.getJSONArray("image");
                        for (int i=0; i < jsonArray.length(); i++){
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            System.out.println(jsonObject1.getString("image"+(i+1))+"11111111");


                            gridimage.add(jsonObject1.getString("image"+(i+1)));
                        }
                        System.out.println(gridimage.size()+"111111");
                        // The grid and the click handler read the same gridimage list, so a grid
                        // position maps straight to a URL.
                        ProductDetailActivity.GridAdapter gridAdapter = new ProductDetailActivity.GridAdapter(mActivity, gridimage);
                        gridView.setAdapter(gridAdapter);

                        try {
                            // With no pictures, get(0) throws IndexOutOfBoundsException. The inner
                            // catch keeps it from reaching the outer toast, so an empty list
                            // leaves the grid empty and the large image unset.
                            Utils.setImageFromUrl(mActivity, gridimage.get(0), imgIcon, progressBar);
                        } catch (Exception e) {
                        }
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                                try {
                                    // The position indexes gridimage, so tapping the third cell
                                    // loads gridimage.get(2) into the large view.
                                    Utils.setImageFromUrl(mActivity, gridimage.get(position), imgIcon, progressBar);
                                } catch (Exception e) {

                                }
                            }
                        });

                    } catch (Exception e) {
                        Toast.makeText(mActivity, "Loading the pictures failed", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void responseFailure(String msg) {
                    Toast.makeText(mActivity, "Loading the pictures failed", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
        }
    }
    /**
     * Runs after onCreate and again on every return to the front, for example when the phone app
     * hands control back, so the count is fetched again each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        postPhone();
    }

    /**
     * Asks the server for this product's call count, sending "prid" and the user id. A failure
     * leaves the count display as it was.
     */
    public void postPhone() {
            try {
                String postUrl = "https://shop.example/api/callcountapi.php";
                InternetManager mInternetManager = new InternetManager(postUrl);
                String[] key = {"prid","userid"};
                String[] value = {getIntent().getStringExtra("prid"), PreferenceShared.getUserid(mActivity)};

                mInternetManager.getResponsePOSTHeaderNoProgress(mActivity, key, value, new InternetManager.ResponseListener() {
                    @Override
                    public void responseSuccess(String result) {
                        try {
                            System.out.println(result+"55555");
                            JSONObject jsonObject = new JSONObject(result);
                            // Only Status "1" updates the display. A total of "0" leaves the text
                            // and icon untouched, while "3" shows "+ 3" and makes imgUser visible.
                            // Nothing here hides them again.
                            if (jsonObject.getString("Status").equals("1")) {
                                Totalcount = jsonObject.getString("Totalcount");
                                if (!Totalcount.equals("0")) {
                                    txtCount.setText("+ " + Totalcount);
                                    imgUser.setVisibility(View.VISIBLE);
                                }
                            }

                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void responseFailure(String msg) {
                    }
                });
            } catch (Exception e) {
            }

    }
    /**
     * Grid adapter whose items are image URLs; each cell shows one picture with its own spinner.
     */
    public class GridAdapter extends BaseAdapter {
        Context context;
        int[] gridIcond;
        Activity mActivity;
        ArrayList<String> customerModelArrayList;
        /**
         * Keeps the passed list itself, so the grid shows gridimage as postImageApi filled it.
         */
        public GridAdapter(Activity context, ArrayList<String> customerModelArrayList){
            this.context = context;
            this.mActivity = context;
            this.customerModelArrayList=customerModelArrayList;
            this.gridIcond = gridIcond;

        }


        @Override
        public int getCount() {
            return customerModelArrayList.size();
        }

        @Override
        public Object getItem(int i) {
            return customerModelArrayList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled cell view is reused as it is; only a null view is inflated fresh.
            if (view == null){
                // inflate the layout
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view  = inflater.inflate(R.layout.adapter_gridattachment, null);
            }

            ImageView layImage = (ImageView) view.findViewById(R.id.layImage);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            try {
                // The picture is loaded on every getView call, new or recycled, so a reused cell
                // shows the URL for its new position.
                Utils.setImageFromUrl(mActivity,customerModelArrayList.get(i),layImage,progressBar);
            }catch (Exception e){

            }
            return view;
        }


        /**
         * Delegating keeps BaseAdapter's default of one view type, so any recycled cell fits any
         * position.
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
