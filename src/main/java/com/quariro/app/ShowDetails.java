/*
 * Lets the user either pick an entry for one category from a prepared list or add a new entry with
 * a photo and a text, which is uploaded to the server. The "type" extra chooses which static list
 * from AddDetailsActivity fills the RecyclerView and which FlayConstant tag goes with an upload.
 * Both paths, message 111 on the static handler and a successful upload, put the same id, image,
 * name and type extras into the result and finish. A photo goes from the gallery or camera through
 * CropActivity into str_image_path, and the OK button uploads it together with the detail text.
 */
package com.quariro.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quariro.app.adapter.Details_simple_list_Adpter;
import com.quariro.app.model.ModelDetails;
import com.quariro.app.retrofit.APIclient;
import com.quariro.app.retrofit.APIinterFace;
import com.quariro.app.util.FlayConstant;
import com.quariro.app.util.FlayUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import toan.android.floatingactionmenu.FloatingActionsMenu;

public class ShowDetails extends AppCompatActivity
{
	private String TAG="FLAY_CITY_LIST";
	private RecyclerView recyclerView;
	private ImageView imgBack;
	private EditText edSearch,edDetails;
	private CircleImageView imgProfilePic;
	Activity activity;
	/**
	 * Static and replaced on every onCreate, so code outside this class can post to whichever
	 * instance was created last without holding a reference to it.
	 */
	public static Handler handler;
	/**
	 * Starts empty and is replaced in initView by the static list of AddDetailsActivity that
	 * matches the type; the assignment shares that list object rather than copying it.
	 */
	private ArrayList<ModelDetails> alldetails=new ArrayList<>();
	private Details_simple_list_Adpter adpter;
	private TextView txtTitle,txtNodata;
	private LinearLayout layout,layoutAddDetails;
	private Button btnCancle,btnOk;
	/**
	 * str_type is the caller's category key and is echoed back in the result; str_type_server is
	 * the tag sent with the upload and stays "" when the key matches none of the branches in
	 * initView.
	 */
	private String str_type="",str_type_server="";
	private FloatingActionsMenu btnAddDetails;
	/**
	 * Request codes that onActivityResult uses to tell apart the gallery, camera and crop results.
	 */
	private int SELECT_FILE=1,REQUEST_CAMERA=0,SELECT_CITY=2,PICK_FROM_GALLERY_CROP=3;
	/**
	 * File URI that the camera app writes to; set in openCamera and read back when the
	 * REQUEST_CAMERA result arrives.
	 */
	private Uri uriSavedImage;
	/**
	 * Path of the chosen photo, replaced by the cropped file's path once CropActivity returns; the
	 * OK button refuses to upload while it is empty.
	 */
	private String str_image_path="";


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_details);
		activity=this;

		// Returning false lets the Handler's own handleMessage run after this callback as well.
		handler=new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg)
			{
				// 111: an item was picked in the list, return it to the caller
				if (msg.what==111)
				{
					// adpter only exists if setAdpter found a non-empty list, so message 111
					// depends on the list having been shown.
					ModelDetails model=adpter.getSelectedModel();
					Intent data=new Intent();
					data.putExtra("id",model.getItemid());
					data.putExtra("image",model.getItemImage());
					data.putExtra("name",model.getItemname());
					data.putExtra("type",str_type);

					setResult(RESULT_OK,data);
					closeScreen();
				}
				return false;
			}
		});

		// Read before initView because initView chooses the list and server tag from it; a missing
		// extra gives null, which initView turns into the no-data view.
		str_type=getIntent().getStringExtra("type");
		initView();
		onClickListner();
	}

	private void onClickListner()
	{
		imgProfilePic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				showPhotoSelectionDialog();
			}
		});

		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				closeScreen();
			}
		});

		edSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count)
			{
				// The adapter is created only for a non-empty list, so this check keeps the filter
				// from running against a null adapter.
				if (alldetails.size()>0)
				{
					adpter.filter(charSequence.toString());
				}
			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});

		// Expanding the floating menu switches to the add form and collapsing it switches back to
		// the list.
		btnAddDetails.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
			@Override
			public void onMenuExpanded()
			{
				chnageScreen(true);
			}

			@Override
			public void onMenuCollapsed()
			{
				chnageScreen(false);
			}
		});

		btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				chnageScreen(false);
			}
		});

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// The photo is checked before the text, so with both missing only the photo
				// message appears; the upload starts only when both are non-empty.
				String str_detail=edDetails.getText().toString();
				if (!TextUtils.isEmpty(str_image_path))
				{
					if (!TextUtils.isEmpty(str_detail))
					{
						UploadImages(str_image_path,str_detail,str_type_server);
					}
					else
					{
						FlayUtil.showMessageDialog(activity,"Please enter detail.");
					}
				}
				else
				{
					FlayUtil.showMessageDialog(activity,"Please select photo.");
				}

			}
		});
	}

	public void showPhotoSelectionDialog()
	{

		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().windowAnimations = android.R.style.Widget_Material_ListPopupWindow;
		dialog.setContentView(R.layout.dialog_select_photo_action);
		// Copies the dialog's current window attributes, then widens it to the full screen width
		// while the height follows its content.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		TextView txtCamera=(TextView)dialog.findViewById(R.id.txtCamera);
		TextView txtGallary=(TextView)dialog.findViewById(R.id.txtGallery);



		txtCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0)
			{
				// The camera or gallery activity is launched first and the dialog is dismissed
				// afterwards.
				openCamera();
				dialog.dismiss();
			}
		});
		txtGallary.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0)
			{
				getPhoto();
				dialog.dismiss();
			}
		});

		ImageView imgClose=(ImageView)dialog.findViewById(R.id.imgClose);
		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog.cancel();
			}
		});

		dialog.show();
	}

	private void getPhoto()
	{
		Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "Select Image"), SELECT_FILE);
		// Plays the slide animation for the chooser's transition.
		activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
	}

	private void openCamera()
	{
		// The folder under the external storage root is created on first use so the camera app has
		// somewhere to write.
		File dirtostoreFile = new File(Environment.getExternalStorageDirectory()+ FlayConstant.LOCAL_IMAGE_FOLDER);
		if(!dirtostoreFile.exists())
		{
			dirtostoreFile.mkdirs();
		}

		// The file is named after the current time as IMG_<time>.jpg, so each capture gets its own
		// file.
		String timestr=FlayUtil.convertDateToString(Calendar.getInstance().getTimeInMillis());
		File tostoreFile = new File(Environment.getExternalStorageDirectory()
				+ FlayConstant.LOCAL_IMAGE_FOLDER+ "IMG_"+timestr+".jpg");
		uriSavedImage = Uri.fromFile(tostoreFile);

		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// With EXTRA_OUTPUT the camera writes the image to this URI, so onActivityResult reads the
		// path from uriSavedImage and not from the returned intent.
		intent.putExtra( MediaStore.EXTRA_OUTPUT, uriSavedImage );
		startActivityForResult( intent, REQUEST_CAMERA );

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results leave str_image_path and the preview unchanged.
		if(resultCode == RESULT_OK)
		{
			if (requestCode == SELECT_FILE)
			{

				// The gallery returns a content URI; it is turned into a file path and passed to
				// CropActivity, whose result comes back as PICK_FROM_GALLERY_CROP.
				str_image_path=FlayUtil.getRealPathFromURI(activity,data.getData());
				Intent i=new Intent(activity,CropActivity.class);
				i.putExtra("imagePath", str_image_path);
				startActivityForResult(i, PICK_FROM_GALLERY_CROP);

			}
			else if (requestCode==REQUEST_CAMERA)
			{

				// The camera path takes the same route: resolve the saved file, then crop it.
				str_image_path=new File(FlayUtil.getRealPathFromURI(activity,uriSavedImage)).getAbsolutePath();
				Intent i=new Intent(activity,CropActivity.class);
				i.putExtra("imagePath", str_image_path);

				startActivityForResult(i, PICK_FROM_GALLERY_CROP);

			}
			else if (requestCode==PICK_FROM_GALLERY_CROP)
			{
				str_image_path=data.getStringExtra("single_path");
				Glide.with(activity).load("file://"+str_image_path).dontAnimate().diskCacheStrategy(FlayConstant.GLIDE_DISKCACHSTRATGY).into(imgProfilePic);

			}
		}
	}

	/**
	 * Sends the user id, the type tag, the detail text and the image part "Upload_Image" as one
	 * multipart request and handles the reply asynchronously. Without a connection nothing is
	 * sent. The progress dialog shown here is dismissed in both callbacks.
	 */
	private void UploadImages(String image_path,String details, String type)
	{
		if (FlayUtil.checkConnection(activity))
		{
			FlayUtil.ShowProgressDialog(activity,true);

			if(image_path!=null&&!image_path.equals(""))
			{
				MultipartBody.Part mPart = null;

				try
				{
					File file = new File(image_path);
					// The whole file becomes the part body, sent under its own file name.
					RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data")	, file);
					mPart = MultipartBody.Part.createFormData("Upload_Image", file.getName(), requestBody);

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}


				APIinterFace.addExtraDetails uploadImges=APIclient.getClient().create(APIinterFace.addExtraDetails.class);
				// The user id comes from the static currentUser of MainActivity.
				Call<ResponseBody> result=uploadImges.uploadMultipleFiles(RequestBody.create(MediaType.parse("multipart/form-data")	, MainActivity.currentUser.getUserid()),
						RequestBody.create(MediaType.parse("multipart/form-data"), type),
						RequestBody.create(MediaType.parse("multipart/form-data"), details),
						mPart);

				result.enqueue(new retrofit2.Callback<ResponseBody>() {
					@Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
					{
						try
						{
							FlayUtil.DismissProgressDialog();
							// Retrofit gives a null body for unsuccessful HTTP responses, which
							// leads to the generic retry message below.
							String result=response.body()!=null ? response.body().string() : null;

							if (result!=null)
							{
								Log.e("Add details",result);
								JSONObject object=new JSONObject(result);
								// The server marks success with Success == 1 and returns Id, Image
								// and Name, which go back under the same keys as a list pick, so
								// the caller can handle both in the same way.
								if (object.getInt("Success")==1)
								{
									Intent data=new Intent();
									data.putExtra("id",object.getString("Id"));
									data.putExtra("image",object.getString("Image"));
									data.putExtra("name",object.getString("Name"));
									data.putExtra("type",str_type);

									setResult(RESULT_OK,data);
									closeScreen();
								}
								else
								{
									FlayUtil.showMessageDialog(activity,"Please try again.");
								}
							}
							else
							{
								FlayUtil.showMessageDialog(activity,"Please try again.");
							}

						}
						catch (IOException e)
						{
							e.printStackTrace();
							FlayUtil.showMessageDialog(activity,"Please try again.");
						}
						catch (JSONException e)
						{
							e.printStackTrace();
							FlayUtil.showMessageDialog(activity,"Please try again.");
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t)
					{

						FlayUtil.DismissProgressDialog();
						FlayUtil.showMessageDialog(activity,"Please try again.");
					}
				});
			}
		}
	}

	/**
	 * Finishes the activity and applies the left-slide exit animation; every exit path goes
	 * through here.
	 */
	private void closeScreen()
	{
		finish();
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_left);
	}

	/**
	 * true shows the add form and hides the list; false does the reverse. The title follows the
	 * visible panel.
	 */
	private void chnageScreen(boolean flag)
	{
		if (flag)
		{
			layoutAddDetails.setVisibility(View.VISIBLE);
			layout.setVisibility(View.GONE);
			txtTitle.setText("Add Details");
		}
		else
		{
			layoutAddDetails.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			txtTitle.setText("Select Details");
		}
	}

	private void initView()
	{
		txtTitle=(TextView)findViewById(R.id.textViewTitle);
		imgBack=(ImageView)findViewById(R.id.imageViewBack);
		edSearch=(EditText)findViewById(R.id.edittextSearch);
		edDetails=(EditText)findViewById(R.id.edittextDetail);
		btnAddDetails=(FloatingActionsMenu)findViewById(R.id.floatingActionmenubutton);
		btnOk=(Button)findViewById(R.id.btnOk);
		btnCancle=(Button)findViewById(R.id.btnCancle);
		imgProfilePic=(CircleImageView) findViewById(R.id.profile_image);

		recyclerView=(RecyclerView)findViewById(R.id.recyclerViewCitylist);
		LinearLayoutManager llm = new LinearLayoutManager(activity);
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(llm);
		layout=(LinearLayout)findViewById(R.id.layoutlist);
		layoutAddDetails=(LinearLayout)findViewById(R.id.layoutAddDetails);

		txtNodata=(TextView)findViewById(R.id.textviewNoData);
		edSearch=(EditText)findViewById(R.id.edittextSearch);

		txtTitle.setText("Select Details");

		// Each known key selects its static list, its server tag and a matching hint for the
		// detail field; an unknown non-empty key leaves alldetails empty, and setAdpter then shows
		// no data.
		if (str_type!=null&&!str_type.equals(""))
		{
			if (str_type.equals("movie"))
			{
				alldetails=AddDetailsActivity.arrayListLastSeenMovie;
				str_type_server= FlayConstant.TAG_MOVIE;
				edDetails.setHint("Enter your last seen movie");
			}
			else if (str_type.equals("celebrity"))
			{
				alldetails=AddDetailsActivity.arrayListCelebrity;
				str_type_server= FlayConstant.TAG_CELEBRATY;
				edDetails.setHint("Enter your celebrity ");
			}
			else if (str_type.equals("politicals"))
			{
				alldetails=AddDetailsActivity.arrayListPoliticalParty;
				str_type_server= FlayConstant.TAG_POLITICAL;
				edDetails.setHint("Enter your politicals party");
			}
			else if (str_type.equals("holiday"))
			{
				alldetails=AddDetailsActivity.arrayListHolidayDestination;
				str_type_server= FlayConstant.TAG_HOLIDAY;
				edDetails.setHint("Enter your holiday destination");
			}
			else if (str_type.equals("news"))
			{
				alldetails=AddDetailsActivity.arrayListNewsChennal;
				str_type_server= FlayConstant.TAG_NEWS;
				edDetails.setHint("Enter your news channel");
			}
			else if (str_type.equals("restorant"))
			{
				alldetails=AddDetailsActivity.arrayListRestorant;
				str_type_server= FlayConstant.TAG_RESTAURANT;
				edDetails.setHint("Enter your restaurant");
			}
			else if (str_type.equals("school"))
			{
				alldetails=AddDetailsActivity.arrayListSchoolUniversity;
				str_type_server= FlayConstant.TAG_SCHOOL;
				edDetails.setHint("Enter your school/unversity");
			}
			else if (str_type.equals("work"))
			{
				alldetails=AddDetailsActivity.arrayListWorkPlace;
				str_type_server= FlayConstant.TAG_WORKPLACE;
				edDetails.setHint("Enter your workplace");
			}
			setAdpter();
		}
		else
		{
			showNodata(true);
		}
	}

	/**
	 * The no-data text and the list layout are always shown one at a time.
	 */
	private void showNodata(boolean show)
	{
		if (show)
		{
			txtNodata.setVisibility(View.VISIBLE);
			layout.setVisibility(View.GONE);
		}
		else
		{
			txtNodata.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The adapter is created only for a non-empty list and wraps the shared list itself; otherwise
	 * the no-data text is shown and adpter stays null.
	 */
	private void setAdpter()
	{
		if (alldetails.size()>0)
		{
			showNodata(false);
			adpter=new Details_simple_list_Adpter(activity,alldetails);
			recyclerView.setAdapter(adpter);
			FlayUtil.hideKeyboard(activity);
		}
		else
		{
			showNodata(true);
		}
	}

	@Override
	public void onBackPressed()
	{
		// The superclass already finishes the activity; closeScreen adds the custom exit
		// animation.
		super.onBackPressed();
		closeScreen();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// If the add menu was left expanded when the screen was left, it is collapsed when the
		// screen comes back.
		if (btnAddDetails.isExpanded())
		{
			btnAddDetails.collapse();
		}
	}
}
