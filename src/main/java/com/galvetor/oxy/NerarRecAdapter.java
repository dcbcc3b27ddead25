/*
 * Feeds product entries to a RecyclerView: each row inflates the same adapter_productlay cell
 * ProductAdapter uses, and binding passes the row, the entry and the image at that position to
 * ProductAdapter.bind.
 */
package com.galvetor.oxy;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The RecyclerView form of ProductAdapter: "name##description##price" entries with their images.
 */
public class NerarRecAdapter extends RecyclerView.Adapter<NerarRecAdapter.ViewHolder> {
    Activity mActivity;
    /**
     * Read in step with arrayList, so it needs at least as many images as there are entries, or
     * binding a later row runs past its end.
     */
    int[] images;
    ArrayList<String> arrayList;

    public NerarRecAdapter(Activity activity, int[] images, ArrayList<String> arrayList) {
        this.mActivity = activity;
        this.images = images;
        this.arrayList = arrayList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.adapter_productlay, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProductAdapter.bind(holder.itemView, arrayList.get(position), images[position]);
    }

    @Override
    public int getItemCount() {
        // The count comes from the entries alone; images is not consulted.
        return arrayList.size();
    }
}
