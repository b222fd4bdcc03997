/*
 * Shows a RecyclerView list of ModelDetails rows, each with a name, a type label and a round
 * image. Each row is inflated once per view holder, then onBindViewHolder fills it from the list
 * item at that position. Date-of-birth rows get a calendar icon; other rows load the item's image
 * with Glide or fall back to an avatar.
 */
package com.quariro.app.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quariro.app.R;
import com.quariro.app.model.ModelDetails;
import com.quariro.app.util.FlayConstant;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class User_details_simple_list_Adpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private ArrayList<ModelDetails> All_details = new ArrayList<>();
	private ModelDetails selected_details;
	private Activity activity;

	public User_details_simple_list_Adpter(Activity act, ArrayList<ModelDetails> list){
		this.activity = act;
		// The caller's list is kept by reference, not copied, so getItemCount follows its current
		// size.
		All_details = list;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_simple_user_details, parent, false);
		return new VHItems(v);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		final ModelDetails model = All_details.get(position);

		String path = model.getItemImage();
		((VHItems) holder).txtName.setText(model.getItemname());
		((VHItems) holder).txtType.setText(model.getItemtype());

		// This check comes first, so a date-of-birth row shows the calendar even if it has an
		// image path; getItemtype must not return null.
		if (model.getItemtype().contains("Date of Birth")) {
			((VHItems) holder).imgProfilePic.setImageResource(R.drawable.ic_calendar);
		} else {
			// Setting the avatar for a null or empty path also clears an image left over from a
			// recycled row.
			if (path != null && !path.equals("")) {
				Glide.with(activity)
						.load(path)
						.placeholder(R.drawable.ic_avatar)
						.dontAnimate()
						.dontAnimate()
						.diskCacheStrategy(FlayConstant.GLIDE_DISKCACHSTRATGY)
						.into(((VHItems) holder).imgProfilePic);

			}else{
				((VHItems) holder).imgProfilePic.setImageResource(R.drawable.ic_avatar);
			}
		}
	}
	@Override
	public int getItemCount() {
		return All_details.size();
	}

	/**
	 * Looks up the row's views once at creation, so binding does no findViewById calls.
	 */
	class VHItems extends RecyclerView.ViewHolder {
		private TextView txtName;
		private TextView txtType;
		private CircleImageView imgProfilePic;

		public VHItems(View convertView) {
			super(convertView);
			this.txtName = (TextView) convertView.findViewById(R.id.textViewName);
			this.txtType = (TextView) convertView.findViewById(R.id.textViewTypeName);
			this.imgProfilePic = (CircleImageView) convertView.findViewById(R.id.imageViewProfile);
		}
	}
}
