/*
 * Drives both chat screens and the teacher's chat landing. GetChatService is started by hand from
 * the intent the screen queued, and the looper is settled until the ListView shows the expected
 * count. Messages are seeded by calling insertChatCall with the same arguments each screen uses,
 * and the screens then read them from the server's chats table. poller holds the running service
 * and teacherScreen holds the teacher screen's controller, so tests can destroy, pause and resume
 * them. The order is: open the screen, call startPolling, then wait with nextPoll.
 */
package com.ralvalin.umbilically;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralvalin.umbilically.parent.activity.ChatActivity;
import com.ralvalin.umbilically.services.GetChatService;
import com.ralvalin.umbilically.teacher.activities.TeacherChatActivity;
import com.ralvalin.umbilically.util.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;


import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The chat between the teacher and the parents. */
public class ChatTest extends JobTest {
    /**
     * Stays null when no screen queued GetChatService. startPolling overwrites it, so a running
     * service must be destroyed before another screen is opened.
     */
    private ServiceController<GetChatService> poller;
    /**
     * Kept so a test can pause and resume the teacher's chat screen.
     */
    private ActivityController<TeacherChatActivity> teacherScreen;


    @After
    public void stopPolling() {
        // Destroys the service that was started last, if there was one.
        if (poller != null) {
            poller.destroy();
        }
    }

    @Test
    public void teacherOpensChildFromRowAndSendsMessage() throws Exception {
        // Row 1 of the child list is Lucy Green, child 101.
        TeacherChatActivity chat = openTeacherChat(R.id.inti_child_RV, 1);
        assertEquals("Lucy Green", text(chat.getWindow().getDecorView(), R.id.toolbar_title));

        type(chat, R.id.send_chat_edit_text, "Lucy painted today");
        click(chat, R.id.send_chat_image_view);
        nextPoll(() -> shown(chat) == 1);

        View row = rows(chat).get(0);
        // A message the viewer sent shows in the sender box. The other side's messages show in the
        // receiver box.
        assertEquals(View.VISIBLE, row.findViewById(R.id.sender_chat_box).getVisibility());
        assertEquals("Lucy painted today", text(row, R.id.sender_chat_message));
        JsonObject stored = server.first("chats", "chat_message", "Lucy painted today");
        assertEquals("101", stored.get("child_id").getAsString());
        assertEquals("1", stored.get("sender_id").getAsString());
    }

    @Test
    public void parentSeesTeacherMessageAndAnswersAndTeacherSeesAnswer() throws Exception {
        teacherSends("101", "Lucy painted today");
        ChatActivity parentChat = openParentChat("101", "mary@home.example");
        View teacherRow = rows(parentChat).get(0);
        assertEquals(View.VISIBLE, teacherRow.findViewById(R.id.receiver_chat_box).getVisibility());
        assertEquals("Lucy painted today", text(teacherRow, R.id.receiver_chat_message));

        type(parentChat, R.id.send_chat_edit_text, "Thank you!");
        click(parentChat, R.id.send_chat_image_view);
        nextPoll(() -> shown(parentChat) == 2);
        assertEquals(View.VISIBLE, rows(parentChat).get(1).findViewById(R.id.sender_chat_box).getVisibility());
        // Destroyed before the teacher's screen starts its own service.
        poller.destroy();

        // Row 0 of the conversation list is the only conversation, the one for child 101.
        TeacherChatActivity teacherChat = openTeacherChat(R.id.chat_history_RV, 0);
        View answer = rows(teacherChat).get(1);
        assertEquals(View.VISIBLE, answer.findViewById(R.id.receiver_chat_box).getVisibility());
        assertEquals("Thank you!", text(answer, R.id.receiver_chat_message));
        assertEquals("mary@home.example", server.first("chats", "chat_message", "Thank you!").get("email_parent").getAsString());
    }

