/*
 * Stand-in written for this project for the SegmentedControl library
 * (segmented_control.widget.custom.android.com.segmentedcontrol), which no registry here serves.
 * Asked before a tapped segment becomes selected; returning true lets the selection move.
 */
package segmented_control.widget.custom.android.com.segmentedcontrol.listeners;

public interface OnSegmentSelectRequestListener {
    boolean onSegmentSelectRequest(int position);
}
