/*
 * Stand-in written for this project for the DiscreteSeekBar library
 * (org.adw.library.widgets.discreteseekbar), which no registry here serves. Only the members the
 * app calls, on top of android.widget.SeekBar: its range comes from android:max (the app's bars
 * use 0..2), and the indicator text set through setIndicatorFormatter is drawn on the thumb.
 */
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class DiscreteSeekBar extends SeekBar {
    private String indicator;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicatorPaint.setColor(Color.BLACK);
        indicatorPaint.setTextAlign(Paint.Align.CENTER);
        indicatorPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    public void setOnProgressChangeListener(final OnProgressChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(DiscreteSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(DiscreteSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(DiscreteSeekBar.this);
            }
        });
    }

    /**
     * The string is drawn verbatim on the thumb in this stub, whereas the library treats it as a
     * format pattern filled with the current value and shows it in a floating indicator bubble.
     */
    public void setIndicatorFormatter(String formatter) {
        indicator = formatter;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicator != null && getThumb() != null) {
            Rect thumb = getThumb().getBounds();
            float x = getPaddingLeft() - getThumbOffset() + thumb.exactCenterX();
            float y = getPaddingTop() + thumb.exactCenterY() - (indicatorPaint.descent() + indicatorPaint.ascent()) / 2;
            canvas.drawText(indicator, x, y, indicatorPaint);
        }
    }
}
