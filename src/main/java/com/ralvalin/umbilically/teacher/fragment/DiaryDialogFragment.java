/*
 * Non-cancelable yes/no dialog shown as a child of DiaryPagerFragment. It asks whether to keep
 * diary changes, with the message chosen by the isSend flag. Both buttons report the dialog's type
 * back to the parent, and only yes dismisses the dialog itself.
 */
package com.ralvalin.umbilically.teacher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ralvalin.umbilically.R;

public class DiaryDialogFragment extends DialogFragment {

    public static final String TAG = "DiaryDialogFragment";
    private static final String IS_SEND = "IS_SEND";
    private static final String TYPE = "TYPE";

    /**
     * Arguments survive recreation, which is why type and flag travel in the Bundle rather than in
     * fields.
     */
    public static DiaryDialogFragment newInstance(int type, boolean isSend) {

        DiaryDialogFragment fragment = new DiaryDialogFragment();

        Bundle b = new Bundle();
        b.putBoolean(IS_SEND, isSend);
        b.putInt(TYPE, type);
        fragment.setArguments(b);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflates without a parent, so the layout's root layout parameters are not applied.
        return LayoutInflater.from(requireContext()).inflate(R.layout.diary_dialog, null, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int style = STYLE_NO_TITLE;
        final int theme = android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth;
        // Style must be set in onCreate, before the dialog is built, to take effect.
        setStyle(style, theme);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Back presses and outside taps are ignored, so one of the two buttons must be used.
        setCancelable(false);

        TextView textView = getView().findViewById(R.id.text_info);
        textView.setText(getMessageText());

        TextView yesButton = getView().findViewById(R.id.button_yes);
        TextView noButton = getView().findViewById(R.id.button_no);

        // Falls back to CLOSING_FRAGMENT when no type was given. The same type is passed back to
        // the parent on both buttons.
        int type = getArguments().getInt(TYPE, DiaryPagerFragment.CLOSING_FRAGMENT);

        yesButton.setOnClickListener(new View.OnClickListener() {
            // getParentFragment must be a DiaryPagerFragment, or the cast fails when the button is
            // tapped.
            @Override
            public void onClick(View view) {
                ((DiaryPagerFragment) getParentFragment()).confirmDialog(type);
                dismiss();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            // Leaves closing the dialog to the parent, unlike the yes button, which dismisses it
            // here.
            @Override
            public void onClick(View view) {
                ((DiaryPagerFragment) getParentFragment()).dismissDialog(type);

            }
        });

    }

    /**
     * A true IS_SEND selects the save-as-draft text. A false or missing flag selects the
     * save-as-send text.
     */
    private String getMessageText() {
        boolean isSendFromActive = getArguments().getBoolean(IS_SEND, false);
        if(isSendFromActive) {
            return requireContext().getString(R.string.save_changes_as_draft);
        }
        return requireContext().getString(R.string.save_changes_as_send);
    }
}
