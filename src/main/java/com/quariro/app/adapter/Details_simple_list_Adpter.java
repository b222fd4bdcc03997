/*
 * Shows a list of detail items, each with a name and a round picture, supports searching by name,
 * and records the tapped item. As in the city list, the constructor uses one list as both the
 * shown list and the master copy. filter points the shown list at a rebuilt filterList of
 * case-insensitive name matches, and resetdata restores the master copy. A tap stores the item and
 * posts message 111 to ShowDetails' static handler, after which getSelectedModel returns that
 * item.
 */
package com.quariro.app.adapter;

import android.app.Activity;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quariro.app.R;
import com.quariro.app.ShowDetails;
import com.quariro.app.model.ModelDetails;
import com.quariro.app.util.FlayConstant;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class Details_simple_list_Adpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Activity activity;
    private ArrayList<ModelDetails> All_details = new ArrayList<>();
    private ArrayList<ModelDetails> filterList = new ArrayList<>();
    private ArrayList<ModelDetails> OrignalCopy = new ArrayList<>();
    private ModelDetails selected_details;





    public Details_simple_list_Adpter(Activity act, ArrayList<ModelDetails> list) {
        activity = act;
        All_details = list;
        OrignalCopy = list;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_simple_detail, parent, false);
        return new VHItems(v);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ModelDetails model = All_details.get(position);

        // The image path may be null or empty, and both cases mean the row has no picture.
        String path = model.getItemImage();
        ((VHItems) holder).txtName.setText(model.getItemname());

        ((VHItems) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected_details = All_details.get(position);

                Message msg=new Message();
                msg.what=111;
                ShowDetails.handler.sendMessage(msg);

            }
        });

        // A non-empty path is loaded through Glide with the avatar drawable as placeholder, no
        // animation, and the disk cache strategy from FlayConstant. Otherwise the avatar is set
        // directly, which also replaces any picture left in a recycled holder by an earlier row.
        if(path!=null && !path.equals("")) {
            Glide.with(activity).load(path).placeholder(R.drawable.ic_avatar).dontAnimate().diskCacheStrategy(FlayConstant.GLIDE_DISKCACHSTRATGY).into(((VHItems) holder).imgProfilePic);
        }
        else
        {
            ((VHItems) holder).imgProfilePic.setImageResource(R.drawable.ic_avatar);
        }




    }


    @Override
    public int getItemCount() {
        return All_details.size();
    }


    class VHItems extends RecyclerView.ViewHolder {

        private TextView txtName;
        private CircleImageView imgProfilePic;

        public VHItems(View convertView) {
            super(convertView);
            txtName = (TextView) convertView.findViewById(R.id.textViewName);
            imgProfilePic=(CircleImageView)convertView.findViewById(R.id.imageViewProfile);
        }
    }

    public  void filter(String charText) {
        // charText must not be null, since it is lowercased before the empty check. An empty query
        // shows the full master list again.
        charText = charText.toLowerCase();

        if (TextUtils.isEmpty(charText)) {

            All_details=OrignalCopy;

        } else {

            // Cleared first because every search reuses the same filterList.
            filterList.clear();

            for (ModelDetails details : OrignalCopy) {

                if (details.getItemname().toLowerCase().contains(charText)) {
                    filterList.add(details);
                }
            }
            All_details=filterList;
        }

        // Required after swapping the list reference, or the RecyclerView would keep showing the
        // old rows.
        notifyDataSetChanged();



    }

    public  void resetdata()
    {

        All_details =OrignalCopy;
        notifyDataSetChanged();

    }

    public ModelDetails getSelectedModel()
    {
        return selected_details;
    }

}
