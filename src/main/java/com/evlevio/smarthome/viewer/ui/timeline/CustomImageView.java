/*
 * Shows images like a standard ImageView, except that an exception thrown while drawing is caught
 * and logged instead of leaving the draw pass.
 */
package com.evlevio.smarthome.viewer.ui.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evlevio.smarthome.viewer.api.ZJLog;

public class CustomImageView extends ImageView {

    private final String TAG = "CustomImageView";
    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Catching here stops the exception at this view, so the frame is drawn without this image
        // for that pass.
        try {
            super.onDraw(canvas);
        }catch (Exception e){
            ZJLog.e(TAG,"onDraw error:"+e.toString());
            e.printStackTrace();
        }

    }
}
