/*
 * Stand-in written for this project for the SegmentedControl library
 * (segmented_control.widget.custom.android.com.segmentedcontrol), which no registry here serves.
 * Only the members the app calls. A horizontal row of segments: one TextView per entry of
 * android:entries, and/or the child views written inside it in the layout. Nothing is selected
 * until a segment is set or tapped. A tap on another segment first asks the request listener
 * (while the old selection is still current) and moves the selection when it returns true.
 */
package segmented_control.widget.custom.android.com.segmentedcontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import segmented_control.widget.custom.android.com.segmentedcontrol.listeners.OnSegmentSelectRequestListener;

public class SegmentedControl extends LinearLayout {
    private int selected = -1;
    private OnSegmentSelectRequestListener requestListener;

    public SegmentedControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] entries = a.getTextArray(0);
        a.recycle();
        if (entries != null) {
            for (CharSequence entry : entries) {
                TextView segment = new TextView(context);
                segment.setText(entry);
                segment.setGravity(Gravity.CENTER);
                int pad = (int) (8 * getResources().getDisplayMetrics().density);
                segment.setPadding(pad, pad, pad, pad);
                addView(segment, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position != selected
                            && (requestListener == null || requestListener.onSegmentSelectRequest(position))) {
                        setSelectedSegment(position);
                    }
                }
            });
        }
        showSelection();
    }

    public void setSelectedSegment(int position) {
        selected = position;
        showSelection();
    }

    public int getSelectedAbsolutePosition() {
        return selected;
    }

    public void setOnSegmentSelectRequestListener(OnSegmentSelectRequestListener listener) {
        requestListener = listener;
    }

    private void showSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            View segment = getChildAt(i);
            segment.setSelected(i == selected);
            segment.setBackgroundColor(i == selected ? Color.DKGRAY : Color.LTGRAY);
            if (segment instanceof TextView) {
                ((TextView) segment).setTextColor(i == selected ? Color.WHITE : Color.BLACK);
            }
        }
    }
}
