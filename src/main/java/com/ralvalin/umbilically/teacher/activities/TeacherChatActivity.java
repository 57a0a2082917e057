package com.ralvalin.umbilically.teacher.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvalin.umbilically.App;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.services.GetChatService;
import com.ralvalin.umbilically.teacher.adapter.TeacherChatLVAdapter;
import com.ralvalin.umbilically.teacher.responses.GetChatResponse;
import com.ralvalin.umbilically.util.AmplitudeManager;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.Constant;
import com.ralvalin.umbilically.util.DataHolder;
import com.ralvalin.umbilically.util.HideKeyboard;
import com.ralvalin.umbilically.util.PhotoLoader;
import com.ralvalin.umbilically.util.Validation;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Chat screen for the teacher about the current child. Messages are sent from the teacher id to
 * the child id, and the list is redrawn from GetChatService broadcasts only while the screen is
 * resumed.
 */
public class TeacherChatActivity extends AppCompatActivity implements View.OnClickListener{

    private EditText messageET;
    private IntentFilter mIntentFilter;
    public static final String mBroadcastGetChatData = "GetTeacherChatData";
    public static final String mWrongUserDataTeacher = "WrongUserDataTeacher";
    private TextView resendingChatMessage, resendingTime;
    private LinearLayout resendingLL;
    private ImageButton closeReplyMessage;
    /**
     * Email of the parent whose message is being answered; null means a plain message. It is set
     * by sendMessageToParent and cleared after every send attempt.
     */
    private String mailParent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("__","__"+mailParent);
        setContentView(R.layout.activity_teacher_chat);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeacherChatActivity.super.onBackPressed();
            }
        });

        AmplitudeManager.openedChatEvent();
        resendingLL = findViewById(R.id.resending_message);
        resendingChatMessage = findViewById(R.id.resending_chat_message);
        resendingTime = findViewById(R.id.resending_time);
        closeReplyMessage = findViewById(R.id.close_reply_message);
        ImageView submit_btn = findViewById(R.id.send_chat_image_view);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        final CircleImageView logoImage = findViewById(R.id.logo_CIV);

        toolbarTitle.setText(DataHolder.getChildName());
        PhotoLoader.loadPhotoThumbnail(this,
                DataHolder.getChildImage(),
                logoImage);

        submit_btn.setOnClickListener(this);

        messageET = findViewById(R.id.send_chat_edit_text);

        // The keyboard's send action goes through the same click path as the send button, so the
        // same check and event apply.
        messageET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    submit_btn.performClick();
                    return true;
                }
                return false;
            }
        });

        // Registered in onResume and unregistered in onPause, so broadcasts sent while paused are
        // not received.
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(mBroadcastGetChatData);
        mIntentFilter.addAction(mWrongUserDataTeacher);

        closeReplyMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closingReplyMessage();
            }
        });
    }

    private void closingReplyMessage() {
        resendingLL.setVisibility(View.GONE);
        mailParent = null;
    }

    private void logout() {
        AppConfig.showToast("Something is wrong");
        finish();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(mBroadcastGetChatData)) {

                try {
                    // A new adapter is built from DataHolder on every broadcast. Any exception is
                    // only printed, so the screen stays open.
                    ListView chatListView = findViewById(R.id.chatRecyclerView);
                    TeacherChatLVAdapter adapter = new TeacherChatLVAdapter(TeacherChatActivity.this, DataHolder.getGetChat());
                    chatListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (intent.getAction().equals(mWrongUserDataTeacher)) {
                // Shows a toast and closes the screen.
                logout();
            }
        }
    };

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.send_chat_image_view: {
                // Logged before the empty check, so it fires even when nothing is sent.
                AmplitudeManager.sentChatMessageEvent();
                String message = messageET.getText().toString();
                // True means the text may be sent; otherwise an error is shown on the field and
                // nothing is sent.
                if (Validation.checkNull(message)) {
                    messageET.setText("");
                    insertChatCall(DataHolder.getTeacherId(), DataHolder.getChildId(), message, "teacher");
                } else {
                    messageET.setError("Empty message can't be send");
                }

                break;
            }
        }

    }

    private void insertChatCall(String idSender, String idReceiver, String message, final String senderType) {
        Log.e("__","__"+mailParent);
        // Sender and receiver ids are passed twice, swapped in the second pair. mailParent is null
        // unless replying. The registration id is empty if it is not stored.
        AppConfig.getLoadInterface().insertChatCall(idSender, idReceiver, message, senderType, idReceiver, idSender, mailParent,
                App.RegPref.getString(Constant.REG_ID, ""), "teacher").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    try {
                        HideKeyboard.hideKeyboardNotAlways(TeacherChatActivity.this);
                        String stringResponse = response.body().string();
                        JSONObject jsonResponse = new JSONObject(stringResponse);
                        // A status of "4" closes the screen, but the result check below still
                        // runs, so an error toast may follow.
                        if (jsonResponse.getString("status").equals("4")) {
                            logout();
                        }
                        if (!jsonResponse.getString("result").equals("successful")) {
                            AppConfig.showToast("error sending message");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    AppConfig.showToast("Server error");
                }

                // The input and reply banner are cleared whatever the outcome, so an unsent
                // message is not kept for retry.
                messageET.setText("");
                closingReplyMessage();

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                AppConfig.showToast("Error in sending message");
                messageET.setText("");
                closingReplyMessage();
            }
        });
    }

    /**
     * Makes the given message the reply target. The banner colour shows whether it came from the
     * first parent, the second, or neither.
     */
    public void sendMessageToParent(GetChatResponse message) {
        mailParent = message.getEmailParent();
        resendingLL.setVisibility(View.VISIBLE);
        resendingChatMessage.setText(message.getChatMessage());
        resendingTime.setText(message.getDate());
        if (message.getEmailParent().equals(DataHolder.getEmailParent())) {
            resendingLL.setBackgroundColor(getResources().getColor(R.color.parent1));
        } else if (message.getEmailParent().equals(DataHolder.getEmailParent2())){
            resendingLL.setBackgroundColor(getResources().getColor(R.color.parent2));
        } else {
            resendingLL.setBackgroundColor(getResources().getColor(R.color.parent_empty));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(mReceiver, mIntentFilter);
        // Started on every resume, since onPause stops it. The service's count is reset to 0 and
        // the chat type set to teacher before the service is started.
        GetChatService.count = 0;
        DataHolder.setChatType("teacher");
        startService(new Intent(this, GetChatService.class));

        messageET.requestFocus();
        // The keyboard is requested 500 ms after resume, once the field has focus.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(messageET, 0);
            }
        }, 500);
    }

    @Override
    public void onPause() {
        // The service runs only while this screen is in the foreground; it is stopped and the
        // receiver removed before super.onPause.
        stopService(new Intent(this, GetChatService.class));
        unregisterReceiver(mReceiver);
        HideKeyboard.hideKeyboardNotAlways(this);
        super.onPause();
    }
}
