/*
 * Feeds a grid of drawable images, marks the first item with a video icon, and opens
 * GalleryDetailActivity with the tapped position in a string extra named id. getView reuses a
 * recycled view when one is passed and rebinds the image, the icon visibility and the click
 * listener on each call. dateConvertion is a standalone static helper.
 */
package com.galvetor.oxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GalleryAdapter extends BaseAdapter
{
    Context context;
    int[] gridIcond;
    String currentdate,currenttime;
    Activity mActivity;

    public  GalleryAdapter(Activity c, int[] gridIcons)
    {
        this.context = c;
        mActivity=c;
        // The array is kept by reference. Its length is the item count, and each entry is a
        // drawable id.
        gridIcond = gridIcons;
    }
    public int getCount() {
        return gridIcond.length;
    }

    public Object getItem(int position) {
        return gridIcond[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup viewGroup) {
        View v = view;
        // Inflates only when no recycled view is offered. Everything below is rebound, so reused
        // cells show the right image.
        if (view == null)
        {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.adapter_gallrygrid, null);

        }
        ImageView gridImage =(ImageView)v.findViewById(R.id.imgImage);
        ImageView video=(ImageView)v.findViewById(R.id.imgVideo);
        gridImage.setBackground(context.getResources().getDrawable(gridIcond[position]));
        // Only position 0 shows the video marker. The else branch hides it so that a view recycled
        // from position 0 does not keep the marker.
        if(position==0)
        {
            video.setVisibility(View.VISIBLE);
        }
        else
        {
            video.setVisibility(View.GONE);
        }

        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v)
            {
                Intent AI=new Intent(mActivity,GalleryDetailActivity.class);
                // The position is sent as text; for example, the third tile sends "2".
                AI.putExtra("id",String.valueOf(position));
                mActivity.startActivity(AI);
            }
        });

        return v;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    /**
     * Parses text in dd/MM/yyyy hh:mm a with US AM/PM markers and formats it again in the device's
     * default locale. hh is the 12-hour field, so the marker is required. Returns null when
     * parsing fails.
     */
    public static String dateConvertion(String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US);;
        DateFormat localeFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault());
        Date value = new Date();
        String recentdate = null;
        try
        {
            value = dateFormat.parse(date);
            System.out.println(date);
            recentdate=localeFormat.format(value);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        System.out.println(value);
        return recentdate;
    }
}
