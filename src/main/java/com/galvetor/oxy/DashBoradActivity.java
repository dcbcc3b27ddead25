/*
 * Runs the signed-in user's dashboard screen. onCreate hides the action bar, starts a Play Store
 * version check in the background and wires the header icons. It also builds an auto-scrolling
 * banner pager, a two-tile menu grid, a product grid and a local HTML web view, and loads a
 * booking list from the server. Climb booking runs from the button or the first grid tile, through
 * the open confirmation, to BookingApi, whose Status field picks the next screen. The version task
 * writes newVersion on a worker thread that the UI thread later reads, and a Timer drives the
 * banner only through a main-thread Handler until onDestroy cancels it.
 */
package com.galvetor.oxy;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvetor.oxy.managers.InternetManager;
import com.galvetor.oxy.managers.PreferenceShared;
import com.galvetor.oxy.managers.Utils;
import com.galvetor.oxy.ownproduct.OwnProductListActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * Implements WSCallerVersionListener so onGetResponse can receive an outdated flag and lead to
 * showUpdateDialog. onCreate's own scraping check leads to showForceUpdateDialog instead.
 */
public class DashBoradActivity extends AppCompatActivity implements WSCallerVersionListener
{
    ListView lvList;
    ArrayList<String> arrayList;
    Button btnClaim;
    RecyclerView recyclerView5;
    /**
     * Spinner built in onCreate and shown only by BookingApi. Each BookingApi outcome, whether
     * success, failure or exception, dismisses it again.
     */
    ProgressDialog progress;
    Thread thread;
    ImageView custom_logout,custom_contactus;
    /**
     * This dashboard. Listeners, adapters and the version task use it as their Activity.
     */
    Activity mActivity;
    /**
     * Holds the same object as mActivity. The version task and showForceUpdateDialog read it.
     */
    private Context context;
    MyGridView listImage;
    RelativeLayout relEn;
    /**
     * Starts true, so the negative button in showUpdateDialog closes the dashboard instead of only
     * dismissing the dialog.
     */
    boolean isForceUpdate = true;
    Timer timer;
    /**
     * Index of the banner page the Runnable shows next. It wraps back to 0 when it reaches _PAGES
     * - 1.
     */
    int currentPage = 0;
    /**
     * Set in onCreate to one more than the number of banner images, which is what lets the last
     * image be shown before the wrap.
     */
    int _PAGES = 0;
    final long DELAY_MS = 1000;
    final long PERIOD_MS = 3000;
    ViewPager mViewPager;
    String value;
    private String latestVersion;
    private String currentVersion;
    /**
     * Play Store version text. doInBackground writes it on a worker thread, onPostExecute writes
     * it on the UI thread and showForceUpdateDialog reads it. It stays empty when both fetches
     * fail on the first run.
     */
    String newVersion = "";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_dashbord);
        mActivity = this;
        context=this;
        // mActivity and context are assigned just above because this task's doInBackground and
        // onPostExecute both use them.
        new FetchAppVersionFromGooglePlayStore().execute();
        // Built before any click can reach BookingApi, which calls progress.show() on it.
        progress = new ProgressDialog(this);
        progress.setMessage("Loading.....");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);

        custom_logout=(ImageView)findViewById(R.id.custom_logout);
        custom_contactus=(ImageView)findViewById(R.id.custom_contactus);
        lvList = (ListView) findViewById(R.id.lvList);
        listImage=(MyGridView)findViewById(R.id.listImage);
        relEn=(RelativeLayout)findViewById(R.id.relEn);
        relEn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                showBottomSheetDialog();
            }
        });
        custom_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Clears the saved login, opens the landing page and finishes this activity, so
                // Back from the landing page does not return to the dashboard.
                PreferenceShared.saveLogin(mActivity,"");
                Intent i=new Intent(mActivity,MainLandingPage.class);
                startActivity(i);
                mActivity.finish();

            }
        });
        custom_contactus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                showBottomSheetContact();
            }
        });

        getSupportActionBar().hide();
       // The order here fixes which banner is page 0, 1 and 2. The pager's dot indicators handle
       // only these three positions.
       int[] drawableArray = {

                R.drawable.tab_banner,
                R.drawable.tab_banner1,
                R.drawable.banner_1
        };

        btnClaim=(Button)findViewById(R.id.btnClaim);
        btnClaim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                open(v);

            }
        });

        CustomPagerAdapter mCustomPagerAdapter = new CustomPagerAdapter(mActivity, drawableArray);
        _PAGES = drawableArray.length+1;
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mCustomPagerAdapter);


        // Auto start of viewpager
        final Handler handler = new Handler();
        // The Handler was created on the main thread in onCreate, so Update runs there. The Timer
        // thread only posts it and never touches mViewPager itself.
        final Runnable Update = new Runnable()
        {
            public void run()
            {
                // With three images, _PAGES is 4. Successive runs show pages 0, 1 and 2. When
                // currentPage then reaches 3, it resets to 0, so the cycle repeats as 0, 1, 2, 0,
                // 1, 2.
                if (currentPage == _PAGES-1)
                {
                    currentPage = 0;
                }
                mViewPager.setCurrentItem(currentPage++, true);
            }
        };
        // The first move comes after DELAY_MS (1 s), then one every PERIOD_MS (3 s), until
        // onDestroy cancels the timer.
        timer = new Timer(); // This will create a new Thread
        timer.schedule(new TimerTask()
        { // task to be scheduled
            @Override
            public void run()
            {
                handler.post(Update);
            }
        }, DELAY_MS, PERIOD_MS);
        // These calls build static content. postApi fills lvList later, whenever the server
        // answers.
        setProduct();
        setGrid();
        setWeb();
        postApi();
    }

    @Override
    protected void onDestroy()
    {
        // Stops the Timer thread. Without this, it keeps posting Update to the pager of a
        // destroyed activity.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onGetResponse(boolean isOutdated)
    {
        Log.e("ResultAPPMAIN",String.valueOf(isOutdated));
        if (isOutdated)
        {
            showUpdateDialog();
        }
    }
    /**
     * The dialog is not cancelable, so the user must press a button. Positive opens this package's
     * store page through a market URI. Negative finishes the dashboard while isForceUpdate is
     * true.
     */
    public void showUpdateDialog()
    {
        AlertDialog.Builder updateDialog = new AlertDialog.Builder(mActivity);
        updateDialog.setTitle(mActivity.getString(R.string.app_name));
        updateDialog.setMessage(mActivity.getString(R.string.app_name));
        updateDialog.setCancelable(false);
        updateDialog.setPositiveButton(R.string.app_name,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName())));
                dialog.cancel();
            }
        });
        updateDialog.setNegativeButton(R.string.app_name, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isForceUpdate) {
                    finish();
                }
                dialog.dismiss();
            }
        });

        updateDialog.show();

    }

    public void setWeb()
    {
        WebView myWebView = (WebView) findViewById(R.id.webview);
        myWebView.setVerticalScrollBarEnabled(false);
        // Loads a bundled HTML page from the app's assets folder, with the vertical scrollbar
        // hidden.
        myWebView.loadUrl("file:///android_asset/malayalm1.html");
    }

    /**
     * Fills recycler_view5 as a one-row horizontal strip. Each of the four entries joins name,
     * description and price with ## and is listed in the same order as the pro1 to pro4 images.
     */
    public void setRecyclerView5()
    {
        recyclerView5 = (RecyclerView) findViewById(R.id.recycler_view5);
        ArrayList<String> catList = new ArrayList<>();
        int[] imageArray = {R.drawable.pro1,R.drawable.pro2,R.drawable.pro3,R.drawable.pro4};
        catList.add("Coconut Oil"+"##"+"Coconut oil is high in healthy"+"##"+" ₹ 500");
        catList.add("Cut Vegetables"+"##"+"cut vegetables at affordable rates"+"##"+" ₹ 100");
        catList.add("Paper Powder"+"##"+"Black Pepper, 50g Pouch"+"##"+" ₹ 600");
        catList.add("Red chilli Powder"+"##"+"Chilli powder is often a blend"+"##"+" ₹ 80");

        GridLayoutManager layoutManager = new GridLayoutManager(mActivity,1, GridLayoutManager.HORIZONTAL,false);
        recyclerView5.setLayoutManager(layoutManager);
        NerarRecAdapter productAdapter = new NerarRecAdapter(mActivity, imageArray, catList);
        recyclerView5.setAdapter(productAdapter);

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The gallery adapter is rebuilt on every resume, not only once in onCreate.
        setGallery();

    }

    public void  setGallery()
    {
        // Uses the static image array that GalleryDetailActivity exposes. The adapter passes the
        // tapped position on to that activity.
        int[] imgIcond=GalleryDetailActivity.PICTURES;
        GalleryAdapter adapter = new GalleryAdapter(mActivity,imgIcond);
        listImage.setAdapter(adapter);
    }

    public void setGrid()
    {
        // Labels and drawables are given in the same order, and the click handler below relies on
        // it: index 0 is climb booking, index 1 is own products.
        ArrayList<String> XMenuList = new ArrayList<String>();
        XMenuList.add("Coconut Climb");
        XMenuList.add("Own Product");
        GridView ggridView = (GridView) findViewById(R.id.gridView);

        GridAdapter customAdapter = new GridAdapter(mActivity, XMenuList,new int[]
                {
                R.drawable.coconut_tree,
                R.drawable.grid_ownproduct

        });
        ggridView.setAdapter(customAdapter);
        ggridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Position 0 goes through the same confirmation dialog as btnClaim. Positions
                // above 1 do nothing.
                if(i==0)
                {
                    open(view);
                }
                else if(i==1)
                {
                    Intent AI=new Intent(mActivity,OwnProductListActivity.class);
                    mActivity.startActivity(AI);
                }
            }
        });


    }
    public void setProduct()
    {

        ArrayList<String> XMenuList = new ArrayList<String>();
        // Each entry joins name, description and price with ##.
        XMenuList.add("Coconut Oil"+"##"+"Coconut oil is high in healthy"+"##"+" ₹ 500");
        XMenuList.add("Cut Vegetables"+"##"+"cut vegetables at affordable rates"+"##"+" ₹ 100");
        XMenuList.add("Paper Powder"+"##"+"Black Pepper, 50g Pouch"+"##"+" ₹ 600");
        XMenuList.add("Red chilli Powder"+"##"+"Chilli powder is often a blend"+"##"+" ₹ 80");
        GridView ggridView = (GridView) findViewById(R.id.gridView1);

        // Four drawables, one per list entry, in the same order as the list.
        ProductAdapter customAdapter = new ProductAdapter(mActivity, XMenuList,new int[]
                {
                        R.drawable.pro1,
                        R.drawable.pro2,
                        R.drawable.pro3,
                        R.drawable.pro4

                });
        ggridView.setAdapter(customAdapter);

    }



    public void postApi ()
    {
        try {

            // Posts the saved user id as custid. No progress dialog is shown for this request.
            String url = "https://backend.example/aps/CM/includes/api/booking_list.php";
            String keyUrl[] = {"custid"};
            String keyDynamic[] = {PreferenceShared.getUserid(mActivity)};
            InternetManager internetManager = new InternetManager(url);
            internetManager.getResponsePOSTHeaderNoProgress(mActivity, keyUrl, keyDynamic, new InternetManager.ResponseListener() {
                @Override
                public void responseSuccess(String result)
                {
                    try
                    {
                        // The list is rebuilt from scratch. lvList gets a new adapter only after
                        // the whole array parses, so a malformed reply leaves the previous list on
                        // screen.
                        arrayList = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(result);
                        System.out.println( result + "44444444");
                        String status = jsonObject.getString("return");
                        String message = jsonObject.getString("message");
                        if (status.equals("true")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("details");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject updateObject = jsonArray.getJSONObject(i);
                                // Each booking becomes token_no##dos##notr. A missing field
                                // throws, and the empty catch drops the whole reply.
                                arrayList.add(updateObject.getString("token_no") + "##" + updateObject.getString("dos") + "##" + updateObject.getString("notr"));
                            }
                            ScheduledAdapter bookingAdapter = new ScheduledAdapter(mActivity, arrayList);
                            lvList.setAdapter(bookingAdapter);

                        }
                        else {
                            // A status other than "true" shows the server's message as a long
                            // toast.
                            Toast.makeText(mActivity,message, Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e)
                    {}
                }
                @Override
                public void responseFailure(String failureResponse)
                {

                }
            });
        } catch (Exception e)
        {

        }
    }
    /**
     * Reads the version from the public Play Store web page for this package. It takes the own
     * text of the first element matching a fixed CSS path, so it depends on that page's markup.
     */
    class FetchAppVersionFromGooglePlayStore extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... voids) {
            try {

                // First attempt goes over http, with a 30-second timeout, a desktop browser user
                // agent and a referrer.
                newVersion = Jsoup.connect("http://play.google.com/store/apps/details?id=" + context.getPackageName() + "&hl=en").timeout(30000).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").referrer("http://www.google.com").get().select("div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)")
                        .first()
                        .ownText();
                Log.e("latestversion","---" + newVersion);
            } catch (IOException e) {
                e.printStackTrace();
                // After an IOException, the same request is repeated over https. If that also
                // fails, newVersion keeps its earlier value.
                try {

                    newVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&hl=en").timeout(30000).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").referrer("http://www.google.com").get().select("div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)")
                            .first()
                            .ownText();
                    Log.e("latestversion","---" + newVersion);
                } catch (IOException f) {
                    e.printStackTrace();
                }
            }
            return newVersion;
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            newVersion = onlineVersion;
            try {

                // Compares the installed integer versionCode with the scraped text parsed as an
                // integer. For example, installed 12 and scraped "13" shows the dialog. A dotted
                // name such as "1.3" throws NumberFormatException, and no dialog appears.
                int versioncode=mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
                if (versioncode < Integer.valueOf(newVersion)) {

                    showForceUpdateDialog();
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                // version could not be fetched or is not numeric
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog is not cancelable and has only an update button, so it stays until the user
     * leaves for the store. The message places newVersion between two string resources.
     */
    public void showForceUpdateDialog () {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(context.getString(R.string.youAreNotUpdatedTitle));
        alertDialogBuilder.setMessage(context.getString(R.string.youAreNotUpdatedMessage) + " " + newVersion + context.getString(R.string.youAreNotUpdatedMessage1));
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(R.string.update,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + context.getPackageName())));
                dialog.cancel();
            }
        });

        alertDialogBuilder.show();
    }

    /**
     * Banner adapter with one page per drawable. Each page is inflated from pager_item and has
     * three dot views that mark the current page.
     */
    class CustomPagerAdapter extends PagerAdapter
    {
        Context mContext;
        LayoutInflater mLayoutInflater;
        int[] mResources;
        public CustomPagerAdapter(Context context, int[] drawableArray)
        {
            mContext = context;
            mResources = drawableArray;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            return mResources.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Casting to RelativeLayout requires pager_item's root to be a RelativeLayout.
            // instantiateItem returns that root as the page key.
            return view == ((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position)
        {
            View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);

            ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
            RelativeLayout layBanner = (RelativeLayout) itemView.findViewById(R.id.layBanner);
            ImageView imgRound1 = (ImageView) itemView.findViewById(R.id.imageView1);
            ImageView imgRound2 = (ImageView) itemView.findViewById(R.id.imageView2);
            ImageView imgRound3 = (ImageView) itemView.findViewById(R.id.imageView3);
            imageView.setBackgroundResource(mResources[position]);
            // The dot at the page's own index gets gray_round and the others get white_dot.
            // Positions above 2 keep the layout's default dots.
            if(position==0)
            {
                imgRound1.setBackground( mActivity.getResources().getDrawable(R.drawable.gray_round));
                imgRound2.setBackground( mActivity.getResources().getDrawable(R.drawable.white_dot));
                imgRound3.setBackground( mActivity.getResources().getDrawable(R.drawable.white_dot));
            }
            else if(position==1)
            {
                imgRound1.setBackground(mActivity. getResources().getDrawable(R.drawable.white_dot));
                imgRound2.setBackground( mActivity.getResources().getDrawable(R.drawable.gray_round));
                imgRound3.setBackground( mActivity.getResources().getDrawable(R.drawable.white_dot));
            }
            else if(position==2)
            {
                imgRound1.setBackground( mActivity.getResources().getDrawable(R.drawable.white_dot));
                imgRound2.setBackground( mActivity.getResources().getDrawable(R.drawable.white_dot));
                imgRound3.setBackground( mActivity.getResources().getDrawable(R.drawable.gray_round));
            }
            // The page must be added to the container here before it is returned as its key.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view when the pager drops that position.
            container.removeView((RelativeLayout) object);
        }
    }
    public void showBottomSheetDialog()
    {
        // Inflated without a parent because the BottomSheetDialog hosts it.
        View view = getLayoutInflater().inflate(R.layout.activiti_bottomsheet, null);
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);
        // Looked up on the dialog after setContentView, so this id must exist in
        // activiti_bottomsheet.
        TextView phone = (TextView) dialog.findViewById(R.id.phone);

        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // ACTION_CALL places the call directly and needs the CALL_PHONE permission at run
                // time; without it the permission is asked for, and the next tap calls. The number
                // is whatever text the phone view shows.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:"+phone.getText().toString()));
                if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    return;
                }
                startActivity(callIntent);
            }
        });
        dialog.show();
    }
    /**
     * Shows the contact sheet as it is inflated, with no listeners attached.
     */
    public void showBottomSheetContact()
    {
        View view = getLayoutInflater().inflate(R.layout.activiti_contactbottomsheet, null);
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);
        dialog.show();
    }
    /**
     * Checks the user for climb booking by mobile number and device id, then routes on the reply's
     * Status field. Every path dismisses the spinner shown at the start.
     */
    public void  BookingApi()
    {
        progress.show();
        try
        {
            String url="https://backend.example/aps/CM/includes/api/climb_usercheckapi.php";
            String[] keyUrl={"mobile","devicecode"};
            String[] keyDynamic={PreferenceShared.getCustomer(mActivity),Utils.getDeviceID(mActivity)};
            InternetManager internetManager=new InternetManager(url);
            internetManager.getResponsePOSTHeaderNoProgress(mActivity, keyUrl, keyDynamic, new InternetManager.ResponseListener() {
                @Override
                public void responseSuccess(String result)
                {
                    try
                    {
                        System.out.println( result+"5222222");
                        JSONObject jsonObject=new JSONObject(result);
                        String status=jsonObject.getString("Status");
                        String message=jsonObject.getString("message");
                        // Status "0" opens ClaimRegisterActivity without saving anything. "1" and
                        // "2" save custid as the claim user and open NewActivity. "3" saves it and
                        // opens OrderProductListActivity. Any other value toasts the server
                        // message.
                        if(status.equals("0"))
                        {
                            Intent AI=new Intent(mActivity,ClaimRegisterActivity.class);
                            startActivity(AI);
                        }
                        else if(status.equals("1"))
                        {
                            String custid=jsonObject.getString("custid");
                            PreferenceShared.saveClaimUser(mActivity,custid);
                            Intent AI=new Intent(mActivity,NewActivity.class);
                            startActivity(AI);
                        }
                        else if(status.equals("2"))
                        {
                            String custid=jsonObject.getString("custid");
                            PreferenceShared.saveClaimUser(mActivity,custid);
                            Intent AI=new Intent(mActivity,NewActivity.class);
                            startActivity(AI);
                        }
                        else if(status.equals("3"))
                        {
                            String custid=jsonObject.getString("custid");
                            PreferenceShared.saveClaimUser(mActivity,custid);
                            Intent AI=new Intent(mActivity,OrderProductListActivity.class);
                            startActivity(AI);
                        }
                        else
                        {
                            Toast.makeText(mActivity, message,Toast.LENGTH_LONG).show();
                        }
                        // Also reached after the toast for an unknown status, so the spinner never
                        // stays up after a parsed reply.
                        progress.dismiss();
                    }
                    catch (Exception e)
                    {
                        progress.dismiss();
                    }

                }

                @Override
                public void responseFailure(String failureResponse)
                {
                    progress.dismiss();
                }
            });
        }
        catch (Exception e)
        {
            progress.dismiss();
        }
    }
    /**
     * Confirmation step for booking, reached from btnClaim and grid tile 0. The view argument is
     * not read. Yes calls BookingApi, and No only dismisses the dialog.
     */
    public void open(View view)
    {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setMessage("Coconut climb booking ! do you wanted to continue");
        b.setPositiveButton("yes",new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                BookingApi();
            }
        });
        b.setNegativeButton("No",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        }).create().show();
    }
}
