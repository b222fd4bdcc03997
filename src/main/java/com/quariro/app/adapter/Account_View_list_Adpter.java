/*
 * Shows a RecyclerView of dated account-view entries, and tapping a row opens a dialog that lists
 * the users stored for that entry. Each user is a JSON string with "name" and "id" fields. Tapping
 * a name in the dialog starts the friend profile screen for that id and closes the dialog. The
 * adapter holds the caller's list by reference, so the rows follow whatever that list contains.
 */
package com.quariro.app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quariro.app.Friend_profile_Activity;
import com.quariro.app.R;
import com.quariro.app.customview.FlayTextView;
import com.quariro.app.model.ModelAccountView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Account_View_list_Adpter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Activity activity;
    /**
     * The constructor replaces this empty list with the caller's list.
     */
    private ArrayList<ModelAccountView> AllAccount = new ArrayList<>();

    public Account_View_list_Adpter(Activity act,ArrayList<ModelAccountView> list){
        this.activity = act;
        this.AllAccount = list;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the row its layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_simple_account_view, parent, false);
        return new VHItems(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {



        ((VHItems)holder).txtDate.setText(AllAccount.get(position).getViewDate());

        ((VHItems)holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(AllAccount.get(position).getViewUserlist());
            }
        });

    }

    @Override
    public int getItemCount() {
        return AllAccount.size();
    }

    class VHItems extends RecyclerView.ViewHolder{

        private TextView txtDate;

        public VHItems(View convertView) {
            super(convertView);

            txtDate = (TextView)convertView.findViewById(R.id.textViewDate);
        }
    }

    public void showDialog(ArrayList<String> userList) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = android.R.style.Widget_Material_ListPopupWindow;
        dialog.setContentView(R.layout.dialog_account_view_temp);

        dialog.setCancelable(true);
        // Copying the current window attributes and then changing only width and height keeps the
        // dialog's other attributes.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
        LinearLayout layout = (LinearLayout)dialog.findViewById(R.id.layoutUserName);

        // An entry that is not valid JSON, or that lacks "name" or "id", is logged and skipped,
        // while the other entries are still added.
        for(int i = 0;i<userList.size();i++){
            FlayTextView txt = new FlayTextView(activity);
            try {
                JSONObject object = new JSONObject(userList.get(i));
                txt.setText(object.getString("name"));
                // The id is stored as the view's tag so the click listener can read it back from
                // the clicked view.
                txt.setTag(object.getString("id"));
                txt.setTextColor(Color.parseColor("#AA1C1C1C"));
                txt.setTextSize(16);
                txt.setTypeface(Typeface.DEFAULT_BOLD);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(10, 25, 10, 25);
                txt.setLayoutParams(params);
                txt.setGravity(Gravity.LEFT);
                txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openFriendProfile(view.getTag()+"");
                        dialog.dismiss();
                    }
                });
                View view = new View(activity);
                view.setBackgroundColor(Color.parseColor("#AA1C1C1C"));
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,3));
                layout.addView(txt);
                // Dividers are added only when there is more than one user. With 3 users the
                // layout gets text, line, text, line, text, line; with 1 user it gets just the
                // text. With 0 users the dialog opens empty.
                if (userList.size()!=1){
                    layout.addView(view);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        dialog.show();
    }

    /**
     * Passes the user id and the origin "connect" to the profile screen. The slide animations are
     * applied right after startActivity, so they take effect for this transition.
     */
    private void openFriendProfile(String userid) {
        Intent intent = new Intent(activity,Friend_profile_Activity.class);
        intent.putExtra("user_id",userid);
        intent.putExtra("from","connect");
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
    }

}
