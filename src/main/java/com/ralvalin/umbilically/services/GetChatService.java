/*
 * Runs a background loop that, while the static running flag is set, asks the chat endpoint every
 * three seconds for the conversation between the teacher and child held in DataHolder, and
 * broadcasts an intent when the list has grown. onStartCommand starts the single worker thread
 * created in onCreate; the thread calls pollChat, whose asynchronous callback compares the reply's
 * size with the static count from the previous poll. Reply statuses 2 and 4 become broadcasts
 * reporting a wrong registration id for a parent or a teacher. onDestroy interrupts the thread,
 * which ends the loop by clearing the same flag.
 */
package com.ralvalin.umbilically.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.ralvalin.umbilically.App;
import com.ralvalin.umbilically.teacher.responses.NewChatResponse;
import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.Constant;
import com.ralvalin.umbilically.util.DataHolder;
import com.ralvalin.umbilically.util.SharedPreferencesManager;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetChatService extends Service {
    private static String TAG = GetChatService.class.getSimpleName();

    /**
     * Static, so the start check, the loop and onDestroy all read one flag; it is cleared by
     * onDestroy or when the sleeping thread is interrupted.
     */
    public static boolean isRunning = false;
   /**
    * Size of the chat list on the previous successful poll; a broadcast goes out only when a reply
    * is longer, e.g. 5 entries after 4, not 4 again or fewer.
    */
   public static int count = 0;
    private MyThread mythread;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        // Only created here; the thread starts on the first onStartCommand.
        mythread = new MyThread();
    }

    @Override
    public synchronized void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Interrupting wakes the thread from its sleep, and its catch also clears the flag so the
        // while loop exits.
        if (isRunning) {
            mythread.interrupt();
            isRunning = false;
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.d(TAG, "onStart");
        // Repeated start requests while the loop runs do nothing, so only one thread polls.
        if (!isRunning) {
            isRunning = true;
            mythread.start();
        }

        // The system does not recreate the service after killing it, so polling stays stopped
        // until it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public synchronized void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    // Polls the chat endpoint every DELAY milliseconds while the service is running
    private class MyThread extends Thread {
        static final long DELAY = 3000;

        @Override
        public void run() {
            while (isRunning) {
                Log.d(TAG, "Running");
                try {
                    // pollChat only enqueues the request and returns, so the sleep sets the gap
                    // between requests, not between replies; slow replies can overlap.
                    pollChat();
                    Thread.sleep(DELAY);
                } catch (InterruptedException e) {
                    isRunning = false;
                    e.printStackTrace();
                }
            }
        }
    }

    private void pollChat() {

        System.out.println("__ChildId: " + DataHolder.getChildId() + "\nTeacherId: " + DataHolder.getTeacherId());

        Call<ResponseBody> chatCall;
        // The teacher chat sends no email; other chat types send the email read through
        // SharedPreferencesManager, with DataHolder's parent email as the third argument.
        if (DataHolder.getChatType().equals("teacher")) {
            chatCall = AppConfig.getLoadInterface().getChat(DataHolder.getTeacherId(),
                    DataHolder.getChildId(), DataHolder.getChatType(), null, App.RegPref.getString(Constant.REG_ID,""), getTypeOfUser());
        } else {
            String email = SharedPreferencesManager.getData(App.instance, SharedPreferencesManager.EMAIL_LOGIN, DataHolder.getEmailParent());
            chatCall = AppConfig.getLoadInterface().getChat(DataHolder.getTeacherId(),
                    DataHolder.getChildId(), DataHolder.getChatType(), email, App.RegPref.getString(Constant.REG_ID,""), getTypeOfUser());
        }

        chatCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        Gson gson = new Gson();
                        // The body can be read only once, so this one string feeds both the status
                        // check and the Gson mapping.
                        String json = response.body().string();

                        System.out.println("GET_CHAT_RESPONSE:" + json);
                        JSONObject jsonObject = new JSONObject(json);

                        if (jsonObject.getString("status").equals("1")) {
                            NewChatResponse chatResponse = gson.fromJson(json, NewChatResponse.class);

                            if(chatResponse.getResult().size() > count){
                                // The list itself is stored in DataHolder and the broadcast
                                // carries only an action name, so receivers read the messages from
                                // DataHolder.
                                DataHolder.setGetChat(chatResponse.getResult());
                                Intent intent = new Intent();
                                if(DataHolder.getChatType().equals("teacher")){
                                    intent.setAction("GetTeacherChatData");
                                    intent.putExtra("Data", "GetTeacherChatData");
                                }else{
                                    intent.setAction("GetParentChatData");
                                    intent.putExtra("Data", "GetParentChatData");
                                }
                                sendBroadcast(intent);
                            }
                            // Updated on every status 1 reply, so a shorter list lowers the
                            // baseline and later growth is reported again.
                            count = chatResponse.getResult().size();
                        }else if (jsonObject.getString("status").equals("2")) {
                            Intent intent = new Intent();
                            intent.setAction("WrongUserDataParent");
                            intent.putExtra("Data", "WrongRegId");
                            sendBroadcast(intent);
                        }else if (jsonObject.getString("status").equals("4")){
                            Intent intent = new Intent();
                            intent.setAction("WrongUserDataTeacher");
                            intent.putExtra("Data", "WrongRegId");
                            sendBroadcast(intent);

                        }
                    }
                } catch (Exception e) {
                    // Malformed JSON or a missing status key lands here, and the poll is skipped
                    // until the next cycle.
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
     * Any chat type other than teacher, including null, maps to parent.
     */
    private String getTypeOfUser() {
        if ("teacher".equals(DataHolder.getChatType()))
            return "teacher";
        else
            return "parent";
    }

}
