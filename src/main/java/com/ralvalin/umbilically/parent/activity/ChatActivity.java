package com.ralvalin.umbilically.parent.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvalin.umbilically.App;
import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.adapter.ParentChatLVAdapter;
import com.ralvalin.umbilically.services.GetChatService;
import com.ralvalin.umbilically.util.AmplitudeManager;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.Constant;
import com.ralvalin.umbilically.util.DataHolder;
import com.ralvalin.umbilically.util.HideKeyboard;
import com.ralvalin.umbilically.util.SharedPreferencesManager;
import com.ralvalin.umbilically.util.Validation;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Chat screen for the parent with the child's teacher, the counterpart of TeacherChatActivity.
 * Messages are sent from the child id to the teacher id, so ParentChatLVAdapter shows them on the
 * sender side; the list is redrawn from GetChatService broadcasts while the screen is resumed.
 */
public class ChatActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText messageET;
    private IntentFilter mIntentFilter;
    public static final String mBroadcastGetChatData = "GetParentChatData";
    public static final String mWrongUserDataParent = "WrongUserDataParent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_chat);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatActivity.super.onBackPressed();
            }
        });

        AmplitudeManager.openedChatEvent();
        ImageView submit_btn = findViewById(R.id.send_chat_image_view);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(DataHolder.getParentLoginResponse().getResult().getTeachername());

        submit_btn.setOnClickListener(this);

        messageET = findViewById(R.id.send_chat_edit_text);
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

        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(mBroadcastGetChatData);
        mIntentFilter.addAction(mWrongUserDataParent);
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
                    ListView chatListView = findViewById(R.id.chatRecyclerView);
                    ParentChatLVAdapter adapter = new ParentChatLVAdapter(ChatActivity.this, DataHolder.getGetChat());
                    chatListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (intent.getAction().equals(mWrongUserDataParent)) {
                logout();
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_chat_image_view: {
                AmplitudeManager.sentChatMessageEvent();
                String message = messageET.getText().toString();
                if (Validation.checkNull(message)) {
                    messageET.setText("");
                    insertChatCall(message);
                } else {
                    messageET.setError("Empty message can't be send");
                }
                break;
            }
        }
    }

    private void insertChatCall(String message) {
        String email = SharedPreferencesManager.getData(App.instance, SharedPreferencesManager.EMAIL_LOGIN, DataHolder.getEmailParent());
        // Sender is the child's side, receiver the teacher; then the child and teacher ids, the
        // parent's sign-in email, the registration id and the user type.
        AppConfig.getLoadInterface().insertChatCall(DataHolder.getChildId(), DataHolder.getTeacherId(), message, "parent",
                DataHolder.getChildId(), DataHolder.getTeacherId(), email,
                App.RegPref.getString(Constant.REG_ID, ""), "parent").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        HideKeyboard.hideKeyboardNotAlways(ChatActivity.this);
                        JSONObject jsonResponse = new JSONObject(response.body().string());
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
                messageET.setText("");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                AppConfig.showToast("Error in sending message");
                messageET.setText("");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(mReceiver, mIntentFilter);
        // Started on every resume, since onPause stops it. Any chat type other than "teacher"
        // makes GetChatService poll as the parent; count 0 makes the first poll redraw the list.
        GetChatService.count = 0;
        DataHolder.setChatType("parent");
        startService(new Intent(this, GetChatService.class));
    }

    @Override
    public void onPause() {
        // Polling runs only while this screen is in the foreground.
        stopService(new Intent(this, GetChatService.class));
        unregisterReceiver(mReceiver);
        HideKeyboard.hideKeyboardNotAlways(ChatActivity.this);
        super.onPause();
    }
}
