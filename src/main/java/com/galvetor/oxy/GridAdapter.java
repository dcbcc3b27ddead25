package com.galvetor.oxy;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The dashboard's menu tiles: a label and an icon each, in the product cell.
 */
public class GridAdapter extends ProductAdapter {

    public GridAdapter(Activity activity, ArrayList<String> labels, int[] icons) {
        super(activity, labels, icons);
    }
}
