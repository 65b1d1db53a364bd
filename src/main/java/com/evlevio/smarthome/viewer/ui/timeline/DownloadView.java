/*
 * Draws a translucent band over a vertical timeline to mark a selected download range, with a
 * duration label and a line at the band's moving edge. Callers pass positions through
 * setDownloadStartPos and then setDownloadEndPos; only the second one triggers a redraw.
 * setDuration supplies the label text, and clear resets all three values. onDraw anchors the band
 * at a fixed point below the vertical centre and extends it by the difference between the two
 * positions, so only their offset matters.
 */
package com.evlevio.smarthome.viewer.ui.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.evlevio.smarthome.viewer.R;

public class DownloadView extends View {

    private String TAG = "DownloadView";

    private float startPos;
    private float endPos;

    private Paint paint;
    private Paint textPaint;
    private Paint linePaint;

    private int width;
    private int height;

    private String time;

    public DownloadView(Context context) {
        super(context);
        init();
    }

    public DownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        paint = new Paint();
        textPaint = new Paint();
        linePaint = new Paint();

        paint.setColor(getResources().getColor(R.color.color_4BF5A623));
        textPaint.setColor(getResources().getColor(R.color.color_F5A623));
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_14));

        linePaint.setColor(getResources().getColor(R.color.color_F5A623));
        linePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dp_1));
    }

    /**
     * This does not invalidate, so a new start only shows once setDownloadEndPos or clear triggers
     * a redraw.
     */
    public void setDownloadStartPos(float startPos) {
        this.startPos = startPos;
        Log.e(TAG, "setDownloadStartPos startPos:" + startPos);

    }

    public void setDownloadEndPos(float endPos) {
        this.endPos = endPos;
        Log.e(TAG, "setDownloadEndPos endPos:" + endPos);
        invalidate();
    }

    /**
     * Only minutes and seconds are kept, and both wrap at 60. For example, 3725000 ms gives 3725
     * s, which is second 5 and minute 62 % 60 = 2. No redraw is requested here.
     */
    public void setDuration(long duration) {
        int secondReal = (int) (duration / 1000);
        int second = secondReal % 60;
        int minute = (secondReal / 60) % 60;
        time = String.format(getResources().getString(R.string.video_list_video_time_duration_label), minute, second);
    }

    public void clear() {
        startPos = 0;
        endPos = 0;
        time = "";
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // These are cached for onDraw and stay 0 until the first size change, so a band drawn
        // before layout has zero width.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        Log.e(TAG, "onSizeChanged: width:" + width + ",height:" + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Worked example with height 400, dp_45 taken as 45 px, startPos 300 and endPos 200:
        // startPosReal is 245 and endPosReal is 345, so the band spans 100 px below the anchor.
        float startPosReal = height / 2f + getResources().getDimensionPixelSize(R.dimen.dp_45);
        float endPosReal = startPos - endPos + startPosReal;
        canvas.drawRect(0, startPosReal, width, endPosReal, paint);
        if (!TextUtils.isEmpty(time)) {
            int stringHeight = (int) Math.abs(endPosReal - startPosReal);
            float textPos;
            // A band shorter than dp_20 gets its text dp_5 above its upper edge. A taller band
            // places the baseline three fifths of the way down from its upper edge, so 100 px
            // gives 60 + 245 = 305.
            if (stringHeight < getResources().getDimensionPixelSize(R.dimen.dp_20)) {
                if (startPosReal > endPosReal) {
                    textPos = endPosReal - getResources().getDimensionPixelSize(R.dimen.dp_5);
                } else {
                    textPos = startPosReal - getResources().getDimensionPixelSize(R.dimen.dp_5);
                }
            } else {
                if (startPosReal > endPosReal) {
                    textPos = (stringHeight * 3 / 5f) + endPosReal;
                } else {
                    textPos = (stringHeight * 3 / 5f) + startPosReal;
                }
            }

            canvas.drawText(time, width * 2 / 5f, textPos, textPaint);
        }
        // When the two positions coincide no edge line is drawn, and this includes the state after
        // clear.
        if (startPosReal != endPosReal) {
            canvas.drawLine(0, endPosReal, width, endPosReal, linePaint);
        }
    }
}
