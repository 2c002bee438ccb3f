/*
 * Wheel picker that takes every touch event itself, so a disabled picker stays still and the touch
 * reaches no parent view.
 */
package com.quarinex.smartiot.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.aigestudio.wheelpicker.WheelPicker;

public class AqiWheelPicker extends WheelPicker {
    public AqiWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled the event is swallowed without scrolling; returning true keeps touches
        // from reaching the parent.
        if (!isEnabled())return true;
        super.onTouchEvent(event);
        return true;
    }
}