    @Test
    public void landingShowsConversationWithItsLastMessage() throws Exception {
        teacherSends("102", "Max lost a glove");
        parentSends("102", "tom@home.example", "We will look for it");
        Activity home = startAsTeacher("anna@school.example", "diary1234");
        click(home, R.id.chatLL);

        View conversation = row(home, R.id.chat_history_RV, 0);
        assertEquals("Max Hill", text(conversation, R.id.child_name_TV));
        assertEquals("We will look for it", text(conversation, R.id.last_msg_TV));
        // Two messages for child 102 still give one conversation row, showing the later message.
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.chat_history_RV)).getAdapter().getItemCount());
    }

    @Test
    public void teacherRepliesToParentWithTheParentsEmail() throws Exception {
        parentSends("101", "mary@home.example", "Is the trip on Friday?");
        TeacherChatActivity chat = openTeacherChat(R.id.chat_history_RV, 0);

        // Quotes the parent's message above the input. Sending replies to that parent's email and
        // hides the quote.
        rows(chat).get(0).findViewById(R.id.reply_parent).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.resending_message).getVisibility());
        assertEquals("Is the trip on Friday?", text(chat.getWindow().getDecorView(), R.id.resending_chat_message));
        type(chat, R.id.send_chat_edit_text, "Yes, at nine");
        click(chat, R.id.send_chat_image_view);

        JsonObject reply = server.first("chats", "chat_message", "Yes, at nine");
        assertEquals("mary@home.example", reply.get("email_parent").getAsString());
        assertEquals("1", reply.get("sender_id").getAsString());
        assertEquals(View.GONE, chat.findViewById(R.id.resending_message).getVisibility());
    }

    @Test
    public void teacherSendsToAllAndEachParentSeesIt() throws Exception {
        Activity home = startAsTeacher("anna@school.example", "diary1234");
        click(home, R.id.chatLL);
        // Row 0 of the child list opens the send-to-all dialog rather than a chat.
        row(home, R.id.inti_child_RV, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_text)).setText("No school on Monday");
        dialog.findViewById(R.id.send_message).performClick();
        settle();
        assertEquals("Message sent to all", lastToast());

        // Each entry is a child id and that child's parent email, and each parent should see the
        // same message.
        String[][] parents = {{"101", "mary@home.example"}, {"102", "tom@home.example"}, {"103", "sara@home.example"}};
        for (String[] parent : parents) {
            ChatActivity chat = openParentChat(parent[0], parent[1]);
            assertEquals("No school on Monday", text(rows(chat).get(0), R.id.receiver_chat_message));
            poller.destroy();
        }
    }

    @Test
    public void emptyMessageIsRefusedOnBothSides() throws Exception {
        TeacherChatActivity teacherChat = openTeacherChat(R.id.inti_child_RV, 1);
        // Nothing has been typed, so the field shows an error and nothing is stored. The table is
        // still empty after both tries.
        click(teacherChat, R.id.send_chat_image_view);
        assertEquals("Empty message can't be send", ((EditText) teacherChat.findViewById(R.id.send_chat_edit_text)).getError().toString());
        poller.destroy();

        ChatActivity parentChat = openParentChat("101", "mary@home.example");
        click(parentChat, R.id.send_chat_image_view);
        assertEquals("Empty message can't be send", ((EditText) parentChat.findViewById(R.id.send_chat_edit_text)).getError().toString());
        assertEquals(0, server.table("chats").size());
    }

    @Test
    public void parentChatClosesWhenTheServerRefusesTheUser() throws Exception {
        teacherSends("101", "Lucy painted today");
        ChatActivity chat = openParentChat("101", "mary@home.example");
        // The parent's sign-in email no longer belongs to the child: getChat answers status "2".
        server.first("children", "child_id", "101").addProperty("email", "new@home.example");
        // The next poll receives status "2" and closes the screen.
        nextPoll(chat::isFinishing);

        assertTrue(chat.isFinishing());
        assertEquals("Something is wrong", lastToast());
    }

    @Test
    public void teacherChatUpdatesAgainWhenTheTeacherComesBack() throws Exception {
        TeacherChatActivity chat = openTeacherChat(R.id.inti_child_RV, 1);
        // The test pauses the screen and then ends the service itself.
        teacherScreen.pause();
        // The platform ends the service that the screen stops on pause.
        poller.destroy();
        parentSends("101", "mary@home.example", "See you at three");
        teacherScreen.resume();
        // Resuming queues a new start of the service, which startPolling picks up.
        startPolling();
        nextPoll(() -> shown(chat) == 1);

        assertEquals(1, shown(chat));
        assertEquals("See you at three", text(rows(chat).get(0), R.id.receiver_chat_message));
    }

    // ---- helpers ----

    /** The teacher opens the chat landing and taps a row of one of its two lists. */
    private TeacherChatActivity openTeacherChat(int list, int position) throws Exception {
        Activity home = startAsTeacher("anna@school.example", "diary1234");
        click(home, R.id.chatLL);
        row(home, list, position).performClick();
        // Robolectric does not launch started activities, so the screen is built from the intent
        // the landing started.
        teacherScreen = Robolectric.buildActivity(TeacherChatActivity.class, shadowOf(App.instance).getNextStartedActivity()).setup();
        settle();
        startPolling();
        return teacherScreen.get();
    }

    /** The parent signs in for a child and opens the chat card of the home. */
    private ChatActivity openParentChat(String childId, String email) throws Exception {
        Activity home = startAsParent(childId, email);
        click(home, R.id.chat_item);
        ChatActivity chat = next();
        startPolling();
        return chat;
    }

    /**
     * Runs GetChatService as the platform would for the screen's startService, if the screen
     * started it; it polls at once.
     */
    private void startPolling() {
        Intent started = shadowOf(App.instance).getNextStartedService();
        // getNextStartedService removes intents from the queue, so this skips any other services
        // until it finds GetChatService or the queue runs out.
        while (started != null && !started.getComponent().getClassName().equals(GetChatService.class.getName())) {
            started = shadowOf(App.instance).getNextStartedService();
        }
        if (started == null) {
            return;
        }
        // Starts the command with flags 0 and start id 1, the way the platform delivers a first
        // start.
        poller = Robolectric.buildService(GetChatService.class, started).create().startCommand(0, 1);
        settle();
    }

    /**
     * Waits for GetChatService's next poll. It polls every 3 s on its own thread with Thread.sleep,
     * which Robolectric's clock does not drive, so this runs the looper until the poll is shown.
     */
    private static void nextPoll(BooleanSupplier shown) {
        // Caps the wait at 10 s of wall-clock time. If the condition never holds, this returns and
        // the next assertion fails.
        long end = System.currentTimeMillis() + 10000;
        while (!shown.getAsBoolean() && System.currentTimeMillis() < end) {
            settle();
        }
    }

    /** A message sent earlier from the teacher's chat screen (TeacherChatActivity's call). */
    private void teacherSends(String childId, String message) throws Exception {
        // A teacher's message has sender "1" and the child as receiver, with no parent email.
        AppConfig.getLoadInterface().insertChatCall("1", childId, message, "teacher", childId, "1", null, "", "teacher").execute();
    }

    /** A message sent earlier from the parent's chat screen (ChatActivity's call). */
    private void parentSends(String childId, String email, String message) throws Exception {
        // A parent's message swaps sender and receiver compared with the teacher's call and
        // carries the parent's email.
        AppConfig.getLoadInterface().insertChatCall(childId, "1", message, "parent", childId, "1", email, "", "parent").execute();
    }

    private static int shown(Activity chat) {
        ListView list = chat.findViewById(R.id.chatRecyclerView);
        // Before the first poll sets an adapter, the count is 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static List<View> rows(Activity chat) {
        ListView list = chat.findViewById(R.id.chatRecyclerView);
        // Lays out the list first. getChildCount covers only laid-out rows, so only visible
        // messages are returned.
        layout(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static View row(Activity activity, int list, int position) {
        RecyclerView recycler = activity.findViewById(list);
        layout(recycler);
        // Throws for a position that is not laid out, because findViewHolderForAdapterPosition
        // returns null there.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }
}
