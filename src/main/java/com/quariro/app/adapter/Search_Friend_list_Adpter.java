/*
 * Lists people for a friend search, shows each row's connection state on its button, and sends a
 * connect request when that button is pressed for someone not yet connected, requested or blocked.
 * The bound list starts as the caller's list. filter swaps it for a reused subset list matched by
 * name or mobile number, and resetdata or an empty query swaps it back. A press marks the row
 * requested at once, and connectToFriend's callback clears that mark and refreshes the rows if the
 * server does not report success or the call fails. Tapping a row opens the person's profile
 * screen.
 */
package com.quariro.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quariro.app.Friend_profile_Activity;
import com.quariro.app.MainActivity;
import com.quariro.app.R;
import com.quariro.app.model.ModelFriend;
import com.quariro.app.retrofit.APIclient;
import com.quariro.app.retrofit.APIinterFace;
import com.quariro.app.util.FlayConstant;
import com.quariro.app.util.FlayUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Search_Friend_list_Adpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private String TAG = "FLAY_ALL_USER";
	/**
	 * List the rows are drawn from; it is always the same object as either OrignalCopy or
	 * filterList, never a copy.
	 */
	private ArrayList<ModelFriend> AllMyFreindslist = new ArrayList<>();
	/**
	 * Reused buffer for filter results; each filter call clears and refills this one list instead
	 * of allocating a new one.
	 */
	private ArrayList<ModelFriend> filterList = new ArrayList<>();
	/**
	 * Full unfiltered list; it holds the caller's list object itself, so changes the caller makes
	 * to that list show up here after the next refresh.
	 */
	private ArrayList<ModelFriend> OrignalCopy  = new ArrayList<>();
	private Activity activity;

	public Search_Friend_list_Adpter(Activity act, ArrayList<ModelFriend> list){
		this.activity = act;
		AllMyFreindslist = list;
		OrignalCopy = list;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_friend_list, parent, false);
		return new VHItems(v);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final ModelFriend model = AllMyFreindslist.get(position);
		String str_img_path = model.getFriend_image();

		((VHItems) holder).txtFriendName.setText(model.getFriend_name());
		((VHItems) holder).txtFriendCity.setText(model.getFriend_city());

		// Label priority: connected is checked before requested, and the blocked check below runs
		// last, so it overrides either label.
		if(model.isConnected()) {
			((VHItems) holder).btnConnect.setText("Connected");
			((VHItems) holder).btnConnect.setBackgroundResource(R.drawable.green_border_rounded_rectangle_white_bg);
			((VHItems) holder).btnConnect.setTextColor(activity.getResources().getColor(R.color.color_primary_dark));

		}else{
			if(model.isRequested()){
				((VHItems) holder).btnConnect.setText("Requested");
				((VHItems) holder).btnConnect.setBackgroundResource(R.drawable.green_border_rounded_rectangle_white_bg);
				((VHItems) holder).btnConnect.setTextColor(activity.getResources().getColor(R.color.color_primary_dark));

			}else{
				((VHItems) holder).btnConnect.setText("Connect");
				((VHItems) holder).btnConnect.setBackgroundResource(R.drawable.green_rectangle);
				((VHItems) holder).btnConnect.setTextColor(activity.getResources().getColor(R.color.white));
			}
		}
		// A blocked row shows Blocked even when it is also flagged connected or requested, because
		// this runs after the branch above.
		if(model.isBloacked_Connect()){
			((VHItems) holder).btnConnect.setText("Blocked");
			((VHItems) holder).btnConnect.setBackgroundResource(R.drawable.green_border_rounded_rectangle_white_bg);
			((VHItems) holder).btnConnect.setTextColor(activity.getResources().getColor(R.color.color_primary_dark));
			}

		((VHItems) holder).btnConnect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in the order connected, requested, blocked, so a row that is both
				// connected and blocked reports Already Connected here while its label says
				// Blocked.
				if(model.isConnected()) {
					FlayUtil.showMessageDialog(activity , "Already Connected !");
				}else if(model.isRequested()){
					FlayUtil.showMessageDialog(activity , "Already requested !");
				}else if(model.isBloacked_Connect()){
					FlayUtil.showMessageDialog(activity , "Blocked !");
				}else{
					// The request runs asynchronously, so the row is marked requested immediately
					// and redrawn as Requested. connectToFriend's callbacks undo this if the
					// request fails. The flag also stops a repeat tap from sending a second
					// request, since the requested check comes first.
					connectToFriend(model.getFriend_id(),model.getFriend_name(),model);
					model.setRequested(true);
					notifyDataSetChanged();
				}
			}
		});

		if (str_img_path != null) {
			if (!str_img_path.equals("")) {
				// Cancels any load still pending on this recycled view and empties it, so an image
				// from a row bound earlier cannot land in this one.
				Glide.clear(((VHItems) holder).imgProfilePic);
				((VHItems) holder).imgProfilePic.setImageResource(0);
				((VHItems) holder).imgProfilePic.setImageDrawable(null);

				Glide.with(activity).load(str_img_path).placeholder(R.drawable.ic_avatar).dontAnimate()
						.diskCacheStrategy(FlayConstant.GLIDE_DISKCACHSTRATGY).into(((VHItems) holder).imgProfilePic);
			} else {
				Glide.clear(((VHItems) holder).imgProfilePic);
				((VHItems) holder).imgProfilePic.setImageResource(0);
				((VHItems) holder).imgProfilePic.setImageDrawable(null);
				((VHItems) holder).imgProfilePic.setImageResource(R.drawable.ic_avatar);
			}
		}else{
			((VHItems) holder).imgProfilePic.setImageResource(R.drawable.ic_avatar);
		}

		((VHItems) holder).itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFriendProfile(model.getFriend_id());
			}
		});
	}

	//////// Send Request
	private void connectToFriend(String friendUserId,final String friend_name,final ModelFriend model) {
		APIinterFace.Flay_sendRequest flayConnect = APIclient.getClient().create(APIinterFace.Flay_sendRequest.class);
		// Sends the signed-in user's id, the target person's id and the connect action constant.
		Call<ResponseBody> responce = flayConnect.responce(MainActivity.currentUser.getUserid(),
				friendUserId, FlayConstant.PRM_REQUEST_CONNECT);
		responce.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				try {
					// Retrofit gives a null body for a non-2xx reply; the resulting
					// NullPointerException is caught by the generic handler below, which undoes
					// the Requested mark.
					String result = response.body().string();
					if (result != null) {
						Log.e(TAG, result);
						JSONObject jsonObject = new JSONObject(result);
						// Request sent
						if (jsonObject.getInt("Success") == 1) {
							// The dialog text names the person twice and is written as HTML so the
							// paragraph markup can be parsed away before display.
							String msg = "<p style=text-align:justify>Your request has been sent. " +
									friend_name+ " can accept, reject or block you from requesting again in 10 days of time. " +
									"If failed to respond within this time " +friend_name + "'s account may face deactivation for 10 days.</p>";

							// Html.fromHtml parses the markup and String.valueOf keeps only its
							// plain text, so the tags never reach the dialog.
							FlayUtil.showMessageDialogBox(activity, String.valueOf(Html.fromHtml(msg)));
						} else {
							// Any reply other than Success 1 rolls back the optimistic Requested
							// flag, so the button reads Connect again after the refresh.
							model.setRequested(false);
							notifyDataSetChanged();
							FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
						}
					}else {
						FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
					}
				} catch (IOException e) {
					e.printStackTrace();
					model.setRequested(false);
					notifyDataSetChanged();
					FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
				} catch (Exception e) {
					e.printStackTrace();
					model.setRequested(false);
					notifyDataSetChanged();
					FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				// Network failure gets the same rollback and message as an unsuccessful reply.
				model.setRequested(false);
				notifyDataSetChanged();
				FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
			}
		});
	}

	// Show Friend profile
	private void openFriendProfile(String userid) {
		Intent i = new Intent(activity, Friend_profile_Activity.class);
		i.putExtra("user_id", userid);
		// The profile screen receives from=connect alongside the user id.
		i.putExtra("from", "connect");
		activity.startActivity(i);
		activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
	}


	@Override
	public int getItemCount() {
		return AllMyFreindslist.size();
	}

	// Filter by friend name or mobile number
	public void filter(String text) {
		// Matching is case-insensitive because the query and both fields are lowercased. For
		// example, the query Ra becomes ra and matches the names Sara and Rahul, and 98 matches
		// any mobile number containing 98.
		text = text.toLowerCase();
		if(TextUtils.isEmpty(text)){
			// An empty query shows the full list again rather than an empty filter result.
			AllMyFreindslist = OrignalCopy;
		}else {
			filterList.clear();
			for (ModelFriend userList : OrignalCopy) {
				// A row is kept when either its name or its mobile number contains the query as a
				// substring.
				if (userList.getFriend_name().toLowerCase().contains(text) || userList.getFriend_mobile_number().toLowerCase().contains(text))
					filterList.add(userList);
			}
			// The displayed list is now filterList itself, so the next filter call clears what is
			// on screen before refilling it and notifying.
			AllMyFreindslist = filterList;
		}
		notifyDataSetChanged();
	}

	// Reset data to the original list
	public void resetdata(){
		AllMyFreindslist = OrignalCopy;
		notifyDataSetChanged();
	}

	/**
	 * Looks up the name, city, connect button and profile image views once per inflated row, so
	 * binding does not search for them again.
	 */
	class VHItems extends RecyclerView.ViewHolder {
		private TextView txtFriendName,txtFriendCity;
		private Button btnConnect;
		private CircleImageView imgProfilePic;

		public VHItems(View convertView) {
			super(convertView);
			this.txtFriendName = (TextView) convertView.findViewById(R.id.textViewName);
			this.txtFriendCity = (TextView) convertView.findViewById(R.id.textviewCity);
			this.btnConnect = (Button) convertView.findViewById(R.id.buttonConnect);
			this.imgProfilePic = (CircleImageView) convertView.findViewById(R.id.imageViewProfilePic);
		}
	}
}
