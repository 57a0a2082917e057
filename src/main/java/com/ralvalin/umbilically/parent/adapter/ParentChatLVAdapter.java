/*
 * Renders chat messages as bubbles in a ListView row by row. A message whose sender id equals its
 * child id goes in the sender box, and any other message goes in the receiver box. Rows come back
 * through convertView, so every call resets the reply area, the bubble backgrounds and the
 * visibility of both boxes.
 */
package com.ralvalin.umbilically.parent.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.teacher.responses.GetChatResponse;

import java.util.List;

public class ParentChatLVAdapter extends BaseAdapter {

    /**
     * Static, so it is shared by all instances and replaced by each constructor call; the
     * constructor sets it before any getView can run.
     */
    private static LayoutInflater inflater;

    private Activity activity;
    private List<GetChatResponse> results;

    public ParentChatLVAdapter(Activity activity, List<GetChatResponse> results) {
        this.activity = activity;
        this.results = results;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the message model.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the row the ListView hands back and inflates item_chat only when there is none;
        // it is inflated with no parent, so the root's layout_ attributes are not applied.
        View vi = convertView;
        if (vi == null)
            vi = inflater.inflate(R.layout.item_chat, null);
        // Hidden on every call, new or reused row.
        vi.findViewById(R.id.reply_parent).setVisibility(View.GONE);

        LinearLayout receiverChatBox = vi.findViewById(R.id.receiver_chat_box);
        TextView receiverChatMessage = vi.findViewById(R.id.receiver_chat_message);
        TextView receiveTime = vi.findViewById(R.id.receive_time);

        LinearLayout senderChatBox = vi.findViewById(R.id.sender_chat_box);
        TextView senderChatMessage = vi.findViewById(R.id.sender_chat_message);
        TextView sendTime = vi.findViewById(R.id.send_time);

        // Both bubble backgrounds are set on every call, whichever side the message ends up on.
        vi.findViewById(R.id.sender_box).setBackgroundResource(R.drawable.chat_bubble_parent);
        vi.findViewById(R.id.receiver_text_box).setBackgroundResource(R.drawable.chat_bubble_sender);


        GetChatResponse model = results.get(position);
        // Any exception while reading the model, such as a null sender id, is logged, and the row
        // is returned showing whatever its views held before.
        try {

            // Messages sent by the child's side are shown as outgoing
            if (model.getSenderId().equals(model.getChildId())) {
                // Both boxes are set each time, since a reused row may have shown a message from
                // the other side.
                senderChatBox.setVisibility(View.VISIBLE);
                receiverChatBox.setVisibility(View.GONE);
                senderChatMessage.setText(model.getChatMessage());
                sendTime.setText(model.getDate());
            } else {
                receiverChatBox.setVisibility(View.VISIBLE);
                senderChatBox.setVisibility(View.GONE);
                receiverChatMessage.setText(model.getChatMessage());
                receiveTime.setText(model.getDate());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vi;
    }
}
