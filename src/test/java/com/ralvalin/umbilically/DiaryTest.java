package com.ralvalin.umbilically;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import com.ralvalin.umbilically.util.AppConfig;
import com.ralvalin.umbilically.util.LoadInterface;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import retrofit2.Retrofit;

import standin.StandInServer;

/** Issue 6: the daily diary, filled and sent by the teacher and read by the parent. */
public class DiaryTest extends JobTest {

    @Before
    public void callbacksOnMainThread() throws Exception {
        answerOnMainThread();
    }

    /**
     * Retrofit runs its callbacks on the main thread on Android only (it checks the VM's name);
     * under Robolectric it would run them on OkHttp's threads. This rebuilds the app's Retrofit
     * with the main looper as its callback executor, as on a device.
     */
    static void answerOnMainThread() throws Exception {
        AppConfig.getLoadInterface();
        Field retrofitField = AppConfig.class.getDeclaredField("retrofit");
        retrofitField.setAccessible(true);
        Retrofit retrofit = ((Retrofit) retrofitField.get(null)).newBuilder()
                .callbackExecutor(new Handler(Looper.getMainLooper())::post).build();
        retrofitField.set(null, retrofit);
        Field interfaceField = AppConfig.class.getDeclaredField("loadInterface");
        interfaceField.setAccessible(true);
        interfaceField.set(null, retrofit.create(LoadInterface.class));
    }

    @Test
    public void teacherFillsAndSendsDiary() throws Exception {
        Activity home = startAsTeacher("anna@school.example", "diary1234");
        openDiary(home, 0);
        String[] answers = {"Happy", "Always", "All", "Half", "All", "None"};
        for (int i = 0; i < answers.length; i++) {
            choose(home, i, answers[i]);
        }
        click(home, R.id.plus);
        click(home, R.id.plus);
        click(home, R.id.tv_add_template);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        click(home, R.id.save_BT);

        assertEquals(View.VISIBLE, row(home, R.id.teacher_diary_RV, 0).findViewById(R.id.diary_sent).getVisibility());
        JsonObject diary = server.first("diaries", "child_id", "101");
        assertEquals("1", diary.get("is_send").getAsString());
        assertEquals("Lucy had a lovely day today.", diary.get("notes").getAsString());
        assertEquals("2", diary.get("diaper_count").getAsString());
        assertEquals("Happy", diary.get("feeling").getAsString());
        assertEquals("None", diary.get("lunch").getAsString());
        assertEquals(StandInServer.today(), diary.get("date").getAsString());
    }

    /** Opens today's diary of the child at this place of the overview. */
    private static void openDiary(Activity home, int position) {
        click(home, R.id.diaryLL);
        row(home, R.id.teacher_diary_RV, position).performClick();
        settle();
    }

    private static View row(Activity activity, int listId, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = activity.findViewById(listId);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks the option with this text in the diary form's row. */
    private static void choose(Activity activity, int position, String option) {
        RadioGroup group = row(activity, R.id.list, position).findViewById(R.id.radioGroup);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (button.getText().toString().equals(option)) {
                button.performClick();
            }
        }
    }
}
