/*
 * Recording output parameters: an on/off switch, a stream id and a duration, all stored as
 * strings.
 */
package com.evlevio.smarthome.viewer.bean.output;

import android.text.TextUtils;

public class RecordOutputParam {

    /**
     * 录像开关 1,用于开启录像 0,用于关闭录像
     */
    private String CtrlType;
    /**
     * 流id
     */
    private String StreamID;
    /**
     * 录像时长，为空或无法解析时为30
     */
    private String Duration;

    /**
     * True only for the exact string "1".
     */
    public boolean getCtrlType() {
        return "1".equals(CtrlType);
    }

    public void setCtrlType(boolean ctrlType) {
        this.CtrlType = ctrlType ? "1" : "0";
    }

    public String getStreamID() {
        return StreamID;
    }

    public void setStreamID(String streamID) {
        this.StreamID = streamID;
    }

    /**
     * Returns 30 when Duration is null or empty, and also when it does not parse, because value
     * starts at 30: "abc" gives 30 and "60" gives 60.
     */
    public int getDuration() {
        int value = 30;
        if (TextUtils.isEmpty(Duration))
            return 30;
        try {
            value = Integer.parseInt(Duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public void setDuration(int duration) {
        this.Duration = String.valueOf(duration);
    }
}
