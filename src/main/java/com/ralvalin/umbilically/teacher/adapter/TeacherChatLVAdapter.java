/*
 * Renders a chat thread for a ListView, one message per row; each row holds both a sent and a
 * received bubble, and only one of them is shown. A message counts as sent when its sender id
 * equals its teacher id. The parent email then picks either a colour for the sent bubble's marker
 * or a background for the received bubble, matched against the two parent emails held in
 * DataHolder. Each row's reply button hands its message to
 * TeacherChatActivity.sendMessageToParent.
 */
package com.ralvalin.umbilically.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.teacher.activities.TeacherChatActivity;
import com.ralvalin.umbilically.teacher.responses.GetChatResponse;
import com.ralvalin.umbilically.util.DataHolder;

import java.util.List;

public class TeacherChatLVAdapter extends BaseAdapter {

    private TeacherChatActivity activity;
    private LayoutInflater inflater = null;
    private List<GetChatResponse> results;


    public TeacherChatLVAdapter(TeacherChatActivity activity, List<GetChatResponse> results) {
        this.activity = activity;
        this.results = results;
        // The inflater is fetched once from the activity and reused for every new row.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return results.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are reused through convertView, but the views are looked up again on every call. Each
     * branch sets the visibility of both bubbles, so a recycled row never shows both.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so the layout width and height set on item_chat's root view
            // are not applied.
            convertView = inflater.inflate(R.layout.item_chat, null);
        }
        final LinearLayout receiverChatBox = convertView.findViewById(R.id.receiver_chat_box);
        final LinearLayout receiverTextBox = convertView.findViewById(R.id.receiver_text_box);
        final TextView receiverChatMessage = convertView.findViewById(R.id.receiver_chat_message);
        final TextView receiverTime = convertView.findViewById(R.id.receive_time);
        final LinearLayout senderChatBox = convertView.findViewById(R.id.sender_chat_box);
        final TextView senderChatMessage = convertView.findViewById(R.id.sender_chat_message);
        final TextView sendTime = convertView.findViewById(R.id.send_time);
        GetChatResponse message = results.get(position);
        ImageButton reply = convertView.findViewById(R.id.reply_parent);
        ImageView messageDetector = convertView.findViewById(R.id.message_detector);
        // A new listener is created on every call and captures this position, so a recycled row
        // replies to the message it now shows.
        reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.sendMessageToParent(results.get(position));
            }
        });

        String emailParent = message.getEmailParent();
        try {
            if (message.getSenderId().equals(message.getTeacherId())) {
                senderChatBox.setVisibility(View.VISIBLE);
                receiverChatBox.setVisibility(View.GONE);
                senderChatMessage.setText(message.getChatMessage());
                sendTime.setText(message.getDate());
                // For sent messages, an empty email or one of neither stored parent uses
                // parent_empty, and the first and second parent each have their own detector color.
                if (emailParent.equals("")) {
                    messageDetector.setBackgroundColor(activity.getResources().getColor(R.color.parent_empty));
                } else if (emailParent.equals(DataHolder.getEmailParent())) {
                    messageDetector.setBackgroundColor(activity.getResources().getColor(R.color.parent1_message_detector));
                } else if (emailParent.equals(DataHolder.getEmailParent2())) {
                    messageDetector.setBackgroundColor(activity.getResources().getColor(R.color.parent2_message_detector));
                } else {
                    messageDetector.setBackgroundColor(activity.getResources().getColor(R.color.parent_empty));
                }
            } else {
                // For received messages, a message from the first or second stored parent gets
                // that parent's bubble background, and any other email gets chat_parent_empty.
                // Unlike the sent branch, this branch leaves the marker colour unchanged.
                receiverChatBox.setVisibility(View.VISIBLE);
                senderChatBox.setVisibility(View.GONE);
                receiverChatMessage.setText(message.getChatMessage());
                receiverTime.setText(message.getDate());
                if (emailParent.equals(DataHolder.getEmailParent())) {
                    receiverTextBox.setBackgroundResource(R.drawable.chat_parent1);
                } else if (emailParent.equals(DataHolder.getEmailParent2())) {
                    receiverTextBox.setBackgroundResource(R.drawable.chat_parent2);
                }else{
                    receiverTextBox.setBackgroundResource(R.drawable.chat_parent_empty);
                }
            }
        } catch (Exception e) {
            // Any exception in the branches above, such as one from a null sender id, is printed,
            // and the row is returned filled only as far as it got.
            e.printStackTrace();
        }
        return convertView;
    }
}
