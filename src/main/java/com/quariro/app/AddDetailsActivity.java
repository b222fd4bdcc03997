/*
 * Shows nine profile rows (date of birth plus eight categories: movie, celebrity, political party,
 * holiday destination, news channel, restaurant, school and work place), lets the user fill each
 * one, and keeps the server in step. On creation it binds the views, wires the taps, and requests
 * the user's data from the server. The reply fills eight public static catalog lists and pre-fills
 * each row from the user's saved choices. A tap opens either a date picker or a picker screen
 * reached through an implicit intent. The picked value then flows through setDetails, which
 * updates the row and, for new picks, posts it with setDetailsToFlayServer. The static lists and
 * MainActivity.currentUser are state shared beyond this screen.
 */
package com.quariro.app;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quariro.app.model.ModelDetails;
import com.quariro.app.retrofit.APIclient;
import com.quariro.app.retrofit.APIinterFace;
import com.quariro.app.util.FlayConstant;
import com.quariro.app.util.FlayUtil;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddDetailsActivity extends Activity
{
    /**
     * One label per row shows the chosen value; txtTitle is the header text set in initView.
     */
    private TextView txtTitle, txtDateOfBirth, txtLastSeenMovie, txtCelebrity, txtPoliticalParty, txtHolidayDestinatoion, txtNewsChannel, txtRestorant,
            txtSchoolUniversity, txtWorkPlace;
    /**
     * Row containers numbered 1 to 9 in the order date of birth, movie, celebrity, political
     * party, holiday, news, restaurant, school, work place; a tap anywhere on a row does the same
     * as tapping its arrow.
     */
    private LinearLayout lay1, lay2, lay3, lay4, lay5, lay6, lay7, lay8, lay9;
    /**
     * Per-row arrow icons, numbered like the rows; once a row has a value its icon is switched to
     * R.drawable.ic_pencil, whether the value came from the server or from the user.
     */
    private ImageView imgBack, imgdwn1, imgdwn2, imgdwn3, imgdwn4, imgdwn5, imgdwn6, imgdwn7, imgdwn8, imgdwn9;
    /**
     * Round images per row, filled by Picasso from the item's image URL; when no URL is given,
     * whatever the layout shows is left in place.
     */
    private CircleImageView imgDateOfBirth, imgLastSeenMovie, imgCelebrity, imgPoliticalParty, imgHolidayDestinatoion, imgNewsChannel, imgRestorant,
            imgSchoolUniversity, imgWorkPlace;


    /**
     * Holds this activity so the anonymous listeners and Retrofit callbacks can pass it as the
     * Context for dialogs, Picasso and the connection check.
     */
    Activity activity;


    /**
     * Catalog lists filled by getAddDetailsdata from the server reply; being public and static,
     * they belong to the class rather than to one screen instance, so they stay reachable from
     * other classes after this activity finishes and are replaced on each successful load.
     */
    public static ArrayList<ModelDetails> arrayListLastSeenMovie = new ArrayList<>();
    public static ArrayList<ModelDetails> arrayListCelebrity = new ArrayList<>();
    public static ArrayList<ModelDetails> arrayListPoliticalParty = new ArrayList<>();
    public static ArrayList<ModelDetails> arrayListHolidayDestination = new ArrayList<>();
    public static ArrayList<ModelDetails> arrayListNewsChennal = new ArrayList<>();
    public static ArrayList<ModelDetails> arrayListRestorant = new ArrayList<>();
    public static ArrayList<ModelDetails> arrayListSchoolUniversity = new ArrayList<>();
    public static ArrayList<ModelDetails> arrayListWorkPlace = new ArrayList<>();

    /**
     * Log tag used when the raw server replies are logged.
     */
    private String TAG = "FLAY_ADD_DETAILS";

    /**
     * Request code for the picker screen; onActivityResult ignores any result that does not carry
     * this value.
     */
    private int SELECT_DETAILS = 1;

    /**
     * Setup order matters: the layout must be set before initView looks up views, and initView
     * must run before onclickListner attaches listeners to those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_details);
        // Stored before initView because initView starts the network load, and that load uses this
        // field.
        activity = this;

        initView();
        onclickListner();



    }


    /**
     * Gives each of the nine rows two tap targets, the arrow image and the row layout, both routed
     * to the same action: row 1 opens the date picker, rows 2 to 9 open the picker screen with a
     * type string, and the back arrow closes the screen.
     */
    private void onclickListner()
    {


        imgdwn1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showDateDiolog();
            }
        });

        // The type strings passed here ("movie", "celebrity", "politicals", "holiday", "news",
        // "restorant", "school", "work") must match the branches in setDetails exactly; the picker
        // sends the type back, and that returned value picks the branch.
        imgdwn2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                openShowDetails("movie");
            }
        });

        imgdwn3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openShowDetails("celebrity");
            }
        });

        imgdwn4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openShowDetails("politicals");
            }
        });


        imgdwn5.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openShowDetails("holiday");
            }
        });

        imgdwn6.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openShowDetails("news");
            }
        });


        imgdwn7.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openShowDetails("restorant");
            }
        });

        imgdwn8.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openShowDetails("school");
            }
        });


        imgdwn9.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openShowDetails("work");
            }
        });


        // Layout listeners below repeat the arrow listeners above, so a change to one row's action
        // must be made in both places.
        lay1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showDateDiolog();
            }
        });

        lay2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                openShowDetails("movie");
            }
        });

        lay3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openShowDetails("celebrity");
            }
        });

        lay4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openShowDetails("politicals");
            }
        });


        lay5.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openShowDetails("holiday");
            }
        });

        lay6.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openShowDetails("news");
            }
        });


        lay7.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openShowDetails("restorant");
            }
        });

        lay8.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openShowDetails("school");
            }
        });


        lay9.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openShowDetails("work");
            }
        });


        // Back arrow leaves through closeScreen so the matching exit animation is played.
        imgBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                closeScreen();
            }
        });

    }


    /**
     * Opens a date picker that starts on today's date and blocks future dates; a confirmed date is
     * stored on the current user, shown in row 1, and sent to the server straight away.
     */
    private void showDateDiolog()
    {
        // Calendar.getInstance() gives the device's current local date, which is only used as the
        // picker's starting position.
        Calendar mcurrentDate = Calendar.getInstance();
        int Year = mcurrentDate.get(Calendar.YEAR);
        int month = mcurrentDate.get(Calendar.MONTH);
        int day = mcurrentDate.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog mDatePicker = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday)
            {
                // DatePicker months are zero-based, so one is added; no zero padding is applied,
                // e.g. 5 March 2001 arrives as day 5, month 2, year 2001 and becomes "5-3-2001".
                final String date_selected = String.valueOf(selectedday) + "-" + String.valueOf((selectedmonth + 1)) + "-" + String.valueOf(selectedyear);
                // Updates the shared user object in MainActivity so other screens that read it see
                // the new date without another fetch.
                MainActivity.currentUser.setUserDateofBirth(date_selected);
                txtDateOfBirth.setText(date_selected);
                imgdwn1.setImageResource(R.drawable.ic_pencil);
                // The date string itself is sent as the value, under the
                // FlayConstant.PRM_DETAILS_DOB type key; the image argument is empty because a
                // date has no picture.
                setDetailsToFlayServer(FlayConstant.PRM_DETAILS_DOB, date_selected, "");

            }
        }, Year, month, day);
        DatePicker dp = mDatePicker.getDatePicker();
        // Capping the picker at the current time keeps a birth date from being set in the future.
        dp.setMaxDate(System.currentTimeMillis());
        mDatePicker.setTitle("Select Date");
        mDatePicker.show();


    }


    /**
     * Ends the screen; overridePendingTransition must follow finish() directly to replace the
     * default exit animation with these two.
     */
    private void closeScreen()
    {
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_left);
    }


    /**
     * Starts the picker screen for one category and waits for its result in onActivityResult.
     */
    private void openShowDetails(String type)
    {

        // Implicit intent with a custom action string, so the target is whichever activity
        // declares this action in the manifest; the "type" extra tells it which category to show.
        Intent intent = new Intent("FLAY.ACTION_PICK_DETAILS");
        intent.putExtra("type", type);
        // Launched for a result under SELECT_DETAILS so the choice comes back here instead of
        // being lost.
        startActivityForResult(intent, SELECT_DETAILS);
        // Applies the slide animations to the screen change just started.
        activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

    }

    /**
     * Receives the picker's choice and passes it to setDetails with save set to true, so a fresh
     * pick is both shown and posted to the server.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);


        // Cancelled pickers (any result other than RESULT_OK) and foreign request codes are
        // ignored, leaving the row unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_DETAILS)
        {
            // A missing result intent is skipped as well, since the extras below are read from it.
            if (data != null)
            {
                String id = data.getStringExtra("id");
                String name = data.getStringExtra("name");
                String image = data.getStringExtra("image");
                String type = data.getStringExtra("type");
                // The type extra coming back from the picker selects which row setDetails updates;
                // the id, not the name, is what gets sent to the server.
                setDetails(type, id, name, image, true);
            }
        }


    }


    /**
     * Writes one category's value into its row: label text, arrow switched to the pencil, optional
     * picture, and, when save is true, a post to the server. Callers pass save as false when
     * showing data just loaded from the server, so nothing is written back. A type that matches no
     * branch changes nothing.
     */
    private void setDetails(String str_type, String id, String name, String image, boolean save)
    {
        // Each branch maps a screen type to the key the server expects, e.g. "movie" is posted as
        // "Last_Seen_Movies" and "politicals" as "Political"; these key spellings must be kept as
        // they are.
        if (str_type.equals("movie"))
        {
            txtLastSeenMovie.setText(name);
            imgdwn2.setImageResource(R.drawable.ic_pencil);
            // Picasso is only called for a non-null, non-empty URL; the placeholder is shown while
            // the image loads.
            if (image != null && !image.equals(""))
            {
                Picasso.with(activity).load(image).placeholder(R.drawable.ic_movie).into(imgLastSeenMovie);
            }
            // Only a fresh pick reaches here with save true; the value posted is the item id, so
            // the server stores the reference, not the display name.
            if (save)
            {
                setDetailsToFlayServer("Last_Seen_Movies", id,image);
            }
        }

        else if (str_type.equals("celebrity"))
        {
            txtCelebrity.setText(name);
            imgdwn3.setImageResource(R.drawable.ic_pencil);
            if (image != null && !image.equals(""))
            {
                Picasso.with(activity).load(image).placeholder(R.drawable.ic_celebrity).into(imgCelebrity);
            }
            if (save)
            {
                setDetailsToFlayServer("Celibrities", id,image);
            }
        }

        else if (str_type.equals("politicals"))
        {
            txtPoliticalParty.setText(name);
            imgdwn4.setImageResource(R.drawable.ic_pencil);
            if (image != null && !image.equals(""))
            {
                Picasso.with(activity).load(image).placeholder(R.drawable.ic_political_party).into(imgPoliticalParty);
            }
            if (save)
            {
                setDetailsToFlayServer("Political", id, image);
            }
        }

        else if (str_type.equals("holiday"))
        {
            txtHolidayDestinatoion.setText(name);
            imgdwn5.setImageResource(R.drawable.ic_pencil);
            if (image != null && !image.equals(""))
            {
                Picasso.with(activity).load(image).placeholder(R.drawable.ic_flag).into(imgHolidayDestinatoion);
            }

            if (save)
            {
                setDetailsToFlayServer("Holidays", id, image);
            }
        }

        else if (str_type.equals("news"))
        {
            txtNewsChannel.setText(name);
            imgdwn6.setImageResource(R.drawable.ic_pencil);
            if (image != null && !image.equals(""))
            {
                Picasso.with(activity).load(image).placeholder(R.drawable.ic_news_chennal).into(imgNewsChannel);
            }
            if (save)
            {
                setDetailsToFlayServer("News", id, image);
            }
        }


        else if (str_type.equals("restorant"))
        {
            txtRestorant.setText(name);
            imgdwn7.setImageResource(R.drawable.ic_pencil);
            if (image != null && !image.equals(""))
            {
                Picasso.with(activity).load(image).placeholder(R.drawable.ic_restourant).into(imgRestorant);
            }
            if (save)
            {
                setDetailsToFlayServer("Restaurant", id,  image);
            }
        }


        else if (str_type.equals("school"))
        {
            txtSchoolUniversity.setText(name);
            imgdwn8.setImageResource(R.drawable.ic_pencil);
            if (image != null && !image.equals(""))
            {
                Picasso.with(activity).load(image).placeholder(R.drawable.ic_university).into(imgSchoolUniversity);
            }
            if (save)
            {
                setDetailsToFlayServer("SchoolUnivercity", id,  image);
            }
        }


        else if (str_type.equals("work"))
        {
            txtWorkPlace.setText(name);
            imgdwn9.setImageResource(R.drawable.ic_pencil);
            if (image != null && !image.equals(""))
            {
                Picasso.with(activity).load(image).placeholder(R.drawable.ic_workplace).into(imgWorkPlace);
            }

            if (save)
            {
                setDetailsToFlayServer("WorkPlace", id, image);
            }
        }


    }


    /**
     * Looks up every view from the layout, sets the header text, and then starts the server load.
     */
    private void initView()
    {
        txtTitle = (TextView) findViewById(R.id.textViewTitle);
        imgBack = (ImageView) findViewById(R.id.imageViewBack);

        txtTitle.setText("Add other details in your profile");


        // Row pictures are looked up by id; each id must exist in activity_add_details or the cast
        // field is left null and later use will throw.
        imgDateOfBirth = (CircleImageView) findViewById(R.id.imageViewDateOfBirth);
        imgLastSeenMovie = (CircleImageView) findViewById(R.id.imageViewLastSeenMovie);
        imgCelebrity = (CircleImageView) findViewById(R.id.imageViewCelebrity);
        imgPoliticalParty = (CircleImageView) findViewById(R.id.imageViewPolititionParty);
        imgHolidayDestinatoion = (CircleImageView) findViewById(R.id.imageViewHolidayDetsination);
        imgNewsChannel = (CircleImageView) findViewById(R.id.imageViewNewsChannel);
        imgRestorant = (CircleImageView) findViewById(R.id.imageViewRestorant);
        imgSchoolUniversity = (CircleImageView) findViewById(R.id.imageViewSchoolUniversity);
        imgWorkPlace = (CircleImageView) findViewById(R.id.imageViewWorkPlaces);


        txtDateOfBirth = (TextView) findViewById(R.id.textViewDateOfBirth);
        txtLastSeenMovie = (TextView) findViewById(R.id.textViewLastseenmovie);
        txtCelebrity = (TextView) findViewById(R.id.textViewCelebrity);
        txtPoliticalParty = (TextView) findViewById(R.id.textViewPoliticalparty);
        txtHolidayDestinatoion = (TextView) findViewById(R.id.textViewHolidaydestination);
        txtNewsChannel = (TextView) findViewById(R.id.textViewNewschennal);
        txtRestorant = (TextView) findViewById(R.id.textViewRestorant);
        txtSchoolUniversity = (TextView) findViewById(R.id.textViewSchooluniversity);
        txtWorkPlace = (TextView) findViewById(R.id.textViewWorkplace);


        // Arrow icons img1 to img9 keep the row numbering described on the fields.
        imgdwn1 = (ImageView) findViewById(R.id.img1);
        imgdwn2 = (ImageView) findViewById(R.id.img2);
        imgdwn3 = (ImageView) findViewById(R.id.img3);
        imgdwn4 = (ImageView) findViewById(R.id.img4);
        imgdwn5 = (ImageView) findViewById(R.id.img5);
        imgdwn6 = (ImageView) findViewById(R.id.img6);
        imgdwn7 = (ImageView) findViewById(R.id.img7);
        imgdwn8 = (ImageView) findViewById(R.id.img8);
        imgdwn9 = (ImageView) findViewById(R.id.img9);


        lay1 = (LinearLayout) findViewById(R.id.layout1);
        lay2 = (LinearLayout) findViewById(R.id.layout2);
        lay3 = (LinearLayout) findViewById(R.id.layout3);
        lay4 = (LinearLayout) findViewById(R.id.layout4);
        lay5 = (LinearLayout) findViewById(R.id.layout5);
        lay6 = (LinearLayout) findViewById(R.id.layout6);
        lay7 = (LinearLayout) findViewById(R.id.layout7);
        lay8 = (LinearLayout) findViewById(R.id.layout8);
        lay9 = (LinearLayout) findViewById(R.id.layout9);

        // Started only after every view field is assigned, because the reply callback writes into
        // these views.
        getAddDetailsdata();

    }



    /**
     * Loads, in one request, both the catalog lists for every category and the user's saved
     * choices. On success it rebuilds the static lists and pre-fills the rows without posting
     * anything back. Any failure, from the network to an HTTP error or a missing JSON key, ends in
     * the generic failure dialog; when there is no connection, a connection dialog is shown
     * instead and nothing is sent.
     */
    private void getAddDetailsdata()
    {

        if (FlayUtil.checkConnection(activity))
        {
            // A blocking progress dialog is shown for the request; every path through onResponse
            // and onFailure dismisses it.
            FlayUtil.ShowProgressDialog(activity, false);

            // Builds the Retrofit service from the shared client; the call carries only the
            // current user's id.
            APIinterFace.Flay_getAddDetailList flayGetAddDetailList = APIclient.getClient().create(APIinterFace.Flay_getAddDetailList.class);

            Call<ResponseBody> responce = flayGetAddDetailList.responce(MainActivity.currentUser.getUserid());

            // enqueue runs the request in the background and delivers onResponse or onFailure on
            // the main thread, so the callback can touch the views directly.
            responce.enqueue(new Callback<ResponseBody>()
            {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                {
                    try
                    {
                        // The dialog is dismissed before parsing so that it is closed even if the
                        // parsing below throws.
                        FlayUtil.DismissProgressDialog();

                        // Retrofit gives a null body for a non-success HTTP status; the
                        // NullPointerException this raises is caught by the generic catch below
                        // and shows the failure dialog.
                        String result = response.body().string();

                        if (result != null)
                        {
                            Log.e(TAG, result);

                            JSONObject object = new JSONObject(result);

                            // "Success" equal to 1 marks a usable reply; any other value shows the
                            // failure dialog and leaves the lists and rows as they were.
                            int success = object.getInt("Success");

                            if (success == 1)
                            {

                                // All eight arrays are fetched before any list is cleared, so a
                                // reply missing one of these keys throws first and keeps the
                                // previous list contents.
                                JSONArray array1 = object.getJSONArray("MoviesList");
                                JSONArray array2 = object.getJSONArray("PoliticalList");
                                JSONArray array3 = object.getJSONArray("NewsList");
                                JSONArray array4 = object.getJSONArray("CelebritiesList");
                                JSONArray array5 = object.getJSONArray("HolidaysList");

                                JSONArray array6 = object.getJSONArray("Workplace");
                                JSONArray array7 = object.getJSONArray("Restaurant");
                                JSONArray array8 = object.getJSONArray("School_List");


                                // Each list is emptied before being refilled, so repeated loads
                                // replace the contents instead of adding duplicates.
                                arrayListLastSeenMovie.clear();
                                arrayListPoliticalParty.clear();
                                arrayListNewsChennal.clear();
                                arrayListCelebrity.clear();
                                arrayListHolidayDestination.clear();
                                arrayListWorkPlace.clear();
                                arrayListRestorant.clear();
                                arrayListSchoolUniversity.clear();


                                // Every catalog entry must have string fields "Id", "Image" and
                                // "Name"; a missing field throws part-way, leaving the lists
                                // filled only up to that entry, and the failure dialog is shown.
                                for (int i = 0; i < array1.length(); i++)
                                {
                                    JSONObject obj = array1.getJSONObject(i);

                                    ModelDetails model = new ModelDetails();

                                    model.setItemid(obj.getString("Id"));
                                    model.setItemImage(obj.getString("Image"));
                                    model.setItemname(obj.getString("Name"));

                                    arrayListLastSeenMovie.add(model);
                                }

                                // The same parsing is repeated below for political parties, news
                                // channels, celebrities, holidays, work places, restaurants and
                                // schools, in that order.
                                for (int i = 0; i < array2.length(); i++)
                                {
                                    JSONObject obj = array2.getJSONObject(i);

                                    ModelDetails model = new ModelDetails();

                                    model.setItemid(obj.getString("Id"));
                                    model.setItemImage(obj.getString("Image"));
                                    model.setItemname(obj.getString("Name"));

                                    arrayListPoliticalParty.add(model);
                                }


                                for (int i = 0; i < array3.length(); i++)
                                {
                                    JSONObject obj = array3.getJSONObject(i);

                                    ModelDetails model = new ModelDetails();

                                    model.setItemid(obj.getString("Id"));
                                    model.setItemImage(obj.getString("Image"));
                                    model.setItemname(obj.getString("Name"));

                                    arrayListNewsChennal.add(model);
                                }

                                for (int i = 0; i < array4.length(); i++)
                                {
                                    JSONObject obj = array4.getJSONObject(i);

                                    ModelDetails model = new ModelDetails();

                                    model.setItemid(obj.getString("Id"));
                                    model.setItemImage(obj.getString("Image"));
                                    model.setItemname(obj.getString("Name"));

                                    arrayListCelebrity.add(model);
                                }


                                for (int i = 0; i < array5.length(); i++)
                                {
                                    JSONObject obj = array5.getJSONObject(i);

                                    ModelDetails model = new ModelDetails();

                                    model.setItemid(obj.getString("Id"));
                                    model.setItemImage(obj.getString("Image"));
                                    model.setItemname(obj.getString("Name"));

                                    arrayListHolidayDestination.add(model);
                                }

                                for (int i = 0; i < array6.length(); i++)
                                {
                                    JSONObject obj = array6.getJSONObject(i);

                                    ModelDetails model = new ModelDetails();

                                    model.setItemid(obj.getString("Id"));
                                    model.setItemImage(obj.getString("Image"));
                                    model.setItemname(obj.getString("Name"));

                                    arrayListWorkPlace.add(model);
                                }

                                for (int i = 0; i < array7.length(); i++)
                                {
                                    JSONObject obj = array7.getJSONObject(i);

                                    ModelDetails model = new ModelDetails();

                                    model.setItemid(obj.getString("Id"));
                                    model.setItemImage(obj.getString("Image"));
                                    model.setItemname(obj.getString("Name"));

                                    arrayListRestorant.add(model);
                                }

                                for (int i = 0; i < array8.length(); i++)
                                {
                                    JSONObject obj = array8.getJSONObject(i);

                                    ModelDetails model = new ModelDetails();

                                    model.setItemid(obj.getString("Id"));
                                    model.setItemImage(obj.getString("Image"));
                                    model.setItemname(obj.getString("Name"));

                                    arrayListSchoolUniversity.add(model);
                                }


                                // The user's own data sits in the first element of "Userdata"; an
                                // empty array makes getJSONObject(0) throw, and the failure dialog
                                // is shown.
                                JSONArray userData = object.getJSONArray("Userdata");

                                JSONObject jsonObject = userData.getJSONObject(0);

                                // With org.json, getString on a JSON null returns the text "null",
                                // so that text and the empty string both count as "no date set"
                                // and leave row 1 untouched.
                                String str_DOB = jsonObject.getString("Dob");

                                if (!str_DOB.equals("null") && !str_DOB.equals(""))
                                {
                                    MainActivity.currentUser.setUserDateofBirth(str_DOB);
                                    txtDateOfBirth.setText(str_DOB);
                                    imgdwn1.setImageResource(R.drawable.ic_pencil);
                                }


                                // These per-user key names differ from the catalog keys above
                                // (e.g. "MoviesLists" and "CelibritiesList"), so each must match
                                // the server's spelling exactly.
                                JSONArray arr1 = jsonObject.getJSONArray("MoviesLists");

                                JSONArray arr2 = jsonObject.getJSONArray("Politicals");

                                JSONArray arr3 = jsonObject.getJSONArray("NewsList");
                                JSONArray arr4 = jsonObject.getJSONArray("CelibritiesList");

                                JSONArray arr5 = jsonObject.getJSONArray("HolidaysList");
                                JSONArray arr6 = jsonObject.getJSONArray("WorkPlaceList");


                                JSONArray arr7 = jsonObject.getJSONArray("RestaurantList");
                                JSONArray arr8 = jsonObject.getJSONArray("SchoolList");


                                // Only the first saved entry of each category is shown; an empty
                                // array leaves that row as the layout drew it.
                                if (arr1.length() > 0)
                                {
                                    String id = arr1.getJSONObject(0).getString("Id");
                                    String name = arr1.getJSONObject(0).getString("Name");
                                    String image = arr1.getJSONObject(0).getString("Image");


                                    // Save is false because this value came from the server, so
                                    // showing it must not trigger another post.
                                    setDetails("movie", id, name, image, false);
                                }


                                if (arr2.length() > 0)
                                {
                                    String id = arr2.getJSONObject(0).getString("Id");
                                    String name = arr2.getJSONObject(0).getString("Name");
                                    String image = arr2.getJSONObject(0).getString("Image");

                                    setDetails("politicals", id, name, image, false);
                                }

                                if (arr3.length() > 0)
                                {
                                    String id = arr3.getJSONObject(0).getString("Id");
                                    String name = arr3.getJSONObject(0).getString("Name");
                                    String image = arr3.getJSONObject(0).getString("Image");

                                    setDetails("news", id, name, image, false);
                                }

                                if (arr4.length() > 0)
                                {
                                    String id = arr4.getJSONObject(0).getString("Id");
                                    String name = arr4.getJSONObject(0).getString("Name");
                                    String image = arr4.getJSONObject(0).getString("Image");

                                    setDetails("celebrity", id, name, image, false);
                                }

                                if (arr5.length() > 0)
                                {
                                    String id = arr5.getJSONObject(0).getString("Id");
                                    String name = arr5.getJSONObject(0).getString("Name");
                                    String image = arr5.getJSONObject(0).getString("Image");

                                    setDetails("holiday", id, name, image, false);
                                }

                                if (arr6.length() > 0)
                                {
                                    String id = arr6.getJSONObject(0).getString("Id");
                                    String name = arr6.getJSONObject(0).getString("Name");
                                    String image = arr6.getJSONObject(0).getString("Image");
                                    // Work place entries also carry a "Designation", which is
                                    // appended to the name with a comma, e.g. name "Store" and
                                    // designation "Clerk" are shown as "Store,Clerk".
                                    String desi = arr6.getJSONObject(0).getString("Designation");

                                    setDetails("work", id, name+","+desi, image, false);
                                }


                                if (arr7.length() > 0)
                                {
                                    String id = arr7.getJSONObject(0).getString("Id");
                                    String name = arr7.getJSONObject(0).getString("Name");
                                    String image = arr7.getJSONObject(0).getString("Image");

                                    setDetails("restorant", id, name, image, false);
                                }


                                if (arr8.length() > 0)
                                {
                                    String id = arr8.getJSONObject(0).getString("Id");
                                    String name = arr8.getJSONObject(0).getString("Name");
                                    String image = arr8.getJSONObject(0).getString("Image");

                                    setDetails("school", id, name, image, false);
                                }


                            }
                            else
                            {
                                // A reply that parses but whose "Success" is not 1 shows the same
                                // generic failure message as an exception.
                                FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                            }

                        }
                    }
                    catch (IOException e)
                    {
                        // IOException comes from reading the body; the broader catch below also
                        // covers JSON errors and the null-body case, and both paths show the same
                        // dialog.
                        e.printStackTrace();
                        FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t)
                {
                    // Network-level failure, such as no route or a timeout: the progress dialog is
                    // closed before the message so the two do not stack.
                    FlayUtil.DismissProgressDialog();
                    FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                }
            });

        }
        else
        {
            FlayUtil.showInternetConnectionDialog(activity);
        }
    }


    /**
     * Posts one detail for the current user: the server key, then the value (an item id, or the
     * formatted date for row 1). No progress dialog is shown; a success reply does nothing
     * visible. Callers update the row before calling, so a failure only shows a message and the
     * new value stays on screen.
     */
    private void setDetailsToFlayServer(final String type, final String nameofDetails,final String image)
    {
        // When there is no connection, the connection dialog is shown and nothing is sent, so the
        // on-screen value is not stored on the server.
        if (FlayUtil.checkConnection(activity))
        {

            APIinterFace.Flay_setAddDetail flaySetAddDetail = APIclient.getClient().create(APIinterFace.Flay_setAddDetail.class);

            // The request sends three values: the user id from MainActivity.currentUser, the type
            // key and the value.
            Call<ResponseBody> responce = flaySetAddDetail.responce(MainActivity.currentUser.getUserid(), type, nameofDetails);

            responce.enqueue(new Callback<ResponseBody>()
            {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                {
                    try
                    {
                        // As in the load, a non-success HTTP status yields a null body, which ends
                        // in the generic catch and its failure dialog.
                        String result = response.body().string();

                        if (result != null)
                        {
                            Log.e(TAG, result);

                            JSONObject object = new JSONObject(result);

                            int success = object.getInt("Success");

                            // Only a "Success" other than 1 is reported; a value of 1 is taken as
                            // saved with no further action.
                            if (success != 1)
                            {
                                FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                            }

                        }
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t)
                {
                    // Transport failures show the same generic message as a rejected reply, so the
                    // user cannot tell the two apart from the dialog.
                    FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                }
            });

        }
        else
        {
            FlayUtil.showInternetConnectionDialog(activity);
        }
    }


    private void showWorkPlaceDialog(String type)
    {


        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = android.R.style.Widget_Material_ListPopupWindow;
        dialog.setContentView(R.layout.dialog_add_workplace);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);


        final EditText edcompanyname = (EditText) dialog.findViewById(R.id.edittextCompanyname);
        final EditText edDesignation = (EditText) dialog.findViewById(R.id.edittextDesignation);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        Button btncanlce = (Button) dialog.findViewById(R.id.btnCancle);


        btnOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                String str_compnayname = edcompanyname.getText().toString();
                String str_Designation = edDesignation.getText().toString();

                if (!str_compnayname.equals("") && !str_Designation.equals(""))
                {
                    txtWorkPlace.setText(str_compnayname + "," + str_Designation);
                    imgdwn9.setImageResource(R.drawable.ic_pencil);

                    setDetailsToFlayServer("WorkPlace", str_compnayname + "," + str_Designation,"");
                    dialog.dismiss();
                    dialog.cancel();
                }
                else
                {
                    FlayUtil.showMessageDialog(activity, "Please fill the detail.");
                }


            }
        });


        btncanlce.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                dialog.dismiss();
                dialog.cancel();
            }
        });


        ImageView imgClose = (ImageView) dialog.findViewById(R.id.imgClose);


        imgClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                dialog.dismiss();
                dialog.cancel();
            }
        });


        dialog.show();
    }

}
