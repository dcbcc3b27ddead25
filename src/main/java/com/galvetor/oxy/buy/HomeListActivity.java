/*
 * Fragment that shows a two-column grid of products from the homely food list endpoint.
 * onCreateView inflates the layout and keeps the RecyclerView, and each onResume calls postApi.
 * postApi fetches a JSON array, turns every object into one "##"-joined string and hands the
 * strings to VegRecAdapter, which splits them back into fields.
 */
package com.galvetor.oxy.buy;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galvetor.oxy.R;
import com.galvetor.oxy.managers.InternetManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeListActivity extends Fragment {
    View view;
    Activity mActivity;

    ArrayList<String> response;
    RecyclerView recyclerView5;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing container with false lets the layout take its params from the parent, while the
        // fragment manager attaches the view itself.
        view = inflater.inflate(R.layout.actvity_veglist,container, false);
        mActivity = getActivity();

        recyclerView5 = (RecyclerView) view.findViewById(R.id.recycler_view5);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in onCreateView reloads the list each time the fragment comes
        // back to the front, for example after a product screen closes.
        postApi();
    }
    public void postApi() {
        // A new list on every call keeps repeated resumes from appending duplicates to earlier
        // rows.
        response =new ArrayList<>();
        try {
            String getUri = "https://shop.example/api/homelyfoodlistapi.php";
            InternetManager mInternetManager = new InternetManager(getUri);
            mInternetManager.getResponseHome(mActivity, new InternetManager.ResponseListener() {
                @Override
                public void responseSuccess(String result) {
                    try {
                        // The body must be a top-level JSON array; anything else throws here and
                        // shows the failure toast.
                        JSONArray jsonArray  = new JSONArray(result);
                        for (int i=0; i < jsonArray.length(); i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // The field order id, name, description, amount, image, userid is what
                            // VegRecAdapter expects. The trailing "##" does no harm because split
                            // drops trailing empty strings, so "7##Rice##Fresh##40##a.jpg##12##"
                            // gives six fields, indices 0 to 5.
                            response.add(jsonObject.getString("product_id")+"##"+jsonObject.getString("product_name")+"##"+jsonObject.getString("description")+"##"+jsonObject.getString("amount")+"##"+jsonObject.getString("image")+"##"+jsonObject.getString("userid")+"##");

                            // The manager and adapter are set after each row, so the grid ends up
                            // showing the full list, and rows added before a failing object stay
                            // shown. An empty array sets neither.
                            GridLayoutManager gridLayoutManager2 = new GridLayoutManager(mActivity, 2, GridLayoutManager.VERTICAL, false);
                            recyclerView5.setLayoutManager(gridLayoutManager2);

                            VegRecAdapter recAdapter = new VegRecAdapter(mActivity, response);
                            recyclerView5.setAdapter(recAdapter);

                        }

                    } catch (Exception e) {
                        Toast.makeText(mActivity, "Loading the list failed", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void responseFailure(String msg) {
                    Toast.makeText(mActivity, "Loading the list failed", Toast.LENGTH_LONG).show();
                }
            });

        } catch (Exception e) {
        }

    }
}
