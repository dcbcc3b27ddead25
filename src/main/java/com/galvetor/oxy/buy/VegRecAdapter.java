/*
 * RecyclerView adapter for the product lists. It splits each "##"-joined row into id, name,
 * description, amount, image URL and owner id, shows them on a card and opens
 * ProductDetailActivity when the picture is tapped. Rows owned by the signed-in user also get a
 * delete icon, which opens a yes/no dialog; a yes posts the id to the delete endpoint. On a Status
 * "1" reply the matching row leaves the list and the grid refreshes, and the server's message is
 * shown whenever the reply parses.
 */
package com.galvetor.oxy.buy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galvetor.oxy.R;
import com.galvetor.oxy.managers.InternetManager;
import com.galvetor.oxy.managers.PreferenceShared;
import com.galvetor.oxy.managers.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class VegRecAdapter extends RecyclerView.Adapter<VegRecAdapter.ViewHolder> {
    Activity mActivity;

    int[] GridIcons;
    int[] image;

    private ArrayList<String> navMenuTitles;

    ArrayList<String> arrayList;

    /**
     * Stores the caller's list itself, so a deletion here also removes the row from the fragment's
     * response list.
     */
    public VegRecAdapter(Activity activity, ArrayList<String> arrayList) {
        this.mActivity = activity;
        this.arrayList = arrayList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgIcon,imgDelete;
        ProgressBar progressBar;

        TextView txtTitile, txtName,txtPrice,txtID;


        public ViewHolder(View itemView) {
            super(itemView);
            imgIcon = (ImageView) itemView.findViewById(R.id.imgIcon);
            imgDelete = (ImageView) itemView.findViewById(R.id.imgDelete);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtTitile = (TextView) itemView.findViewById(R.id.txtTitile);
            txtPrice = (TextView) itemView.findViewById(R.id.txtPrice);
            txtID = (TextView) itemView.findViewById(R.id.txtID);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);

        }
    }

    @Override
    public VegRecAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_productlis, null);

        VegRecAdapter.ViewHolder viewHolder = new VegRecAdapter.ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final VegRecAdapter.ViewHolder viewHolder, int position) {
        // Rows need all six fields because product[5] is read below. For example,
        // "7##Rice##Fresh##40##a.jpg##12##" gives the owner id "12".
        String[] product = arrayList.get(position).split("##");

        viewHolder.txtName.setText(product[1]);
        viewHolder.txtTitile.setText(product[2]);
        // Shows the amount after the rupee sign and a space, so "40" reads "₹ 40".
        viewHolder.txtPrice.setText(""+"\u20B9"+" "+product[3]);
        viewHolder.txtID. setText(product[0]);
        // The spinner is shown before the load and handed to Utils.setImageFromUrl along with the
        // image view.
        viewHolder.progressBar.setVisibility(View.VISIBLE);
        try {
            Utils.setImageFromUrl(mActivity,product[4],viewHolder.imgIcon,viewHolder.progressBar);
        }catch (Exception e){

        }
        // only the owner of the product may delete it
        if (product[5].equals(PreferenceShared.getUserid(mActivity))){
            viewHolder.imgDelete.setVisibility(View.VISIBLE);
            viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read from the bound view at tap time and goes to the confirmation
                    // dialog, which deletes only if the user answers yes.
                    open(viewHolder.txtID.getText().toString());
                }
            });
        }
        viewHolder.imgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ProductDetailActivity.class);
                // Sends the id and name the detail screen reads as its "prid" and "name" extras.
                intent.putExtra("prid",viewHolder.txtID.getText().toString());
                intent.putExtra("name",viewHolder.txtName.getText().toString());
                mActivity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // A view type per position means each holder is only reused for the position it was
        // created for.
        return position;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Posts the product id to the delete endpoint. A reply without "Status" or "message" throws
     * and shows the toast instead of the popup.
     */
    public void postDeleteApi(String ID) {
        try {
            String postUrl = "https://shop.example/api/userdeleteproductapi.php";
            InternetManager mInternetManager = new InternetManager(postUrl);
            String[] key = {"prid"};
            String[] value = {ID};

            mInternetManager.getResponsePOSTHeaderNoProgress(mActivity, key, value, new InternetManager.ResponseListener() {
                @Override
                public void responseSuccess(String result) {
                    try {
                        System.out.println(result+"11111111");
                        JSONObject jsonObject = new JSONObject(result);
                        // Status "1": the product is deleted, so its entry leaves the list.
                        if (jsonObject.getString("Status").equals("1")) {
                            // Removes only the first row whose id field matches: with rows "7##…"
                            // and "9##…" and ID "9", index 1 goes. notifyDataSetChanged then
                            // rebinds every row, since the positions after it shift.
                            for (int i = 0; i < arrayList.size(); i++) {
                                if (arrayList.get(i).split("##")[0].equals(ID)) {
                                    arrayList.remove(i);
                                    notifyDataSetChanged();
                                    break;
                                }
                            }
                        }

                        // The server's message is shown whatever the status, so a refused delete
                        // is also reported to the user.
                        String message = jsonObject.getString("message");
                        Utils.getPopup(mActivity,message);


                    } catch (Exception e) {
                        Toast.makeText(mActivity, "Delete failed", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void responseFailure(String msg) {
                    Toast.makeText(mActivity, "Delete failed", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Asks for confirmation first; only the positive button sends the delete, and the negative
     * button just closes the dialog.
     */
    public void open(final String ID){
        final AlertDialog.Builder adb = new AlertDialog.Builder(mActivity);
        adb.setMessage("Are You Sure ! do you wanted to DELETE");
        adb.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                postDeleteApi(ID);
            }
        });
        adb.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        adb.create().show();
    }
}
