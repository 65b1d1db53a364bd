/*
 * Holds recording settings: four are returned as stored strings and only Duration is converted.
 */
package com.evlevio.smarthome.viewer.bean.prop;

public class RecordProp {
    private String Status;
    private String RecordLoop;
    private String RecordFull;
    private String StreamID;
    private String Duration;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getRecordLoop() {
        return RecordLoop;
    }

    public void setRecordLoop(String recordLoop) {
        RecordLoop = recordLoop;
    }

    public String getRecordFull() {
        return RecordFull;
    }

    public void setRecordFull(String recordFull) {
        RecordFull = recordFull;
    }

    public String getStreamID() {
        return StreamID;
    }

    public void setStreamID(String streamID) {
        StreamID = streamID;
    }

    /**
     * Duration has no initial value, so until setDuration is called parseInt sees null and this
     * prints the stack trace and returns 6. Any non-integer text also gives 6.
     */
    public int getDuration() {
        int result = 6;
        try {
            result = Integer.parseInt(Duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setDuration(int duration) {
        Duration = String.valueOf(duration);
    }
}
