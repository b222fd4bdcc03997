/*
 * Loads the poll questions for the current user's country through Retrofit and shows them in a
 * RecyclerView, or a no-data frame when there are none. Each response becomes ModelQuestion
 * objects, each with four answers (text, image, vote count, id), the total vote count and which of
 * the four the user already picked, matched by answer id. A static Handler lets other screens
 * trigger a reload by sending message 111. A response with User_Status InActive instead forwards
 * message 999 to MainActivity's handler and leaves the list alone. MainActivity.currentUser must
 * be set before the view is created, since both the country id and the user id are read from it.
 */
package com.quariro.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quariro.app.MainActivity;
import com.quariro.app.R;
import com.quariro.app.adapter.Question_list_Adpter;
import com.quariro.app.model.ModelQuestion;
import com.quariro.app.retrofit.APIclient;
import com.quariro.app.retrofit.APIinterFace;
import com.quariro.app.util.FlayConstant;
import com.quariro.app.util.FlayUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment_first_Question extends Fragment {

    private String TAG = "FLAY_QUESTION";
    Activity activity;
    private RecyclerView recyclerView;
    private FrameLayout frameLayoutNoData;
    private Question_list_Adpter adpter;

    private ArrayList<ModelQuestion> array_question = new ArrayList<>();


    /**
     * Replaced on every onCreateView, so it points at the most recently created instance; messages
     * other than 111 are ignored.
     */
    public static Handler handler;

    public Fragment_first_Question() {
        // Required empty public constructor
    }

    LinearLayoutManager llm;
    int position = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_first, container, false);
        handler =  new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                if(msg.what==111)
                {
                    getQuestionList(MainActivity.currentUser
                            .getUserCountryId());
                }
                // Returning false lets the Handler's own handleMessage run after this callback.
                return false;
            }
        });
        activity = getActivity();

        initView(rootview);
        onclickListner();
        return rootview;
    }

    private void onclickListner() {

    }

    private void initView(View rootview) {
        frameLayoutNoData = (FrameLayout) rootview.findViewById(R.id.FrameLayoutNodataForpoll);
        recyclerView = (RecyclerView) rootview.findViewById(R.id.recyclerViewQuestion);

        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        llm.onSaveInstanceState();
        // The adapter holds array_question itself, so clearing and adding to that list in the
        // response is what changes the rows.
        adpter = new Question_list_Adpter(activity, array_question);

        recyclerView.setAdapter(adpter);
        getQuestionList(MainActivity.currentUser
                .getUserCountryId());
    }

    private void setAdpter() {
        // Switches visibility on the list size alone, so it must run after array_question has been
        // rebuilt.
        if (array_question.size() > 0) {
            showNodata(false);
            adpter.notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adpter.notifyDataSetChanged();
                }
            }, 1000);

        } else {
            showNodata(true);
        }
    }

    private void showNodata(boolean isShow) {
        if (isShow) {
            recyclerView.setVisibility(View.GONE);
            frameLayoutNoData.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            frameLayoutNoData.setVisibility(View.GONE);
        }
    }

    /**
     *  getQuestion
     */

    private void getQuestionList(String countryCode) {
        // Without a connection nothing is requested, no dialog appears and the current list stays
        // as it is.
        if (FlayUtil.checkConnection(activity)) {
            APIinterFace.Flay_getQuestionList flay_getQuestionList =
                    APIclient.getClient().create(APIinterFace.Flay_getQuestionList.class);

            Call<ResponseBody> responce = flay_getQuestionList.responce(countryCode,
                    MainActivity.currentUser.getUserid());
            responce.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    // Any progress dialog is dismissed first on both the reply and the failure
                    // path.
                    FlayUtil.DismissProgressDialog();

                    try {
                        // Retrofit's body() is null for non-2xx replies; the resulting
                        // NullPointerException falls to the generic catch, which refreshes the
                        // view and shows the failure dialog.
                        String result = response.body().string();
                        if (result != null) {
                            Log.e(TAG,result);
                            JSONObject object = new JSONObject(result);

                            // Only Success 1 rebuilds the list; any other value leaves
                            // array_question untouched, but setAdpter below still runs.
                            int status = object.getInt("Success");
                            if (status == 1) {
                                // Checked before the list is cleared, so an inactive user keeps
                                // the old rows and the view is not refreshed.
                                if(object.getString("User_Status").equals("InActive")){
                                    Message msg = new Message();
                                    msg.what=999;
                                    MainActivity.handler.sendMessage(msg);
                                    return;
                                }
                                JSONArray question_list = object.getJSONArray("Question_List");
                                if(!array_question.isEmpty()) {
                                    array_question.clear();
                                    adpter.notifyDataSetChanged();

                                }
                                for (int i = 0; i < question_list.length(); i++) {
                                    JSONObject questionobj = question_list.getJSONObject(i);
                                    ModelQuestion model = new ModelQuestion();

                                    model.setQuestion(questionobj.getString("question_text"));
                                    JSONArray answerarray = questionobj.getJSONArray("Answer_List");

                                    // Answer_List needs at least four entries; fewer throws
                                    // JSONException, and the generic catch then shows whatever
                                    // questions were added before the failure.
                                    model.setAnswer_1(answerarray.getJSONObject(0).getString("Answer"));
                                    model.setAnswer_2(answerarray.getJSONObject(1).getString("Answer"));
                                    model.setAnswer_3(answerarray.getJSONObject(2).getString("Answer"));
                                    model.setAnswer_4(answerarray.getJSONObject(3).getString("Answer"));

                                    model.setImage_path_1(answerarray.getJSONObject(0).getString("Answer_Image"));
                                    model.setImage_path_2(answerarray.getJSONObject(1).getString("Answer_Image"));
                                    model.setImage_path_3(answerarray.getJSONObject(2).getString("Answer_Image"));
                                    model.setImage_path_4(answerarray.getJSONObject(3).getString("Answer_Image"));

                                    model.setVote_1(answerarray.getJSONObject(0).getString("answer_vote"));
                                    model.setVote_2(answerarray.getJSONObject(1).getString("answer_vote"));
                                    model.setVote_3(answerarray.getJSONObject(2).getString("answer_vote"));
                                    model.setVote_4(answerarray.getJSONObject(3).getString("answer_vote"));

                                    model.setAnswer_1_id(answerarray.getJSONObject(0).getString("Answer_Id"));
                                    model.setAnswer_2_id(answerarray.getJSONObject(1).getString("Answer_Id"));
                                    model.setAnswer_3_id(answerarray.getJSONObject(2).getString("Answer_Id"));
                                    model.setAnswer_4_id(answerarray.getJSONObject(3).getString("Answer_Id"));
                                    model.setTotal_voting(questionobj.getString("totalvote"));

                                    model.setQuestionId(questionobj.getString("question_id"));
                                    // User_Answer is the chosen answer's id, or 0 for none; for
                                    // example, 57 against an Answer_3_Id of "57" selects "3". A
                                    // non-zero id matching none of the four leaves the selection
                                    // unset.
                                    int userAnswer = questionobj.getInt("User_Answer");
                                    if(userAnswer!=0){
                                        if(String.valueOf(userAnswer).equals(model.getAnswer_1_id())){
                                            model.setSelectedAnswer("1");
                                        }else if(String.valueOf(userAnswer).equals(model.getAnswer_2_id())){
                                            model.setSelectedAnswer("2");
                                        }else if(String.valueOf(userAnswer).equals(model.getAnswer_3_id())){
                                            model.setSelectedAnswer("3");
                                        }else if(String.valueOf(userAnswer).equals(model.getAnswer_4_id())){
                                            model.setSelectedAnswer("4");
                                        }
                                    }else{
                                        model.setSelectedAnswer("");
                                    }
                                    array_question.add(model);
                                }
                            }

                            // Reached for every Success value, toggling between the list and the
                            // no-data frame.
                            setAdpter();
                        }
                    } catch (IOException e) {
                        // A failure to read the body shows the dialog but, unlike the generic
                        // catch, does not refresh the view.
                        e.printStackTrace();
                        FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        setAdpter();
                        FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A transport failure leaves the list as it was and only shows the failure
                    // message.
                    FlayUtil.DismissProgressDialog();
                    FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                }
            });
        }
    }

}
