/*
 * Shows and edits the signed-in user's profile: name, gender, city and picture. On creation it
 * reads the stored user id, takes the Firebase root reference, binds the views in a locked state
 * and asks the server for the profile, which fills MainActivity.currentUser and then the views.
 * The edit button toggles edit mode, and leaving edit mode posts name, gender and city id to the
 * server; on success the server's values replace the in-memory user and the name is mirrored to
 * Firebase. A new picture goes from a camera or gallery pick through CropActivity to a compressed
 * upload, and the returned server path is written to Firebase with the next successful profile
 * save. The floating menu opens other screens and toggles a dimming overlay.
 */
package com.quariro.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quariro.app.AccountViewActivity;
import com.quariro.app.AddDetailsActivity;
import com.quariro.app.CropActivity;
import com.quariro.app.MainActivity;
import com.quariro.app.R;
import com.quariro.app.SettingActivity;
import com.quariro.app.retrofit.APIclient;
import com.quariro.app.retrofit.APIinterFace;
import com.quariro.app.util.FlayConstant;
import com.quariro.app.util.FlayUtil;
import com.quariro.app.util.Flay_SharedPrefersec;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.hdodenhof.circleimageview.CircleImageView;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import toan.android.floatingactionmenu.FloatingActionButton;
import toan.android.floatingactionmenu.FloatingActionsMenu;

/**
 * Expects MainActivity.currentUser to be non-null by onCreateView whenever a connection is
 * available, since the initial fetch and every save read its user id.
 */
public class Fragment_seven_Profile extends Fragment {
    /**
     * Log tag for the profile-save response body.
     */
    private String TAG = "FLAY_PROFILE";
    Activity activity;
    /**
     * True while the fields are editable; the edit button passes it to setInEditMode, which flips
     * it.
     */
    private boolean isEdit = false;
    private CircleImageView imgProfilePic;
    FloatingActionsMenu floatingActionsMenu;
    private LinearLayout layoutHalfBlack;
    FloatingActionButton btnAccountView, btnAddDetails, btnSetting;
    private LinearLayout layoutGender;
    private ImageView imgEdit;
    private TextView txtGender, txtCity;
    private EditText edName;
    private String str_name = "Jordan";
    /**
     * str_city_id is the city id sent on save; it is set by the initial fetch and replaced by the
     * city picker result.
     */
    private String str_city, str_city_id;
    /**
     * Image path at the current stage of the pick, crop and upload chain; each stage overwrites
     * it.
     */
    private String str_image_path;
    /**
     * Read from shared preferences under "currentUserId"; it is the Firebase users key and the
     * last save argument, separate from MainActivity.currentUser.getUserid().
     */
    private String currentUserId;
    /**
     * Server path of the last successful upload; it stays empty until then, and
     * updateDataToFirebase writes the picture link only when it is non-empty.
     */
    private String editedImagePath = "";
    /**
     * Request codes 0 to 3 are distinct so onActivityResult can route each result.
     */
    private int SELECT_FILE = 1;
    private int REQUEST_CAMERA = 0;
    private int SELECT_CITY = 2;
    /**
     * Output Uri handed to the camera, kept until the REQUEST_CAMERA result arrives.
     */
    private Uri uriSavedImage;
    private int PICK_FROM_GALLERY_CROP = 3;
    /**
     * Mirrors the overlay's visibility and is flipped on every menu expand or collapse event.
     */
    private boolean isShowActionButtons = false;
    private DatabaseReference firebaseDatabase;
    private ImageView imgEditName, imgEditCity;
    private ProgressBar progressBar;

