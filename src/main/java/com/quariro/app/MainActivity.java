/*
 * Runs the signed-in home screen: a seven-page tabbed pager whose tab badges follow notification
 * counts fetched from a server, plus Firebase writes of the device token and online status.
 * onCreate saves the token, creates the static handler, then requests the counts; the reply or a
 * failed call runs initView, which builds the pager and tab views and, after a delay, opens a tab
 * chosen from the notification type or the saved page. Counts are held in public static strings
 * shared with the fragments, and other classes drive this screen by posting numbered messages to
 * the static handler.
 */
package com.quariro.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quariro.app.fragment.Fragment_first_Question;
import com.quariro.app.fragment.Fragment_five_Notification;
import com.quariro.app.fragment.Fragment_four_All_User;
import com.quariro.app.fragment.Fragment_second_Connected_User;
import com.quariro.app.fragment.Fragment_seven_Profile;
import com.quariro.app.fragment.Fragment_six_Friends_List;
import com.quariro.app.fragment.Fragment_third_Chat_User;
import com.quariro.app.model.ModelUser;
import com.quariro.app.retrofit.APIclient;
import com.quariro.app.retrofit.APIinterFace;
import com.quariro.app.util.FlayConstant;
import com.quariro.app.util.FlayUtil;
import com.quariro.app.util.Flay_SharedPrefersec;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {
    Activity activity;
    private String TAG = "FLAY_MAIN_ACTIVTY-";
    private ViewPager viewPager;
    private ViewPagerAdapter adpter;
    private TabLayout tabLayout;
    /**
     * Drawable ids in tab order; filled by setupTabIcons and read again whenever a tab's badge
     * view is swapped for its plain icon, so it must be set before any page change or delayed tab
     * jump.
     */
    private int[] tabIcons;
    private ProgressBar progressBar;
    /**
     * Reassigned for every tab in prepareTabView, so after a full pass it refers to the badge view
     * of the last tab only.
     */
    private TextView custom_tab_count;

    private String TOKEN = "";
    /**
     * Starts as the id saved in preferences, then is replaced by the Firebase Auth uid in
     * updateUserTokenToFirebase; it forms every users/<id>/credentials path written here.
     */
    private String currentUserId = "";

    /**
     * Static so fragments and other classes can post to this screen; created in onCreate, and
     * setupTabIcons also posts its delayed tab selection through it. Codes: 999 logs out, 201, 202
     * and 203 clear the connect, response and chat counts, and 1 and 2 request fresh counts, which
     * rebuilds the tabs.
     */
    public static Handler handler;
    private ValueEventListener mConnectedListener;
    private DatabaseReference firebaseDatabase;
    private Date EXPIRY_DATE;
    /**
     * Shared signed-in user; only its user id is read here, as the key for both badge count
     * requests.
     */
    public static ModelUser currentUser = new ModelUser();


    public static boolean isChatScreenOpen = false;
    private String notificationType = "";
    /**
     * Set from FlayUtil.checkApp when a refresh message arrives and reset to false in onResume;
     * false makes initView build a new adapter and makes the delayed jump follow notificationType,
     * true keeps the pages and restores the last saved page.
     */
    public static boolean isFromOnPause;
    public static boolean isAppOpen = false;
    /**
     * Set true in onCreate and onResume; together with isAppOpen it picks the branch in initView.
     */
    public  static boolean isApplicationOpen=false;

    /**
     * Per-category counts kept as the strings from the count reply; "0" is turned into "" before
     * use, so an empty string means none, and each is cleared once its category is removed on the
     * server. totalNotificationCount holds their sum.
     */
    public static String Connect_Notification_Count="";
    public static String Chat_Notification_Count="";
    public static String Response_Notification_Count="";
    public static String totalNotificationCount="";
    private Flay_SharedPrefersec mySharedPrefersec;

    private String currentFlayUserId="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activity=MainActivity.this;
        isApplicationOpen = true;
        firebaseDatabase= FirebaseDatabase.getInstance().getReference();

        // Which notification opened the screen, or null; the delayed jump in setupTabIcons picks
        // the tab from it.
        notificationType = getIntent().getStringExtra("notificationType");
        currentUserId=Flay_SharedPrefersec.getInstance(activity).getData("currentUserId");
        mySharedPrefersec=Flay_SharedPrefersec.getInstance(activity);
        currentFlayUserId=mySharedPrefersec.getData(FlayConstant.FLAY_LOCAL_DB_TAG_USER_ID);

        // Runs before any UI is built and overwrites currentUserId, which the online status writes
        // in onPause and onResume then use.
        updateUserTokenToFirebase();

        // Broadcasts a count of 1 through addBadge to launchers that handle the badge update
        // action.
        addBadge(MainActivity.this,1);

        // Handles logout, badge removal and notification refresh requests
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // Each branch that refreshes counts ends in getBadgeCount, whose reply rebuilds
                // the tabs through initView.
                if (msg.what == 999) {
                    LogoutUser();
                }else if(msg.what==201){
                    // The type strings map 201 to "1" (connect), 202 to "0" (response) and 203 to
                    // "2" (chat), matching the branches in removeBadgeCount.
                    removeBadgeCount("1");
                }else if(msg.what==202){
                    removeBadgeCount("0");
                }else if(msg.what==203){
                    removeBadgeCount("2");
                }else if(msg.what==1){
                    if(FlayUtil.checkApp(activity)){
                        isAppOpen=true;
                    }else {
                        isAppOpen=false;
                    }
                    // Takes the type saved in preferences rather than the launch intent, so the
                    // next tab jump follows the latest notification.
                    notificationType = Flay_SharedPrefersec.getInstance(activity).getData("notificationType");
                    getBadgeCount();
                }else if(msg.what==2){
                    if(FlayUtil.checkApp(activity)){
                        isAppOpen=true;
                    }else {
                        isAppOpen=false;
                    }
                    // "3" makes the delayed jump in setupTabIcons open the chat tab and send
                    // message 124 to its fragment.
                    notificationType="3";
                    getBadgeCount();
                }
                return false;
            }
        });
        // Starts the count request whose callback calls initView; the handler above must already
        // exist because setupTabIcons posts through it.
        getBadgeCount();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e(TAG,"On Start called.");
    }

    private void addBadge(Context context,int count){
        // Implicit broadcast carrying the count plus this package and class name, so a receiving
        // launcher knows which icon to badge.
        Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        badgeIntent.putExtra("badge_count", count);
        badgeIntent.putExtra("badge_count_package_name", context.getPackageName());
        badgeIntent.putExtra("badge_count_class_name", this.getClass().getName());
        context.sendBroadcast(badgeIntent);
    }

    private void updateUserTokenToFirebase() {

        // Requires a signed-in Firebase user, because getCurrentUser() returns null otherwise.
        currentUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        String tkn = FirebaseInstanceId.getInstance().getToken();

        Log.e("DEVICE TOKEN","Token received");
        Flay_SharedPrefersec.getInstance(activity).setData("currentUserId", currentUserId);
        // Stores the messaging token at users/<uid>/credentials/token, replacing any earlier
        // value.
        firebaseDatabase.child("users").child(currentUserId).child("credentials").child("token").setValue(tkn);
    }

    private void initView() {
        progressBar = findViewById(R.id.progress_main);
        viewPager = findViewById(R.id.viewpager_icon_tabs);
        // A limit above the seven pages keeps every page retained, so no fragment is destroyed
        // when moving between tabs.
        viewPager.setOffscreenPageLimit(15);

        Log.e("isApplicationOpen:::",""+isApplicationOpen);
        Log.e("isAppOpen::::",""+isAppOpen);
        tabLayout = findViewById(R.id.tabs);
        // Called on every rebuild; tabs are created from the pager's adapter, so setupTabIcons can
        // only dress as many tabs as the adapter has pages.
        tabLayout.setupWithViewPager(viewPager);
        try {
            // A new adapter is built only when the app was not already open per the last checkApp
            // result; otherwise the existing pages stay and only the tab views and selection are
            // redone.
            if (isApplicationOpen) {
                if (!isAppOpen) {
                    setupViewpager();
                } else {
                    setupTabIcons();
                }
            }
            else{
                setupTabIcons();
            }
            // Runs on each rebuild; setOnPageChangeListener replaces the earlier listener rather
            // than adding another.
            onclickListner();

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    private void onclickListner() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Code 111 tells the selected page's fragment it is now shown; the profile page at
                // position 6 gets no message but its position is still saved.
                Message msg=new Message();
                msg.what=111;
                if(position==0){
                    Fragment_first_Question.handler.sendMessage(msg);
                }else if(position==1) {
                    if (Fragment_second_Connected_User.handler != null) {

                        Fragment_second_Connected_User.handler.sendMessage(msg);
                    }
                }else if(position==2) {
                    // Dropping the custom view hides the count badge on the tab being opened and
                    // puts back the plain icon.
                    tabLayout.getTabAt(position).setCustomView(null);
                    tabLayout.getTabAt(position).setIcon(tabIcons[position]);

                    Fragment_third_Chat_User.handler.sendMessage(msg);
                }else if(position==3) {
                    Fragment_four_All_User.handler.sendMessage(msg);
                }
                else if(position==4) {
                    Fragment_five_Notification.getNotificationBadgeCount();
                    // Opening the notification tab also asks the server to clear the connect
                    // count, type "1".
                    removeBadgeCount("1");

                    tabLayout.getTabAt(position).setCustomView(null);
                    tabLayout.getTabAt(position).setIcon(tabIcons[position]);

                    Fragment_five_Notification.handler.sendMessage(msg);
                }
                else if(position==5) {
                    Fragment_six_Friends_List.handler.sendMessage(msg);
                }

                Log.e("ViewPagerPosition",""+position);

                // Saved as a string so setupTabIcons can return to it and prepareTabView can skip
                // the badge of the tab already open.
                Flay_SharedPrefersec.getInstance(activity).setData("ViewPagerPosition",""+position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Holds pages in insertion order; the title given to addFrag is ignored and getPageTitle
     * returns null because the tabs show icons only.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
        }

        @Override
        public CharSequence getPageTitle(int position) {
           return null;
        }

        /**
         * Clears the list without notifying the pager, so the caller has to refresh it.
         */
        public void removeAllFragment() {
            mFragmentList.clear();
            Log.e("Size of Fragment",""+getCount());
        }

        /**
         * Together with POSITION_NONE below, the notify makes the pager discard and re-create its
         * pages, so later pages shift down by one.
         */
        public void removeFragmentsAt(int pos) {
            mFragmentList.remove(pos);
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as gone after a data change, so the pager reloads all pages
            // instead of keeping old positions.
            return POSITION_NONE;
        }
    }

    private void setupViewpager() {
        try {
            // Page order is fixed: indices match tabIcons and the positions used elsewhere, with 2
            // as chat, 4 as notifications and 6 as profile.
            adpter = new ViewPagerAdapter(getSupportFragmentManager());
            adpter.addFrag(new Fragment_first_Question(), "1");
            adpter.addFrag(new Fragment_second_Connected_User(), "2");
            adpter.addFrag(new Fragment_third_Chat_User(), "3");
            adpter.addFrag(new Fragment_four_All_User(),"4");
            adpter.addFrag(new Fragment_five_Notification(),"5");
            adpter.addFrag(new Fragment_six_Friends_List(),"6");
            adpter.addFrag(new Fragment_seven_Profile(),"7");
            viewPager.setAdapter(adpter);
            // The TabLayout, attached earlier by setupWithViewPager, creates its tabs once the
            // adapter is set, so icons are applied only after this.
            setupTabIcons();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupTabIcons() {
        try {
            // Seven icons, one per page in adapter order; the loop below expects at least as many
            // tabs.
            tabIcons = new int[]{
                    R.drawable.ic_tab_first,
                    R.drawable.ic_tab_second,
                    R.drawable.ic_tab_third,
                    R.drawable.ic_tab_four,
                    R.drawable.ic_tab_five,
                    R.drawable.ic_tab_six,
                    R.drawable.ic_tab_seven,
            };

            for (int i = 0; i < tabIcons.length; i++) {
                tabLayout.getTabAt(i).setCustomView(prepareTabView(i));

            }
            // Waits 500 ms (50 * 10) on the static handler before choosing a tab, and
            // setViewPagerCurrentItem adds another 500 ms, so the switch lands about one second
            // after this call.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A fresh start routes by notificationType; an app already open goes back
                        // to the saved page.
                        if(!isAppOpen){

                            // "0", "1" and "2" send 121, 122 and 123 to the notification fragment
                            // and open tab 4; "3" sends 124 to the chat fragment and opens tab 2;
                            // any other value or null opens tab 1.
                            if (notificationType!=null){
                                    if (notificationType.equals("0")) {

                                        Message msg=new Message();
                                        msg.what=121;
                                        Fragment_five_Notification.handler.sendMessage(msg);

                                        // Replacing the badge view with the plain icon hides the
                                        // count on the tab being opened.
                                        tabLayout.getTabAt(4).setCustomView(null);
                                        tabLayout.getTabAt(4).setIcon(tabIcons[4]);
                                        setViewPagerCurrentItem(4);
                                    } else if (notificationType.equals("1")) {

                                        Message msg=new Message();
                                        msg.what=122;
                                        Fragment_five_Notification.handler.sendMessage(msg);

                                        tabLayout.getTabAt(4).setCustomView(null);
                                        tabLayout.getTabAt(4).setIcon(tabIcons[4]);
                                        setViewPagerCurrentItem(4);

                                    } else if (notificationType.equals("2")) {

                                        Message msg=new Message();
                                        msg.what=123;
                                        Fragment_five_Notification.handler.sendMessage(msg);

                                        tabLayout.getTabAt(4).setCustomView(null);
                                        tabLayout.getTabAt(4).setIcon(tabIcons[4]);
                                        setViewPagerCurrentItem(4);


                                    }
                                    else if (notificationType.equals("3")){

                                        Message msg=new Message();
                                        msg.what=124;
                                        Fragment_third_Chat_User.handler.sendMessage(msg);

                                        tabLayout.getTabAt(2).setCustomView(null);
                                        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
                                        setViewPagerCurrentItem(2);
                                    }

                                    else{
                                        setViewPagerCurrentItem(1);
                                    }
                            }
                            else{
                                setViewPagerCurrentItem(1);
                            }
                        }
                        else{
                            // If the saved value is not a number, parseInt throws and the catch
                            // below only prints it, so the page stays where it is.
                            String  lastSelectedPosition=Flay_SharedPrefersec.getInstance(activity).getData("ViewPagerPosition");
                            setViewPagerCurrentItem(Integer.parseInt(lastSelectedPosition));
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 50 * 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setViewPagerCurrentItem(final int position) {
        // A new Handler on the calling thread's looper; the callers here run on the main thread,
        // so the page change happens there 500 ms later.
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(position);
            }
        },50*10);
    }

    public View prepareTabView(int i) {

        // Inflated without a parent, so its layout params come from the tab that hosts it.
        View view = getLayoutInflater().inflate(R.layout.custom_tab, null);
        ImageView custom_tab_icon = view.findViewById(R.id.custom_tab_icon);
        custom_tab_count = (TextView) view.findViewById(R.id.custom_tab_count);
        custom_tab_icon.setImageResource(tabIcons[i]);

        String count = Flay_SharedPrefersec.getInstance(activity).getData("notification_count");

        // The stored total covers all categories; empty or "0" hides the badge on every tab, and
        // tabs other than 2 and 4 never show it otherwise.
        if (count.equals("") || count.equals("0")) {
            custom_tab_count.setVisibility(View.GONE);
        } else {
            // "0" becomes "" so the checks below treat zero as no count.
            if (Response_Notification_Count.equals("0")) {
                Response_Notification_Count = "";
            }
            // for chat user
            if (i == 2) {

                // With a response count, the chat badge shows the total minus it: total "7" and
                // response "3" give 4; zero or less hides it.
                if (!Response_Notification_Count.equals(""))
                {
                    int intCount = Integer.parseInt(count)- Integer.parseInt(Response_Notification_Count);

                    if (intCount > 0)
                    {
                        custom_tab_count.setVisibility(View.VISIBLE);
                        custom_tab_count.setText(String.valueOf(intCount));
                    }
                    else {
                        custom_tab_count.setVisibility(View.GONE);
                    }
                }
                else
                    {
                    // Without one, the whole total is shown unless the saved page is the chat tab;
                    // a null saved page leaves the badge as the layout inflates it.
                    int intCount = 0;
                    if (!count.equals("")) {
                        intCount = Integer.parseInt(count);
                    }

                    if (intCount > 0)
                    {
                        String  lastSelectedPosition=Flay_SharedPrefersec.getInstance(activity).getData("ViewPagerPosition");
                        if(lastSelectedPosition!=null) {
                            if (!lastSelectedPosition.equals("2")) {
                                custom_tab_count.setVisibility(View.VISIBLE);
                                custom_tab_count.setText(String.valueOf(intCount));
                            }
                        }
                    }
                    else
                        {
                        custom_tab_count.setVisibility(View.GONE);
                    }
                }
            }
            // for notification
            if (i == 4) {
                // Same zero-to-empty step, so a total of zero hides the notification badge.
                if (totalNotificationCount.equals("0")) {
                    totalNotificationCount = "";
                }

                if (totalNotificationCount == null || totalNotificationCount.equals("")) {
                    custom_tab_count.setVisibility(View.GONE);
                } else {

                    String  lastSelectedPosition=Flay_SharedPrefersec.getInstance(activity).getData("ViewPagerPosition");

                  // Shown only when another tab was last saved; if the notification tab itself is
                  // current, the fragment recomputes its own counts instead.
                  if (lastSelectedPosition!=null && !lastSelectedPosition.equals("4")){

                      custom_tab_count.setVisibility(View.VISIBLE);
                      custom_tab_count.setText(totalNotificationCount);
                  }
                  else {
                      Fragment_five_Notification.getNotificationBadgeCount();
                  }
                }
            }

        }
        return view;

    }


    /**
     * Clears every saved preference, including the saved page and user ids, then closes this
     * screen and starts SplashActivity.
     */
    private void LogoutUser() {
        mySharedPrefersec.clearAll();
        finish();
        startActivity(new Intent(activity, SplashActivity.class));
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the user offline and stamps the time whenever the screen leaves the foreground.
        updateUserStatustoFirebase("0");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the foreground resets isAppOpen, so the next rebuild creates a new
        // adapter unless a refresh message sets it again first.
        isApplicationOpen=true;
        SplashActivity.isUserLoggedIn=true;
        isAppOpen=false;
        updateUserStatustoFirebase("1");
    }

    private void updateUserStatustoFirebase(String status){
        // Both writes go under users/<currentUserId>/credentials; timestamp is epoch milliseconds
        // from the device clock.
        firebaseDatabase.child("users").child(currentUserId).child("credentials").child("onlineStatus").setValue(status);
        firebaseDatabase.child("users").child(currentUserId).child("credentials").child("timestamp").setValue(new Date().getTime());
    }

    private void updateUserPresenceStatusTOFirebase(String status) {
        // Reassigns the shared reference to the onlineStatus node itself, so later paths built
        // from firebaseDatabase start there rather than at the root.
        firebaseDatabase= FirebaseDatabase.getInstance().getReference().child("users").child(currentUserId).child("credentials")
                .child("onlineStatus");
        // Firebase applies this write on the server when this client's connection drops.
        firebaseDatabase.onDisconnect().setValue(status);
    }

    private void getBadgeCount() {

        // Offline, no request is made and initView is not reached until Retry finds a connection.
        if (FlayUtil.checkConnection(activity)) {
            APIinterFace.Flay_getNotificationCount getNotificationCount = APIclient.getClient().create(APIinterFace.Flay_getNotificationCount.class);
            Call<ResponseBody> response = getNotificationCount.response(currentUser.getUserid());

            response.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    try {
                        // The reply is read as one JSON object with an integer Success field; any
                        // other Success value leaves the counts unchanged.
                        String result = response.body().string();
                        if (result != null) {
                            JSONObject jsonObject = new JSONObject(result);
                            int success = jsonObject.getInt("Success");

                            switch (success) {
                                case 0:
                                    Log.e(TAG,"Success is 0 while fatching badge");
                                    break;
                                case 1:
                                    // Counts arrive as strings and are parsed only to form the
                                    // total: "2", "5" and "1" give "8". A non-numeric value throws
                                    // before the total is set, leaving the category strings
                                    // already assigned.
                                    Connect_Notification_Count = jsonObject.getString("Connect_Notification_Count");
                                    Chat_Notification_Count = jsonObject.getString("Chat_Notification_Count");
                                    Response_Notification_Count = jsonObject.getString("Response_Notification_Count");
                                    int count=Integer.parseInt(Connect_Notification_Count)+Integer.parseInt(Chat_Notification_Count)+Integer.parseInt(Response_Notification_Count);
                                    totalNotificationCount=String.valueOf(count);

                                    break;
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Called after every reply, parsed or not, and also on failure, so the tabs
                    // are built with whatever counts are held.
                    initView();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    initView();
                }
            });
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            alertDialogBuilder.setMessage("Please check your network connection.");

            alertDialogBuilder.setTitle("Alert");

            // The dialog cannot be dismissed; Retry repeats the connection check and the request.
            alertDialogBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    getBadgeCount();
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();

            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    /**
     * N_Type picks the category: "1" connect, "2" chat, "0" response. No connection check is made,
     * and a failed call changes nothing locally.
     */
    private void removeBadgeCount(String N_Type) {
        final String type = N_Type;
        APIinterFace.Flay_removeNotificationCount updateNotificationCount = APIclient.getClient().create(APIinterFace.Flay_removeNotificationCount.class);
        Call<ResponseBody> response = updateNotificationCount.response(currentUser.getUserid(), type);

        response.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String result = response.body().string();
                    if (result != null) {
                        JSONObject jsonObject = new JSONObject(result);
                        int success = jsonObject.getInt("Success");

                        if (success == 1) {
                            Log.e("RemoveConnectBadgeCount","Successfully");

                            // "0" in the stored total or in any category becomes "" so that empty
                            // means zero below.
                            String count ="";
                            count=Flay_SharedPrefersec.getInstance(activity).getData("notification_count");

                            if(count.equals("0")){
                                count="";
                            }
                            if(Connect_Notification_Count.equals("0")){
                                Connect_Notification_Count="";
                            }
                            if(Chat_Notification_Count.equals("0")){
                                Chat_Notification_Count="";
                            }

                            if(Response_Notification_Count.equals("0")){
                                Response_Notification_Count="";
                            }
                            Log.e("TotalCount",count);
                            // Each branch hides that category's badge in the notification
                            // fragment, subtracts its count from the stored total, saves and shows
                            // the result on the launcher icon, then clears the category. Stored
                            // "8" with chat "5" and type "2" gives 3; an empty total gives 0.
                            if (type.equals("1")) {
                                Fragment_five_Notification.tx_badge_connect.setVisibility(View.GONE);
                                int intCount=0;
                                if(!count.equals("")) {
                                    if(Connect_Notification_Count.equals("")){
                                        intCount=Integer.parseInt(count);
                                    }else{
                                        intCount=Integer.parseInt(count)-Integer.parseInt(Connect_Notification_Count);
                                    }
                                }
                                Flay_SharedPrefersec.getInstance(activity).setData("notification_count", String.valueOf(intCount));
                                ShortcutBadger.applyCount(activity, intCount);
                                Connect_Notification_Count="";
                            }
                            else if (type.equals("2")) {
                                Fragment_five_Notification.tx_badge_chat.setVisibility(View.GONE);
                                int intCount=0;
                                if(!count.equals("")) {
                                    if(Chat_Notification_Count.equals("")){
                                        intCount=Integer.parseInt(count);
                                    }else{
                                        intCount=Integer.parseInt(count)-Integer.parseInt(Chat_Notification_Count);
                                    }
                                }
                                Flay_SharedPrefersec.getInstance(activity).setData("notification_count", String.valueOf(intCount));
                                ShortcutBadger.applyCount(activity, intCount);
                                Chat_Notification_Count="";
                            }
                            else if(type.equals("0")){
                                Fragment_five_Notification.tx_badge_common.setVisibility(View.GONE);
                                int intCount=0;
                                if(!count.equals("")) {
                                    if(Response_Notification_Count.equals("")){
                                        intCount=Integer.parseInt(count);
                                    }else{
                                        intCount=Integer.parseInt(count)-Integer.parseInt(Response_Notification_Count);
                                    }
                                }
                                Flay_SharedPrefersec.getInstance(activity).setData("notification_count", String.valueOf(intCount));
                                ShortcutBadger.applyCount(activity, intCount);
                                Response_Notification_Count="";
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }


}
