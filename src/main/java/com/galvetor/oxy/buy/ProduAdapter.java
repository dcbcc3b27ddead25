/*
 * RecyclerView adapter that shows products stored as "##"-joined strings as cards and loads each
 * card's picture from its URL. Tapping the picture opens BuyProductDetailActivity with the
 * product's id and name. The adapter keeps the caller's list itself, not a copy.
 */
package com.galvetor.oxy.buy;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvetor.oxy.R;
import com.galvetor.oxy.managers.Utils;
import com.galvetor.oxy.ownproduct.BuyProductDetailActivity;

import java.util.ArrayList;

public class ProduAdapter extends RecyclerView.Adapter<ProduAdapter.ViewHolder> {
    Activity mActivity;

    int[] GridIcons;
    int[] image;

    private ArrayList<String> navMenuTitles;

    ArrayList<String> arrayList;

    public ProduAdapter(Activity activity, ArrayList<String> arrayList) {
        this.mActivity = activity;
        this.arrayList = arrayList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgIcon;
        ProgressBar progressBar;

        TextView txtTitile, txtName,txtPrice,txtID;


        public ViewHolder(View itemView) {
            super(itemView);
            imgIcon = (ImageView) itemView.findViewById(R.id.imgIcon);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtTitile = (TextView) itemView.findViewById(R.id.txtTitile);
            txtPrice = (TextView) itemView.findViewById(R.id.txtPrice);
            txtID = (TextView) itemView.findViewById(R.id.txtID);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);



        }
    }

    @Override
    public ProduAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_productlay, null);

        ProduAdapter.ViewHolder viewHolder = new ProduAdapter.ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ProduAdapter.ViewHolder viewHolder, int position) {
        // Fields are id, name, description, amount and image URL at indices 0 to 4. A row with
        // fewer fields throws ArrayIndexOutOfBoundsException here, because only the image load
        // below is inside a try.
        String[] product = arrayList.get(position).split("##");

        viewHolder.txtName.setText(product[1]);
        viewHolder.txtTitile.setText(product[2]);
        // Puts the rupee sign (U+20B9) and a space before the amount, so "40" becomes "₹ 40".
        viewHolder.txtPrice.setText(""+"\u20B9"+" "+product[3]);
        // The id is kept in a TextView so the click listener can read it back without holding the
        // row string.
        viewHolder.txtID. setText(product[0]);
        // The spinner is shown before each load and is passed along with the image view to
        // Utils.setImageFromUrl.
        viewHolder.progressBar.setVisibility(View.VISIBLE);
        try {
            Utils.setImageFromUrl(mActivity,product[4],viewHolder.imgIcon,viewHolder.progressBar);
        }catch (Exception e){

        }
        viewHolder.imgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, BuyProductDetailActivity.class);
                // The id and name are read from the bound views at tap time, so the extras match
                // the row the holder currently shows.
                intent.putExtra("prid",viewHolder.txtID.getText().toString());
                intent.putExtra("name",viewHolder.txtName.getText().toString());
                mActivity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView only reuses a
        // holder for the position it was created for.
        return position;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