    /**
     * activity must be set before initView, because the fetch it starts uses activity; initView
     * must run before onclickListner, because the listeners attach to the views it binds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_seven, container, false);
        activity = getActivity();
        currentUserId = Flay_SharedPrefersec.getInstance(activity).getData("currentUserId");
        firebaseDatabase = FirebaseDatabase.getInstance().getReference();
        initView(rootView);
        onclickListner();
        return rootView;
    }

    /**
     * Gender and photo clicks are blocked while locked through setEnabled(false), because disabled
     * views do not fire click listeners; city is guarded explicitly below.
     */
    private void onclickListner() {
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSettingScreen();
            }
        });
        btnAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAccountViewScreen();
            }
        });
        btnAddDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAddDetailsScreen();
            }
        });
        layoutGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGenderDialog();
            }
        });
        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current state: true means "save and lock", false means "unlock".
                setInEditMode(isEdit);
            }
        });
        imgProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPhotoSelectionDialog();
            }
        });
        txtCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // txtCity is never disabled, so this check is what keeps the city picker closed
                // outside edit mode.
                if(isEdit) {
                    openCitySelectionScreen();
                }
            }
        });
        // Both callbacks toggle the overlay, so it is shown while the menu is expanded as long as
        // expand and collapse events alternate.
        floatingActionsMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                showHalfLayer();
            }

            @Override
            public void onMenuCollapsed() {
                showHalfLayer();
            }
        });
    }

    /**
     * Collapsing on pause leaves the menu and overlay closed when the user comes back.
     */
    @Override
    public void onPause() {
        super.onPause();
        Collapse();
    }

    /**
     * Posts the collapse to the current thread's looper after 1000 ms. The collapse fires
     * onMenuCollapsed, which hides the overlay again. Nothing happens if the menu is already
     * closed.
     */
    private void Collapse() {
        if (floatingActionsMenu.isExpanded()) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    floatingActionsMenu.collapse();
                }
            }, 1000);
        }
    }

    /**
     * Toggles rather than setting from the menu state, so it relies on isShowActionButtons
     * starting false with the overlay hidden.
     */
    private void showHalfLayer() {

        if (isShowActionButtons) {
            isShowActionButtons = false;
            layoutHalfBlack.setVisibility(View.GONE);
        } else {
            isShowActionButtons = true;
            layoutHalfBlack.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When isEditable is true, the fields are locked and saved. Example: the first tap with isEdit
     * false unlocks the fields and shows the arrow; the second tap locks them, shows the pencil
     * and posts the values. The save is sent even if nothing changed.
     */
    private void setInEditMode(boolean isEditable) {
        if (isEditable) {
            layoutGender.setEnabled(false);
            imgEditCity.setVisibility(View.INVISIBLE);
            imgEditName.setVisibility(View.INVISIBLE);
            edName.setEnabled(false);
            imgProfilePic.setEnabled(false);
            imgEdit.setImageResource(R.drawable.ic_pencil);
            isEdit = false;
            // Sends whatever the views show at this moment, so the gender may be the empty string
            // that setData puts in when the user has none.
            addProfileData(edName.getText().toString(), txtGender.getText().toString(), str_city_id, currentUserId);
        } else {
            layoutGender.setEnabled(true);
            imgEditCity.setVisibility(View.VISIBLE);
            imgEditName.setVisibility(View.VISIBLE);
            imgEdit.setImageResource(R.drawable.ic_right_arrow);
            edName.setEnabled(true);
            imgProfilePic.setEnabled(true);
            isEdit = true;
        }
    }

    /**
     * startActivity comes first; overridePendingTransition then applies the slide animation to
     * that launch. The same holds for the other open methods.
     */
    private void openSettingScreen() {
        startActivity(new Intent(activity, SettingActivity.class));
        activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Opens a city picker through an implicit action; its result comes back under SELECT_CITY with
     * "city" and "city_id" extras.
     */
    private void openCitySelectionScreen() {
        Intent i = new Intent("FLAY.ACTION_PICK_CITY");
        startActivityForResult(i, SELECT_CITY);
        activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    private void openAccountViewScreen() {
        startActivity(new Intent(activity, AccountViewActivity.class));
        activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    private void openAddDetailsScreen() {
        startActivity(new Intent(activity, AddDetailsActivity.class));
        activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Gallery pick shown through a chooser; the chosen content Uri returns under SELECT_FILE.
     */
    private void getPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select Image"), SELECT_FILE);
        activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * The camera writes the full image to the file Uri passed as EXTRA_OUTPUT, and the result
     * intent may carry no data, so the Uri is kept in uriSavedImage.
     */
    private void openCamera() {
        File dirtostoreFile = new File(Environment.getExternalStorageDirectory() + FlayConstant.LOCAL_IMAGE_FOLDER);
        // The folder is created if missing; the mkdirs result is not checked.
        if (!dirtostoreFile.exists())
            dirtostoreFile.mkdirs();

        // The file is named IMG_ followed by the formatted current time and .jpg.
        String timestr = FlayUtil.convertDateToString(Calendar.getInstance().getTimeInMillis());
        File tostoreFile = new File(Environment.getExternalStorageDirectory() + FlayConstant.LOCAL_IMAGE_FOLDER + "IMG_" + timestr + ".jpg");

        uriSavedImage = Uri.fromFile(tostoreFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Only RESULT_OK is handled, so a cancelled pick, crop or camera does nothing. Gallery and
     * camera results both go to CropActivity, and the crop result is shown and uploaded. A city
     * result only updates memory and the label; it reaches the server when edit mode ends.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                // Converts the content Uri to a file path, because CropActivity takes a path in
                // "imagePath".
                str_image_path = FlayUtil.getRealPathFromURI(activity, data.getData());
                Intent i = new Intent(activity, CropActivity.class);
                i.putExtra("imagePath", str_image_path);
                startActivityForResult(i, PICK_FROM_GALLERY_CROP);
            } else if (requestCode == SELECT_CITY) {
                // The name is shown now, and the id is held for the next addProfileData call.
                str_city = data.getStringExtra("city");
                str_city_id = data.getStringExtra("city_id");
                MainActivity.currentUser.setUserCityName(str_city);
                txtCity.setText(str_city);
            } else if (requestCode == REQUEST_CAMERA) {
                // Reads the saved output Uri instead of data, which may be null when EXTRA_OUTPUT
                // was set.
                str_image_path = new File(FlayUtil.getRealPathFromURI(activity, uriSavedImage)).getAbsolutePath();
                Intent i = new Intent(activity, CropActivity.class);
                i.putExtra("imagePath", str_image_path);
                startActivityForResult(i, PICK_FROM_GALLERY_CROP);
            } else if (requestCode == PICK_FROM_GALLERY_CROP) {
                // The crop returns its file in "single_path"; it is shown at once, before the
                // upload finishes.
                str_image_path = data.getStringExtra("single_path");
                Glide.with(activity).load(str_image_path).dontAnimate().diskCacheStrategy(FlayConstant.GLIDE_DISKCACHSTRATGY).into(imgProfilePic);
                // Uploads under MainActivity.currentUser's id, not currentUserId.
                UploadImages(str_image_path, MainActivity.currentUser.getUserid());
            }
        }
    }

    /**
     * Full-width dialog without a title. A choice only sets the label text; it is saved when edit
     * mode ends.
     */
    public void showGenderDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = android.R.style.Widget_Material_ListPopupWindow;
        dialog.setContentView(R.layout.dialog_select_gender);

        // Copies the window's current attributes so that only the width and height change when
        // they are set back.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        TextView txtMale = (TextView) dialog.findViewById(R.id.txtMale);
        TextView txtFemale = (TextView) dialog.findViewById(R.id.txtFemale);

        txtFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtGender.setText("Female");
                dialog.dismiss();
            }
        });

        txtMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtGender.setText("Male");
                dialog.dismiss();
            }
        });

        // dismiss and cancel both close the dialog; cancel also notifies any cancel listener.
        ImageView imgClose = (ImageView) dialog.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Same window setup as the gender dialog. Each option starts its pick and then closes the
     * dialog; the result comes back to onActivityResult.
     */
    public void showPhotoSelectionDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = android.R.style.Widget_Material_ListPopupWindow;
        dialog.setContentView(R.layout.dialog_select_photo_action);


        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        TextView txtCamera = (TextView) dialog.findViewById(R.id.txtCamera);
        TextView txtGallary = (TextView) dialog.findViewById(R.id.txtGallery);

        txtCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
                dialog.dismiss();
            }
        });

        txtGallary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPhoto();
                dialog.dismiss();
            }
        });

        ImageView imgClose = (ImageView) dialog.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Binds the views, puts the screen into the locked state, clears the name and city until data
     * arrives, and starts the profile fetch.
     */
    private void initView(View rootView) {
        floatingActionsMenu = (FloatingActionsMenu) rootView.findViewById(R.id.multiple_actions);
        btnAccountView = (FloatingActionButton) rootView.findViewById(R.id.action_a);
        btnAddDetails = (FloatingActionButton) rootView.findViewById(R.id.action_b);
        btnSetting = (FloatingActionButton) rootView.findViewById(R.id.action_c);
        txtCity = (TextView) rootView.findViewById(R.id.textviewCity);
        edName = (EditText) rootView.findViewById(R.id.edittextName);
        txtGender = (TextView) rootView.findViewById(R.id.textviewGender);
        layoutGender = (LinearLayout) rootView.findViewById(R.id.layoutGender);
        imgEdit = (ImageView) rootView.findViewById(R.id.imageViewEdit);
        imgEditName = (ImageView) rootView.findViewById(R.id.imageViewEditName);
        imgEditCity = (ImageView) rootView.findViewById(R.id.imageViewEditCity);
        imgProfilePic = (CircleImageView) rootView.findViewById(R.id.profile_image);
        layoutHalfBlack = (LinearLayout) rootView.findViewById(R.id.linearLayoutHalf);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarPhotoUpload);

        // This locked state must match isEdit being false, so that the first tap on the edit
        // button unlocks the fields.
        layoutGender.setEnabled(false);
        imgEditCity.setVisibility(View.INVISIBLE);
        imgEditName.setVisibility(View.INVISIBLE);
        edName.setEnabled(false);
        edName.setText("");
        imgProfilePic.setEnabled(false);
        txtCity.setText("");
        imgEdit.setImageResource(R.drawable.ic_pencil);

        setUpDataForUser();
    }

    /**
     * Posts the profile for MainActivity.currentUser's id. A JSON reply with Success 1 carries the
     * stored values back; they replace the in-memory user, and then Firebase and the views are
     * updated. Any other Success value, a parse error or a network failure shows the failure
     * dialog.
     */
    private void addProfileData(String name, String gender, String cityid, String currentUserId) {
        APIinterFace.Flay_AddUserProfile flay_addUserProfile = APIclient.getClient().create(APIinterFace.Flay_AddUserProfile.class);
        Call<ResponseBody> responseBodyCall = flay_addUserProfile.responce(MainActivity.currentUser.getUserid(), name, gender, cityid, currentUserId);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Retrofit's body() is null for a non-2xx response; the NullPointerException
                    // falls to the generic catch and shows the failure dialog.
                    String result = response.body().string();
                    if (result != null) {
                        Log.e(TAG, result);
                        JSONObject object = new JSONObject(result);
                        if (object.getInt("Success") == 1) {
                            // The server's copy is used rather than the typed text, so the views
                            // then show what was actually stored.
                            MainActivity.currentUser.setUserCityName(object.getString("City_Name"));
                            MainActivity.currentUser.setUserCityId(object.getString("City_Id"));
                            MainActivity.currentUser.setUserGender(object.getString("Gender"));
                            MainActivity.currentUser.setUserFullName(object.getString("User_Name"));
                            Toast.makeText(activity, "Your profile is successfully updated.", Toast.LENGTH_SHORT).show();
                            MainActivity.currentUser.getUserImage();
                            // Runs only after a successful save, which is also the only path that
                            // pushes the uploaded picture link.
                            updateDataToFirebase(MainActivity.currentUser.getUserFullName());
                            setData();
                        } else {
                            FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                } catch (Exception e) {
                    e.printStackTrace();
                    FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
            }
        });
    }

    /**
     * Writes users/<currentUserId>/credentials/name, and the profilePicLink sibling only when an
     * upload has succeeded in this fragment instance. The setValue results are not observed.
     */
    private void updateDataToFirebase(String name) {
        firebaseDatabase.child("users").child(currentUserId).child("credentials").child("name").setValue(name);

        if (editedImagePath != null && !editedImagePath.equals(""))
            firebaseDatabase.child("users").child(currentUserId).child("credentials").child("profilePicLink").setValue(editedImagePath);
    }

    /**
     * Returns silently when there is no connection or the path is empty. Otherwise it compresses
     * the file and sends it as the multipart part "Upload", with the user id as a second form
     * part. A reply with Success 1 and a non-empty Image_Path is stored in editedImagePath and
     * currentUser; Firebase is not touched here.
     */
    private void UploadImages(String image_path, String user_id) {
        if (!FlayUtil.checkConnection(activity))
            return;

        if (image_path != null && !image_path.equals("")) {
            // The spinner is shown before compression, and the catch below, onResponse and
            // onFailure each hide it again.
            progressBar.setVisibility(View.VISIBLE);
            MultipartBody.Part mPart = null;

            try {
                File file = new File(image_path);
                // Compressor writes a smaller copy and the original is left in place; any failure
                // up to building the part aborts the upload with the failure dialog.
                File file1 = new Compressor(getContext()).compressToFile(file);
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file1);
                mPart = MultipartBody.Part.createFormData("Upload", file1.getName(), requestBody);
            } catch (Exception e) {
                e.printStackTrace();
                progressBar.setVisibility(View.GONE);
                FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                return;
            }


            APIinterFace.UploadSingleImage uploadImges = APIclient.getClient().create(APIinterFace.UploadSingleImage.class);
            Call<ResponseBody> result = uploadImges.uploadMultipleFiles(RequestBody.create(MediaType.parse("multipart/form-data"), user_id), mPart);

            result.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // Hidden before parsing, so a bad body still clears the spinner.
                        progressBar.setVisibility(View.GONE);
                        String result = response.body().string();
                        if (result != null) {
                            Log.e("File Upload", result);
                            JSONObject object = new JSONObject(result);
                            if (object.getInt("Success") == 1) {
                                String path = object.getString("Image_Path");
                                // A success with an empty path keeps the previous picture link and
                                // shows no message.
                                if (path != null && !path.equals("")) {
                                    editedImagePath = path;
                                    Toast.makeText(activity, "Your profile picture is successfully updated.", Toast.LENGTH_SHORT).show();
                                    MainActivity.currentUser.setUserImage(path);
                                }
                            } else {
                                FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                }
            });


        }
    }

    /**
     * Copies the in-memory user into the views, using "" for null fields, so the views always
     * reflect currentUser after a fetch or save.
     */
    private void setData() {
        if (MainActivity.currentUser.getUserCityName() != null)
            txtCity.setText(MainActivity.currentUser.getUserCityName());
        else
            txtCity.setText("");

        if (MainActivity.currentUser.getUserGender() != null)
            txtGender.setText(MainActivity.currentUser.getUserGender());
        else
            txtGender.setText("");

        if (MainActivity.currentUser.getUserFullName() != null)
            edName.setText(MainActivity.currentUser.getUserFullName());
        else
            edName.setText("");
    }

    /**
     * Offline, it returns without a message and the fields stay empty. Success 1 fills
     * currentUser, str_city_id and, when present, the picture, then calls setData; any other
     * Success value changes nothing and shows nothing. A missing key makes getString throw, which
     * shows the failure dialog.
     */
    private void setUpDataForUser() {
        if (!FlayUtil.checkConnection(activity))
            return;

        APIinterFace.Flay_getSingleUserProfile flay_getSingleUserProfile = APIclient.getClient().create(APIinterFace.Flay_getSingleUserProfile.class);
        Call<ResponseBody> responseBodyCall = flay_getSingleUserProfile.responce(MainActivity.currentUser.getUserid());
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String result = response.body().string();
                    if (result != null) {
                        JSONObject object = new JSONObject(result);
                        if (object.getInt("Success") == 1) {
                            String full_name = object.getString("Name");
                            String city_name = object.getString("City");
                            String city_id = object.getString("City_Id");
                            String gender = object.getString("Gender");
                            String image_path = object.getString("Image");

                            MainActivity.currentUser.setUserFullName(full_name);
                            MainActivity.currentUser.setUserCityName(city_name);
                            MainActivity.currentUser.setUserCityId(city_id);
                            MainActivity.currentUser.setUserGender(gender);
                            MainActivity.currentUser.setUserFullName(full_name);
                            // Keeps the stored city id, so a save without a new city pick resends
                            // the same one.
                            str_city_id = city_id;

                            // An empty image path keeps whatever picture is already shown.
                            if (image_path != null && !image_path.equals("")) {
                                MainActivity.currentUser.setUserImage(image_path);
                                Glide.with(activity).load(image_path).dontAnimate().diskCacheStrategy(FlayConstant.GLIDE_DISKCACHSTRATGY).into(imgProfilePic);
                            }

                            setData();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                } catch (Exception e) {
                    e.printStackTrace();
                    FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
            }
        });
    }
}
