/*
 * Shows the teacher's chat landing screen: a vertical list of past conversations and a horizontal
 * strip of children headed by a send-to-all entry. onCreateView inflates the layout, clears the
 * two stored parent emails, marks the host as off the home screen and starts the conversation
 * request. onResume sets the title, shows the back button and requests both the conversation list
 * and the child list again. Each request is an asynchronous Retrofit call whose callback builds a
 * fresh adapter into the stored layout, so view must be inflated before any of them runs. A
 * broadcast typed in sendToAllChilds is posted to the server and, on success, triggers another
 * conversation refresh.
 */
package com.ralvalin.umbilically.teacher.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.teacher.activities.TeacherChatActivity;
import com.ralvalin.umbilically.teacher.activities.TeacherHomeActivity;
import com.ralvalin.umbilically.teacher.adapter.ChildHistoryRVAdapter;
import com.ralvalin.umbilically.teacher.adapter.InitChildRVAdapter;
import com.ralvalin.umbilically.teacher.pogo.ChildListResult;
import com.ralvalin.umbilically.teacher.responses.ChildListResponse;
import com.ralvalin.umbilically.teacher.responses.GetConversationResponse;
import com.ralvalin.umbilically.util.AmplitudeManager;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.DataHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeacherChatLanding extends Fragment {

    /**
     * Holds this fragment for the child-list callback, where a bare this would name the anonymous
     * Callback instead of the fragment that is handed to InitChildRVAdapter.
     */
    private TeacherChatLanding teacherChatLanding = this;

    public TeacherChatLanding() {

    }

    /**
     * Kept from onCreateView so that later callbacks, such as the broadcast success handler, can
     * find the RecyclerViews in the same inflated layout.
     */
    View view;

    @Nullable
    @Override

    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_teacher_chat_landing, container, false);

        // Resets both stored parent emails to null each time the layout is created, so no earlier
        // parent choice is left in DataHolder while this screen is open.
        DataHolder.setEmailParent(null);
        DataHolder.setEmailParent2(null);

        TeacherHomeActivity.IS_HOME = false;

        // onResume runs after this, so on first display the conversation list is requested twice,
        // and whichever response arrives last sets the adapter.
        getConversation(DataHolder.getTeachLoginResponse().getResult().getId(), view);

        return view;
    }

    /**
     * Builds and shows a message dialog for every child; getContext() is dereferenced directly, so
     * this only works while the fragment is attached.
     */
    public void sendToAllChilds() {

        LayoutInflater li = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog = li.inflate(R.layout.dialog_message, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setView(dialog);

        EditText message = dialog.findViewById(R.id.dialog_text);

        Button cancel = dialog.findViewById(R.id.cancel_dialog);
        Button sendMessage = dialog.findViewById(R.id.send_message);

        // The dialog is created before the listeners are set because both listeners capture
        // alertDialog in order to dismiss it.
        AlertDialog alertDialog = alert.create();

        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String messageSent = message.getText().toString();

                // Only the exact empty string is skipped; a message of a single space differs from
                // "" and is still sent. In both cases the dialog closes afterwards.
                if (!messageSent.equals("")) {
                    sendMessageToAllChilds(messageSent);
                    AmplitudeManager.sentMessageToAllEvent();
                }
                alertDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }


    /**
     * Posts the message under DataHolder's teacher id. A "status" of "1" in the JSON body counts
     * as sent and reloads the conversation list; any other status or a non-2xx reply only shows a
     * toast, while read or parse errors and network failures are just logged, with no toast.
     */
    private void sendMessageToAllChilds(String message) {
        AppConfig.getLoadInterface().sendMessageToAllChilds(DataHolder.getTeacherId(), message)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            if (response.isSuccessful()) {
                                JSONObject object = new JSONObject(response.body().string());
                                if (object.getString("status").equals("1")) {
                                    AppConfig.showToast("Message sent to all");
                                    getConversation(DataHolder.getTeachLoginResponse().getResult().getId(), view);
                                } else
                                    AppConfig.showToast("Message not sent to all");
                            } else
                                AppConfig.showToast("Server error");
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The back button lives in the host activity's layout, so getActivity() has to be non-null
        // here.
        TeacherHomeActivity.setTitle("Chat");
        getActivity().findViewById(R.id.back).setVisibility(View.VISIBLE);
        getConversation(DataHolder.getTeachLoginResponse().getResult().getId(), view);
        childListCall(DataHolder.getSchoolId(), view);
    }

    /**
     * The view parameter shadows the field; onResume passes the field, so both refer to the same
     * inflated layout.
     */
    private void childListCall(String schoolId, View view) {

        AppConfig.getLoadInterface().childListCall(schoolId, DataHolder.getTeachLoginResponse().getResult().getId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {

                        Gson gson = new Gson();
                        String result = response.body().string();
                        System.out.println("ChildListCall: " + result);

                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("status").equals("1")) {
                            ChildListResponse listResponse = gson.fromJson(result, ChildListResponse.class);
                            RecyclerView rv = view.findViewById(R.id.inti_child_RV);
                            List<ChildListResult> rowItems = new ArrayList<>();
                            // The sentinel row is added first, so position 0 is always the
                            // send-to-all entry and the children follow it; three children from
                            // the server yield four rows.
                            rowItems.add(new ChildListResult("SENDTOALL"));
                            rowItems.addAll(listResponse.getResult());
                            InitChildRVAdapter mAdapter = new InitChildRVAdapter(getActivity(), rowItems, teacherChatLanding);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                            rv.setLayoutManager(layoutManager);
                            rv.setAdapter(mAdapter);

                        } else {
                            AppConfig.showToast("No data Found");
                        }
                    } else {
                        AppConfig.showToast("server error");
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * An unsuccessful reply and an empty list both end in "No Data to show"; the &&
     * short-circuits, so body() is only sized after a successful reply. Each success builds a new
     * ChildHistoryRVAdapter, which replaces the previous list rather than appending to it.
     */
    private void getConversation(String teacherId, View view) {

        AppConfig.getLoadInterface().getConversation(teacherId).enqueue(new Callback<List<GetConversationResponse>>() {
            @Override
            public void onResponse(Call<List<GetConversationResponse>> call, Response<List<GetConversationResponse>> response) {
                if (response.isSuccessful() && response.body().size() > 0) {

                    RecyclerView rv = view.findViewById(R.id.chat_history_RV);
                    ChildHistoryRVAdapter mAdapter = new ChildHistoryRVAdapter(getActivity(), response.body());
                    rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                    rv.setNestedScrollingEnabled(false);
                    rv.setAdapter(mAdapter);
                } else {
                    AppConfig.showToast("No Data to show");
                }

            }

            @Override
            public void onFailure(Call<List<GetConversationResponse>> call, Throwable t) {
                t.printStackTrace();
                // Unlike the other two requests in this class, a network failure here shows a
                // toast as well as being logged.
                AppConfig.showToast("Server error");
            }
        });
    }


    /**
     * Opens TeacherChatActivity with no extras, so nothing about the chosen parent is carried in
     * the intent.
     */
    public void chooseParent() {
        startActivity(new Intent(getActivity(), TeacherChatActivity.class));
    }

}
