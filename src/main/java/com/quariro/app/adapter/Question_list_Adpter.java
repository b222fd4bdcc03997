/*
 * Shows a list of polls in a RecyclerView, one row per ModelQuestion, with the question, four
 * answer texts, their vote percentages, one image per answer and a total-vote label.
 * onBindViewHolder fills each recycled row and highlights the answer the user picked, if any.
 * Tapping an answer row calls voteAnswer, which posts the vote through Retrofit; on success it
 * writes the answer slot into the model, redraws every row, stores the row index in the static
 * selected_position and sends message 111 to Fragment_first_Question's handler. The adapter reads
 * and changes the same list object the caller passed in.
 */
package com.quariro.app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quariro.app.MainActivity;
import com.quariro.app.R;
import com.quariro.app.fragment.Fragment_first_Question;
import com.quariro.app.model.ModelQuestion;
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

public class Question_list_Adpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Log tag for the raw server responses printed in the network callbacks.
     */
    private String TAG = "FLAY_QUESTION";
    private Activity activity;
    /**
     * The empty list made here is replaced in the constructor, so the adapter shares the caller's
     * list and indexes it by adapter position.
     */
    private ArrayList<ModelQuestion> AllQuestion = new ArrayList<>();

    /**
     * Static, so one value is shared by every instance of this adapter; it starts at 0 and is
     * overwritten with the row index after each accepted vote.
     */
    public static int selected_position  = 0;

    /**
     * Stores references only; later changes made through the adapter are visible to whoever holds
     * the same list.
     */
    public Question_list_Adpter(Activity act,ArrayList<ModelQuestion> AllQuestion)
    {
        this.activity = act;
        this.AllQuestion = AllQuestion;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself; the parent
        // is passed only so the layout params resolve.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_question_list,parent, false);
        // Every row uses this one holder type, so viewType is not consulted.
        VHItems vh = new VHItems(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Declared final so the click listeners below can capture the model bound to this row.
        final ModelQuestion model = AllQuestion.get(position);

        ((VHItems) holder).txtQuestion.setText(model.getQuestion());
        ((VHItems) holder).txtAnswer1.setText(model.getAnswer_1());
        ((VHItems) holder).txtAnswer2.setText(model.getAnswer_2());
        ((VHItems) holder).txtAnswer3.setText(model.getAnswer_3());
        ((VHItems) holder).txtAnswer4.setText(model.getAnswer_4());

        ((VHItems) holder).txtVote1.setText(model.getVote_1()+"%");
        ((VHItems) holder).txtVote2.setText(model.getVote_2()+"%");
        ((VHItems) holder).txtVote3.setText(model.getVote_3()+"%");
        ((VHItems) holder).txtVote4.setText(model.getVote_4()+"%");

        ((VHItems) holder).txtVoteLable.setText(model.getTotal_voting());

        // The selection is the answer slot as a string, "1" to "4", the same value voteAnswer
        // stores; an empty string means the user has not voted on this question.
        String selectedAnswer = model.getSelectedAnswer();

        // Holders are recycled, so each branch sets all four backgrounds and text colours; setting
        // only the chosen one would leave a highlight from an earlier row on screen.
        if(!selectedAnswer.equals("")) {

            // For example, a value of "2" goes to the second branch: layoutAnswer2 gets the filled
            // drawable and white text, and the other three get the outlined drawable and text
            // colour #494949.
            if (selectedAnswer.equals("1")) {

                ((VHItems) holder).layoutAnswer1.setBackgroundResource(R.drawable.green_border_rounded_filled_rectangle);

                ((VHItems) holder).layoutAnswer2.setBackgroundResource(R.drawable.green_border_rounded_rectangle);
                ((VHItems) holder).layoutAnswer3.setBackgroundResource(R.drawable.green_border_rounded_rectangle);
                ((VHItems) holder).layoutAnswer4.setBackgroundResource(R.drawable.green_border_rounded_rectangle);

                ((VHItems) holder).txtAnswer1.setTextColor(Color.parseColor("#ffffff"));

                ((VHItems) holder).txtAnswer2.setTextColor(Color.parseColor("#494949"));
                ((VHItems) holder).txtAnswer3.setTextColor(Color.parseColor("#494949"));
                ((VHItems) holder).txtAnswer4.setTextColor(Color.parseColor("#494949"));
            }
            else if (selectedAnswer.equals("2")) {

                ((VHItems) holder).layoutAnswer2.setBackgroundResource(R.drawable.green_border_rounded_filled_rectangle);

                ((VHItems) holder).layoutAnswer1.setBackgroundResource(R.drawable.green_border_rounded_rectangle);
                ((VHItems) holder).layoutAnswer3.setBackgroundResource(R.drawable.green_border_rounded_rectangle);
                ((VHItems) holder).layoutAnswer4.setBackgroundResource(R.drawable.green_border_rounded_rectangle);

                ((VHItems) holder).txtAnswer2.setTextColor(Color.parseColor("#ffffff"));

                ((VHItems) holder).txtAnswer1.setTextColor(Color.parseColor("#494949"));
                ((VHItems) holder).txtAnswer3.setTextColor(Color.parseColor("#494949"));
                ((VHItems) holder).txtAnswer4.setTextColor(Color.parseColor("#494949"));
            }
            else if (selectedAnswer.equals("3")) {

                ((VHItems) holder).layoutAnswer3.setBackgroundResource(R.drawable.green_border_rounded_filled_rectangle);

                ((VHItems) holder).layoutAnswer1.setBackgroundResource(R.drawable.green_border_rounded_rectangle);
                ((VHItems) holder).layoutAnswer2.setBackgroundResource(R.drawable.green_border_rounded_rectangle);
                ((VHItems) holder).layoutAnswer4.setBackgroundResource(R.drawable.green_border_rounded_rectangle);

                ((VHItems) holder).txtAnswer3.setTextColor(Color.parseColor("#ffffff"));

                ((VHItems) holder).txtAnswer1.setTextColor(Color.parseColor("#494949"));
                ((VHItems) holder).txtAnswer2.setTextColor(Color.parseColor("#494949"));
                ((VHItems) holder).txtAnswer4.setTextColor(Color.parseColor("#494949"));
            }
            else if (selectedAnswer.equals("4")) {

                ((VHItems) holder).layoutAnswer4.setBackgroundResource(R.drawable.green_border_rounded_filled_rectangle);

                ((VHItems) holder).layoutAnswer1.setBackgroundResource(R.drawable.green_border_rounded_rectangle);
                ((VHItems) holder).layoutAnswer2.setBackgroundResource(R.drawable.green_border_rounded_rectangle);
                ((VHItems) holder).layoutAnswer3.setBackgroundResource(R.drawable.green_border_rounded_rectangle);

                ((VHItems) holder).txtAnswer4.setTextColor(Color.parseColor("#ffffff"));

                ((VHItems) holder).txtAnswer1.setTextColor(Color.parseColor("#494949"));
                ((VHItems) holder).txtAnswer2.setTextColor(Color.parseColor("#494949"));
                ((VHItems) holder).txtAnswer3.setTextColor(Color.parseColor("#494949"));
            }
            
        }
        else
        {
            ((VHItems) holder).layoutAnswer1.setBackgroundResource(R.drawable.green_border_rounded_rectangle);
            ((VHItems) holder).layoutAnswer2.setBackgroundResource(R.drawable.green_border_rounded_rectangle);
            ((VHItems) holder).layoutAnswer3.setBackgroundResource(R.drawable.green_border_rounded_rectangle);
            ((VHItems) holder).layoutAnswer4.setBackgroundResource(R.drawable.green_border_rounded_rectangle);

            ((VHItems) holder).txtAnswer1.setTextColor(Color.parseColor("#494949"));
            ((VHItems) holder).txtAnswer2.setTextColor(Color.parseColor("#494949"));
            ((VHItems) holder).txtAnswer3.setTextColor(Color.parseColor("#494949"));
            ((VHItems) holder).txtAnswer4.setTextColor(Color.parseColor("#494949"));
        }

        ((VHItems) holder).imgVote.setOnClickListener(new View.OnClickListener() {
            // Shows the stored total vote count in a dialog, e.g. "12 person voted on this
            // question." when getTotal_voting returns "12".
            @Override
            public void onClick(View view) {

                FlayUtil.showMessageDialog(activity, model.getTotal_voting()+" person voted on this question.");
            }
        });

        ((VHItems) holder).layoutAnswer1.setOnClickListener(new View.OnClickListener() {
            // Passes the slot number "1" alongside the server answer id; the slot is what later
            // drives the highlight above, and the id is what the server receives.
            @Override
            public void onClick(View view) {

                // position is the value captured when this row was bound, and voteAnswer uses it
                // to find the model again once the server replies.
                voteAnswer(model.getQuestionId(),model.getAnswer_1_id(),"1",position);

            }
        });

        ((VHItems) holder).layoutAnswer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                voteAnswer(model.getQuestionId(),model.getAnswer_2_id(),"2",position);

            }
        });

        ((VHItems) holder).layoutAnswer3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                voteAnswer(model.getQuestionId(),model.getAnswer_3_id(),"3",position);

            }
        });

        ((VHItems) holder).layoutAnswer4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                voteAnswer(model.getQuestionId(),model.getAnswer_4_id(),"4",position);

            }
        });


        // Each answer slot has its own image path, loaded into the matching circular image view.
        String image_path_1 = model.getImage_path_1();
        String image_path_2 = model.getImage_path_2();
        String image_path_3 = model.getImage_path_3();
        String image_path_4 = model.getImage_path_4();

        // A null or empty path shows the avatar drawable directly; setting it explicitly also
        // clears any image left in the recycled view by another row.
        if(image_path_1 != null && !image_path_1.equals("")) {

            // The placeholder appears while Glide loads, dontAnimate skips the fade-in, and the
            // disk cache policy comes from a shared constant.
            Glide.with(activity).load(image_path_1).
                    placeholder(R.drawable.ic_avatar).
                    dontAnimate().
                    diskCacheStrategy(FlayConstant.GLIDE_DISKCACHSTRATGY).
                    into(((VHItems) holder).img1);
        }
        else
        {
            ((VHItems) holder).img1.setImageResource(R.drawable.ic_avatar);
        }

        // Same load-or-avatar rule as the first image, applied to the second slot.
        if(image_path_2 != null && !image_path_2.equals("")) {

            Glide.with(activity).load(image_path_2).
                    placeholder(R.drawable.ic_avatar).
                    dontAnimate().
                    diskCacheStrategy(FlayConstant.GLIDE_DISKCACHSTRATGY).
                    into(((VHItems) holder).img2);
        }
        else
        {
            ((VHItems) holder).img2.setImageResource(R.drawable.ic_avatar);
        }

        // Same load-or-avatar rule for the third slot.
        if(image_path_3 != null && !image_path_3.equals("")) {

            Glide.with(activity).load(image_path_3).
                    placeholder(R.drawable.ic_avatar).
                    dontAnimate().
                    diskCacheStrategy(FlayConstant.GLIDE_DISKCACHSTRATGY).
                    into(((VHItems) holder).img3);
        }
        else
        {
            ((VHItems) holder).img3.setImageResource(R.drawable.ic_avatar);
        }

        // Same load-or-avatar rule for the fourth slot.
        if(image_path_4 != null && !image_path_4.equals("")) {

            Glide.with(activity).load(image_path_4).
                    placeholder(R.drawable.ic_avatar).
                    dontAnimate().
                    diskCacheStrategy(FlayConstant.GLIDE_DISKCACHSTRATGY).
                    into(((VHItems) holder).img4);
        }
        else
        {
            ((VHItems) holder).img4.setImageResource(R.drawable.ic_avatar);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list directly, so items the caller adds appear after
        // the next notify call.
        return AllQuestion.size();
    }

    /**
     * Looks up every child view once when a row is inflated, so binding a recycled row does no
     * findViewById calls.
     */
    class VHItems extends RecyclerView.ViewHolder {

        private TextView txtQuestion;
        private TextView txtVoteLable;

        private TextView txtAnswer1;
        private TextView txtAnswer2;
        private TextView txtAnswer3;
        private TextView txtAnswer4;

        private TextView txtVote1;
        private TextView txtVote2;
        private TextView txtVote3;
        private TextView txtVote4;

        private CircleImageView img1;
        private CircleImageView img2;
        private CircleImageView img3;
        private CircleImageView img4;

        private ImageView imgVote;

        private LinearLayout layoutAnswer1;
        private LinearLayout layoutAnswer2;
        private LinearLayout layoutAnswer3;
        private LinearLayout layoutAnswer4;

        /**
         * All ids come from row_question_list, the layout inflated in onCreateViewHolder.
         */
        public VHItems(View convertView) {
            super(convertView);

            txtQuestion =  convertView.findViewById(R.id.textViewQuestion);
            txtVoteLable =  convertView.findViewById(R.id.textViewVoteLable);

            txtAnswer1 =  convertView.findViewById(R.id.textViewAnswer1);
            txtAnswer2 =  convertView.findViewById(R.id.textViewAnswer2);
            txtAnswer3 =  convertView.findViewById(R.id.textViewAnswer3);
            txtAnswer4 =  convertView.findViewById(R.id.textViewAnswer4);

            txtVote1 =  convertView.findViewById(R.id.textViewAnswerVote1);
            txtVote2 =  convertView.findViewById(R.id.textViewAnswerVote2);
            txtVote3 =  convertView.findViewById(R.id.textViewAnswerVote3);
            txtVote4 =  convertView.findViewById(R.id.textViewAnswerVote4);

            img1 =  convertView.findViewById(R.id.imageView1);
            img2 =  convertView.findViewById(R.id.imageView2);
            img3 =  convertView.findViewById(R.id.imageView3);
            img4 =  convertView.findViewById(R.id.imageView4);

            imgVote =  convertView.findViewById(R.id.imageviewVote);

            layoutAnswer1 =  convertView.findViewById(R.id.layoutAnswer1);
            layoutAnswer2 =  convertView.findViewById(R.id.layoutAnswer2);
            layoutAnswer3 =  convertView.findViewById(R.id.layoutAnswer3);
            layoutAnswer4 =  convertView.findViewById(R.id.layoutAnswer4);
        }
    }

    private void LikeQuestion(String questionid,final int position)
    {
        APIinterFace.Flay_likeQuestion apiService = APIclient.getClient().create(APIinterFace.Flay_likeQuestion.class);
        Call<ResponseBody> call = apiService.responce(questionid,MainActivity.currentUser.getUserid());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    String resultData = response.body().string();

                    if(resultData != null)
                    {
                        Log.e(TAG,resultData);

                        JSONObject jsonObject = new JSONObject(resultData);

                        if(jsonObject.getInt("Success") == 1)
                        {
                            ModelQuestion model = AllQuestion.get(position);

                            int likes = Integer.valueOf(model.getTotal_voting());

                            String message = jsonObject.getString("Message");

                            if(message.contains("DisLike"))
                            {
                                --likes;
                                model.setTotal_voting(String.valueOf(likes));
                            }
                            else
                            {
                                ++likes;
                                model.setTotal_voting(String.valueOf(likes));
                            }

                            AllQuestion.set(position,model);
                            notifyDataSetChanged();
                        }
                    }
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Sends the current user's vote for answer_id on questionid; answernumber is the slot "1" to
     * "4" written into the model on success, and position is the row to update.
     */
    private void voteAnswer(String questionid,String answer_id,final String answernumber,final int position)
    {
        APIinterFace.Flay_voteAnswer apiService = APIclient.getClient().create(APIinterFace.Flay_voteAnswer.class);
        // The user id is read from the static MainActivity.currentUser at the moment of the call.
        Call<ResponseBody> call = apiService.responce(questionid,MainActivity.currentUser.getUserid(),answer_id);
        // enqueue runs the request in the background; Retrofit on Android delivers these callbacks
        // on the main thread, so the UI changes inside them are allowed.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    // body() is null for an unsuccessful HTTP status, so calling string() throws;
                    // the general catch below then shows the failure dialog.
                    String resultData = response.body().string();

                    if(resultData != null)
                    {
                        Log.e(TAG,resultData);

                        // The reply must be a JSON object with an integer "Success"; any value
                        // other than 1 leaves the list untouched and shows nothing.
                        JSONObject jsonObject = new JSONObject(resultData);

                        if(jsonObject.getInt("Success") == 1)
                        {
                            // The model is changed in place, so the set call below stores the same
                            // object back at the same index.
                            ModelQuestion model = AllQuestion.get(position);

                            model.setSelectedAnswer(answernumber);

                            AllQuestion.set(position,model);
                            // Rebinds all visible rows, which redraws this row with the new
                            // highlight through the selectedAnswer branches in onBindViewHolder.
                            notifyDataSetChanged();

                            // Assigned before the message is sent, so it already holds this row's
                            // index when the handler gets message 111.
                            selected_position = position;

                            // Notify the question fragment about the vote
                            Message msg = new Message();
                            msg.what = 111;
                            // The handler is a static field on Fragment_first_Question;
                            // sendMessage queues the message on the handler's thread rather than
                            // running it here.
                            Fragment_first_Question.handler.sendMessage(msg);
                        }
                    }
                }
                catch (IOException e) {
                    // A failure reading the body ends up here; JSON parse errors, missing keys and
                    // a null body fall to the general catch, and both show the same failure
                    // message.
                    e.printStackTrace();
                    FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network-level failures, with no response at all, show the same dialog; the model
                // and the highlight stay as they were.
                FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
            }
        });
    }
}
