/*
 * Shows a fixed list of fourteen benefit strings in a ListView under a custom header titled
 * "Benefits", whose left icon closes the screen. onCreate builds the list in memory and hands it
 * to the inner ListAdapter, which fills one row layout per item, then wires up the header. Nothing
 * is fetched or stored, and the list is rebuilt every time the activity is created.
 */
package com.galvetor.oxy.ownproduct;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvetor.oxy.R;

import java.util.ArrayList;

public class BenifitsActivity extends AppCompatActivity {
    ArrayList<String> arrayList;
    ListView lvList;
    Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform action bar is hidden because the content layout carries its own header
        // views, and setActionBar fills those.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_benifits);
        mActivity = this;
        lvList=(ListView)findViewById(R.id.lvList);
        arrayList=new ArrayList<>();
        arrayList.add("Increase Metabolism");
        arrayList.add("Reduce hunger and boost good HDL Cholesterol");
        arrayList.add("Immune system boost");
        arrayList.add("Improve memory and brain function");
        arrayList.add("Gallbladder disease and Pancreatitis");
        arrayList.add("Prevent urinery infection");
        arrayList.add("Prevent Alzheimer's disease");
        arrayList.add("Weight loss");
        arrayList.add("Cancer Prevention");
        arrayList.add("Boost Digestion");
        arrayList.add("Prevent candida");
        arrayList.add("Prevent heart Disease and High blood Pressure");
        arrayList.add("Good for blood sugar and Diabetes");
        arrayList.add("Aids in liver Health");
        // The adapter holds this same list object, not a copy. Items added to arrayList later
        // would show only after notifyDataSetChanged is called on the adapter.
        ListAdapter orderAdapter = new ListAdapter(mActivity, arrayList);
        lvList.setAdapter(orderAdapter);
        // Must run after setContentView, because findViewById looks up the header views in the
        // content that is set. Called earlier, it would get null views.
        setActionBar();
    }


    public void setActionBar() {
        TextView textView = (TextView) findViewById(R.id.custom);
        textView.setText("Benefits");
        ImageView ivLeft = (ImageView) findViewById(R.id.custom_header_iv_left);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reports one row per string and uses each row's position as its id. For example, position 3
     * has id 3 and shows "Improve memory and brain function".
     */
    public class ListAdapter extends BaseAdapter {

        ArrayList<String> customerModelArrayList;
        Context context;
        Activity mActivity;
        int[] gridIcond;
        String currenttime, currentdate;

        public ListAdapter(Activity activity,
                           ArrayList<String> customerModelArrayList) {
            this.context = activity;
            this.mActivity = activity;
            this.customerModelArrayList = customerModelArrayList;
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
        public View getView(final int i, View contactView, ViewGroup parent) {
            // A row is inflated only when the list passes no recycled view. A recycled row keeps
            // its old text until the next line overwrites it, so every call must set the text.
            if (contactView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                contactView = inflater.inflate(R.layout.adapter_benifits, null);
            }
            final TextView txtName = (TextView) contactView.findViewById(R.id.txtName);
            txtName.setText(customerModelArrayList.get(i));
            return contactView;
        }

        /**
         * Keeps the base single view type, so any recycled row can be reused at any position.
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
