package com.galvetor.oxy;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Grid of product cells: entries are "name##description##price", images are passed in the same
 * order.
 */
public class ProductAdapter extends ArrayAdapter<String> {
    int[] images;

    public ProductAdapter(Activity activity, ArrayList<String> arrayList, int[] images) {
        super(activity, R.layout.adapter_productlay, arrayList);
        this.images = images;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_productlay, parent, false);
        }
        bind(view, getItem(position), images[position]);
        return view;
    }

    /**
     * Fills an adapter_productlay cell. An entry with fewer parts fills only the first fields, so
     * a plain label fills the name alone.
     */
    static void bind(View cell, String entry, int image) {
        String[] parts = entry.split("##");
        int[] fields = {R.id.txtName, R.id.txtTitile, R.id.txtPrice};
        for (int i = 0; i < parts.length && i < fields.length; i++) {
            ((TextView) cell.findViewById(fields[i])).setText(parts[i].trim());
        }
        ((ImageView) cell.findViewById(R.id.imgIcon)).setImageResource(image);
    }
}
