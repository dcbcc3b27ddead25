/*
 * Turns each booking entry into one row: the entry is split on "##" and its three parts fill the
 * token, date and tree-count labels, each with a fixed prefix.
 */
package com.galvetor.oxy;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The customer's bookings, one row each from a "token_no##dos##notr" entry.
 */
public class ScheduledAdapter extends ArrayAdapter<String> {

    public ScheduledAdapter(Activity activity, ArrayList<String> arrayList) {
        super(activity, R.layout.adapter_status, arrayList);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_status, parent, false);
        }
        // For example, "2##3/1/2027##3" shows "Token 2", "Date: 3/1/2027" and "Trees: 3". An entry
        // with fewer than three parts throws ArrayIndexOutOfBoundsException in the lines below.
        String[] booking = getItem(position).split("##");
        ((TextView) view.findViewById(R.id.pnamevalue)).setText("Token " + booking[0]);
        ((TextView) view.findViewById(R.id.pMobilevalue)).setText("Date: " + booking[1]);
        ((TextView) view.findViewById(R.id.pemailvalue)).setText("Trees: " + booking[2]);
        return view;
    }
}
