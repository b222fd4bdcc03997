/*
 * Lists blocked people, each with an unblock button and a row tap that opens the person's profile.
 * Pressing unblock first checks connectivity. It then sends the signed-in user's id, the person's
 * id, the unblock action constant and the flag given to the constructor. On a reply with Success
 * 1, the row's model is removed from the list and the rows are redrawn. Any other reply, an
 * exception or a network failure leaves the list unchanged and shows no message.
 */
package com.quariro.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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

public class Unblock_Friend_list_Adpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Holds the caller's list object itself, so a successful unblock also removes the entry from
	 * the caller's list.
	 */
	private ArrayList<ModelFriend> AllFreindslist = new ArrayList<>();
	private Activity activity ;
	private String TAG = "FLAY_UNBLOCK";
	/**
	 * Passed unchanged as the last argument of every unblock request; nothing else in the adapter
	 * reads it.
	 */
	private String FLAG = "";

	public Unblock_Friend_list_Adpter(Activity act, ArrayList<ModelFriend> list,String flg){
		this.activity = act;
		this.AllFreindslist = list;
		FLAG = flg;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_unblock_friend_list, parent, false);
		return new VHItems(v);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position) {
		final ModelFriend model = AllFreindslist.get(position);

		String str_img_path = model.getFriend_image();
		((VHItems)holder).txtFriendName.setText(model.getFriend_name());
		((VHItems)holder).btnUnblock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				unBlockUser(model,model.getFriend_id());
			}
		});

		((VHItems)holder).itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFriendProfile(model.getFriend_id());
			}
		});

		// Only a non-null, non-empty path is loaded through Glide, with the avatar as placeholder;
		// otherwise the avatar is set directly.
		if (str_img_path != null && !str_img_path.equals("")) {
			Glide.with(activity)
					.load(str_img_path)
					.placeholder(R.drawable.ic_avatar)
					.dontAnimate()
					.diskCacheStrategy(FlayConstant.GLIDE_DISKCACHSTRATGY)
					.into(((VHItems) holder).imgProfilePic);

		} else {
			((VHItems)holder).imgProfilePic.setImageResource(R.drawable.ic_avatar);
		}
	}

	// Show friend profile
	private void openFriendProfile(String userid) {
		Intent i = new Intent(activity, Friend_profile_Activity.class);
		i.putExtra("user_id", userid);
		i.putExtra("from", "connect");
		activity.startActivity(i);
		activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
	}

	// Unblock User and refresh list
	private void unBlockUser(final ModelFriend model, String friendid) {
		// Without a connection, no request is made and a connectivity dialog is shown instead.
		if (FlayUtil.checkConnection(activity)) {
			APIinterFace.Flay_unblockUser flay_unblockUser = APIclient.getClient().create(APIinterFace.Flay_unblockUser.class);
			Call<ResponseBody> responseBodyCall = flay_unblockUser.responce(MainActivity.currentUser.getUserid(),
					friendid, FlayConstant.PRM_UNBLOCK_USER,FLAG);
			responseBodyCall.enqueue(new Callback<ResponseBody>() {
				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
					try {
						// A null body on an error reply throws here and is swallowed by the catch
						// blocks, leaving the row in place.
						String result = response.body().string();
						if (result != null) {
							Log.e(TAG, result);
							JSONObject jsonObject = new JSONObject(result);

							if (jsonObject.getInt("Success") == 1) {
								// Removes the first element equal to the model captured at bind
								// time rather than a position, so the intended entry goes even if
								// rows shifted while the request was in flight.
								AllFreindslist.remove(model);
								notifyDataSetChanged();
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Call<ResponseBody> call, Throwable t) {}
			});
		} else {
			FlayUtil.showInternetConnectionDialog(activity);
		}
	}

	@Override
	public int getItemCount() {
		return AllFreindslist.size();
	}

	/**
	 * Looks up the name text, unblock button and profile image once for each inflated row.
	 */
	class VHItems extends RecyclerView.ViewHolder {
		private TextView txtFriendName;
		private Button btnUnblock;
		private CircleImageView imgProfilePic;

		public VHItems(View convertView) {
			super(convertView);
			this.txtFriendName = (TextView) convertView.findViewById(R.id.textViewName);
			this.btnUnblock = (Button) convertView.findViewById(R.id.buttonUnblock);
			this.imgProfilePic = (CircleImageView) convertView.findViewById(R.id.imageViewProfilePic);
		}
	}
}
