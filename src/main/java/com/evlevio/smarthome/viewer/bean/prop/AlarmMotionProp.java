/*
 * Holds a device's alarm detection settings as five raw JSON sections (Motion, Human, Face, EBike,
 * Fence) and lets callers edit them through typed beans. For Motion, Human and Face, each edit
 * first asks the matching isXTrace method whether the section's JSON text contains "Trace". It
 * then parses the raw JSON into either the trace bean or the plain bean, caches that bean and
 * edits the cached copy. getProp later rebuilds one JSON object, writing each section from its
 * cached bean when one exists and from the raw JSON otherwise. The raw JSON must be set first,
 * because each status, trace, sensitivity, interval, active-time and discern-flag setter does
 * nothing while its section is null.
 */
package com.evlevio.smarthome.viewer.bean.prop;

import android.text.TextUtils;

import com.evlevio.smarthome.viewer.util.JsonSerializer;
import com.google.gson.JsonObject;

public class AlarmMotionProp {


    /**
     * Raw JSON for each section as received. A null section is turned into "" by the string
     * getters, and getProp then leaves it out unless a cached bean exists.
     */
    private JsonObject Motion;
    private JsonObject Human;
    private JsonObject Face;
    private JsonObject EBike;
    private JsonObject Fence;

    /**
     * Cached beans are filled on the first edit and reused afterwards, so several edits to one
     * section build up in the same object.
     */
    private MotionNBean motionNBean;
    private MotionTraceBean motionTraceBean;

    private HumanNBean humanNBean;
    private HumanTraceBean humanTraceBean;

    private FaceNBean faceNBean;
    private FaceTraceBean faceTraceBean;

    private EBikeNBean eBikeNBean;

    private FenceProp fenceBean;

    /**
     * Last computed trace flags. They start false and are refreshed only when the section's JSON
     * is non-empty.
     */
    private boolean isMotionTrace = false;
    private boolean isHumanTrace = false;
    private boolean isFaceTrace = false;

    // A config that mentions "Trace" is handled with the trace bean variant
    public boolean isMotionTrace() {
        // When Motion is null, getMotion gives "", so the check is skipped and the flag from an
        // earlier call (or false) is returned. The match runs on the whole JSON text, so "Trace"
        // in any key or value counts.
        if(!getMotion().isEmpty()){
            isMotionTrace = getMotion().contains("Trace");
        }
        return isMotionTrace;
    }

    /**
     * Same rule as isMotionTrace, applied to the Human JSON text.
     */
    public boolean isHumanTrace() {
        if(!getHuman().isEmpty()){
            isHumanTrace = getHuman().contains("Trace");
        }
        return isHumanTrace;
    }

    /**
     * Same rule again for the Face JSON text. The stored flag stays as it was while Face is null.
     */
    public boolean isFaceTrace() {
        if(!getFace().isEmpty()){
            isFaceTrace = getFace().contains("Trace");
        }
        return isFaceTrace;
    }

    /**
     * getEBike returns "" rather than null when unset, so this check always passes and parsing is
     * tried whenever nothing is cached yet. Once a bean is cached, later calls return that same
     * bean.
     */
    public EBikeNBean geteBikeNBean() {
        if(getEBike()!=null){
            if(eBikeNBean==null)
                eBikeNBean = JsonSerializer.deSerialize(getEBike(),EBikeNBean.class);
        }
        return eBikeNBean;
    }

    /**
     * Same caching rule as geteBikeNBean. setFence also fills this cache, so a bean usually exists
     * already once the fence JSON has been set.
     */
    public FenceProp getFenceBean() {
        if(getFence()!=null){
            if(fenceBean==null)
                fenceBean = JsonSerializer.deSerialize(getFence(),FenceProp.class);
        }
        return fenceBean;
    }

    /**
     * Returns the JSON text, or "" when unset. The callers in this class treat the empty string as
     * "section absent".
     */
    public String getMotion() {
        if(Motion!=null) {
            return Motion.toString();
        }
        return "";
    }

    /**
     * Parses a new bean from the raw Motion JSON on every call, separate from the cached
     * motionNBean that the setters edit. With no Motion it returns a default-constructed bean.
     */
    public MotionNBean getMotionNBean() {
        if(Motion != null){
            if(!android.text.TextUtils.isEmpty(Motion.toString())){
                return JsonSerializer.deSerialize(Motion.toString(), MotionNBean.class);
            }
        }
        return new MotionNBean();
    }

    public MotionTraceBean getMotionTraceBean() {
        if(Motion != null){
            if(!TextUtils.isEmpty(Motion.toString())){
                return JsonSerializer.deSerialize(Motion.toString(), MotionTraceBean.class);
            }
        }
        return new MotionTraceBean();
    }

    /**
     * Same pattern as getMotionNBean. Each call gives a fresh HumanTraceBean built from the raw
     * Human JSON, not the cached humanTraceBean.
     */
    public HumanTraceBean getHumanTraceBean() {
        if(Human != null){
            if(!TextUtils.isEmpty(Human.toString())){
                return JsonSerializer.deSerialize(Human.toString(), HumanTraceBean.class);
            }
        }
        return new HumanTraceBean();
    }

    public HumanNBean getHumanNBean() {
        if(Human != null){
            if(!TextUtils.isEmpty(Human.toString())){
                return JsonSerializer.deSerialize(Human.toString(), HumanNBean.class);
            }
        }
        return new HumanNBean();
    }

    /**
     * Same pattern for Face. This reads the raw JSON, so edits held in the cached Face beans are
     * not visible here.
     */
    public FaceNBean getFaceNBean() {
        if(Face != null){
            if(!TextUtils.isEmpty(Face.toString())){
                return JsonSerializer.deSerialize(Face.toString(), FaceNBean.class);
            }
        }
        return new FaceNBean();
    }

    public FaceTraceBean getFaceTraceBean() {
        if(Face != null){
            if(!TextUtils.isEmpty(Face.toString())){
                return JsonSerializer.deSerialize(Face.toString(), FaceTraceBean.class);
            }
        }
        return new FaceTraceBean();
    }

    /**
     * Replaces only the raw JSON. Beans already cached from a previous value are not cleared and
     * still take precedence in getProp.
     */
    public void setMotion(JsonObject motion) {
        Motion = motion;
    }

    public String getHuman() {
        if(Human!=null) {
            return Human.toString();
        }
        return "";
    }

    /**
     * Like setMotion, this leaves any cached Human beans in place.
     */
    public void setHuman(JsonObject human) {
        Human = human;
    }

    public String getFace() {
        if(Face!=null) {
            return Face.toString();
        }
        return "";
    }

    public void setFace(JsonObject face) {
        Face = face;
    }

    public String getEBike() {
        if(EBike != null){
            return EBike.toString();
        }
        return "";
    }

    /**
     * Parses into the cache only when none exists yet. A second call changes the raw JSON but
     * keeps the first bean, which getProp then serializes.
     */
    public void setEBike(JsonObject eBike) {
        EBike = eBike;
        if(EBike!=null) {
            if(eBikeNBean==null)
                eBikeNBean = JsonSerializer.deSerialize(EBike.toString(),EBikeNBean.class);
        }
    }

    public String getFence() {
        if(Fence != null){
            return Fence.toString();
        }
        return "";
    }

    /**
     * Unlike setEBike, this re-parses on every non-null value and replaces the cached FenceProp. A
     * null value keeps the old cache.
     */
    public void setFence(JsonObject fence) {
        Fence = fence;
        if(Fence!=null) {
            fenceBean = JsonSerializer.deSerialize(Fence.toString(),FenceProp.class);
        }
    }

    /**
     * Acts only when the Human JSON is the trace variant; for a plain config the call is ignored.
     * true is stored as "1" and false as "0".
     */
    public void setmHumanTrace(Boolean traceStatus) {
        if(Human != null){
            String status = traceStatus ? "1" : "0";
            if(isHumanTrace()){
                if(humanTraceBean == null){
                    humanTraceBean = JsonSerializer.deSerialize(Human.toString(), HumanTraceBean.class);
                }
                humanTraceBean.setTrace(status);
            }
        }
    }

    /**
     * Same as setmHumanTrace, for Motion: it only touches motionTraceBean.
     */
    public void setMotionTrace(Boolean traceStatus) {
        if(Motion != null){
            String status = traceStatus ? "1" : "0";
            if(isMotionTrace()){
                if(motionTraceBean == null){
                    motionTraceBean = JsonSerializer.deSerialize(Motion.toString(), MotionTraceBean.class);
                }
                motionTraceBean.setTrace(status);
            }
        }
    }

    public void setmFaceTrace(Boolean traceStatus) {
        if(Face != null){
            String status = traceStatus ? "1" : "0";
            if(isFaceTrace()){
                if(faceTraceBean == null){
                    faceTraceBean = JsonSerializer.deSerialize(Face.toString(), FaceTraceBean.class);
                }
                faceTraceBean.setTrace(status);
            }
        }
    }

    /**
     * Edits whichever variant isFaceTrace selects, parsing the raw Face JSON into that bean on
     * first use so untouched fields keep their received values. Example: with no cached bean,
     * setFaceStatus(true) on a non-trace config parses Face once and sets its Status to "1".
     */
    public void setFaceStatus(Boolean isActive) {
        if (Face != null) {
            String status = isActive ? "1" : "0";
            if(isFaceTrace()){
                if(faceTraceBean == null){
                    faceTraceBean = JsonSerializer.deSerialize(Face.toString(), FaceTraceBean.class);
                }
                faceTraceBean.setStatus(status);
            }else{
                if(faceNBean == null){
                    faceNBean = JsonSerializer.deSerialize(Face.toString(), FaceTraceBean.class);
                }
                faceNBean.setStatus(status);
            }

        }
    }

    /**
     * Same flow as setFaceStatus. The trace check picks one bean and only that bean is edited, so
     * the other variant's cache stays null.
     */
    public void setMotionStatus(Boolean isActive) {
        if (Motion != null) {
            String status = isActive ? "1" : "0";
            if(isMotionTrace()){
                if(motionTraceBean == null){
                    motionTraceBean = JsonSerializer.deSerialize(Motion.toString(), MotionTraceBean.class);
                }
                motionTraceBean.setStatus(status);
            }else{
                if(motionNBean == null){
                    motionNBean = JsonSerializer.deSerialize(Motion.toString(), MotionNBean.class);
                }
                motionNBean.setStatus(status);
            }

        }
    }

    public void setHumanStatus(Boolean isActive) {
        if (Human != null) {
            String status = isActive ? "1" : "0";
            if(isHumanTrace()){
                if(humanTraceBean == null){
                    humanTraceBean = JsonSerializer.deSerialize(Human.toString(), HumanTraceBean.class);
                }
                humanTraceBean.setStatus(status);
            }else{
                if(humanNBean == null){
                    humanNBean = JsonSerializer.deSerialize(Human.toString(), HumanNBean.class);
                }
                humanNBean.setStatus(status);
            }
        }
    }

    /**
     * The numeric setters for Motion, Human and Face share this pattern. The value goes to the
     * bean unchanged, with no range check in this class.
     */
    public void setMotionSensitive(int sensitive){
        if(Motion != null){
            if(isMotionTrace()){
                if(motionTraceBean == null){
                    motionTraceBean = JsonSerializer.deSerialize(Motion.toString(), MotionTraceBean.class);
                }
                motionTraceBean.setSensitive(sensitive);
            }else{
                if(motionNBean == null){
                    motionNBean = JsonSerializer.deSerialize(Motion.toString(), MotionNBean.class);
                }
                motionNBean.setSensitive(sensitive);
            }
        }
    }

    public void setMotionInterval(int interval){
        if(Motion != null){
            if(isMotionTrace()){
                if(motionTraceBean == null){
                    motionTraceBean = JsonSerializer.deSerialize(Motion.toString(), MotionTraceBean.class);
                }
                motionTraceBean.setInterval(interval);
            }else{
                if(motionNBean == null){
                    motionNBean = JsonSerializer.deSerialize(Motion.toString(), MotionNBean.class);
                }
                motionNBean.setInterval(interval);
            }
        }
    }

    /**
     * The active time lands in whichever Motion bean the trace check picks. getProp serializes
     * only that bean.
     */
    public void setMotionActiveTime(int activeTime){
        if(Motion != null){
            if(isMotionTrace()){
                if(motionTraceBean == null){
                    motionTraceBean = JsonSerializer.deSerialize(Motion.toString(), MotionTraceBean.class);
                }
                motionTraceBean.setActiveTime(activeTime);
            }else{
                if(motionNBean == null){
                    motionNBean = JsonSerializer.deSerialize(Motion.toString(), MotionNBean.class);
                }
                motionNBean.setActiveTime(activeTime);
            }
        }
    }

    public void setHumanSensitive(int sensitive){
        if(Human != null){
            if(isHumanTrace()){
                if(humanTraceBean == null){
                    humanTraceBean = JsonSerializer.deSerialize(Human.toString(), HumanTraceBean.class);
                }
                humanTraceBean.setSensitive(sensitive);
            }else{
                if(humanNBean == null){
                    humanNBean = JsonSerializer.deSerialize(Human.toString(), HumanNBean.class);
                }
                humanNBean.setSensitive(sensitive);
            }
        }
    }

    public void setHumanInterval(int interval){
        if(Human != null){
            if(isHumanTrace()){
                if(humanTraceBean == null){
                    humanTraceBean = JsonSerializer.deSerialize(Human.toString(), HumanTraceBean.class);
                }
                humanTraceBean.setInterval(interval);
            }else{
                if(humanNBean == null){
                    humanNBean = JsonSerializer.deSerialize(Human.toString(), HumanNBean.class);
                }
                humanNBean.setInterval(interval);
            }
        }
    }

    public void setHumanActiveTime(int activeTime){
        if(Human != null){
            if(isHumanTrace()){
                if(humanTraceBean == null){
                    humanTraceBean = JsonSerializer.deSerialize(Human.toString(), HumanTraceBean.class);
                }
                humanTraceBean.setActiveTime(activeTime);
            }else{
                if(humanNBean == null){
                    humanNBean = JsonSerializer.deSerialize(Human.toString(), HumanNBean.class);
                }
                humanNBean.setActiveTime(activeTime);
            }
        }
    }

    public void setFaceSensitive(int sensitive){
        if(Face != null){
            if(isFaceTrace()){
                if(faceTraceBean == null){
                    faceTraceBean = JsonSerializer.deSerialize(Face.toString(), FaceTraceBean.class);
                }
                faceTraceBean.setSensitive(sensitive);
            }else{
                if(faceNBean == null){
                    faceNBean = JsonSerializer.deSerialize(Face.toString(), FaceTraceBean.class);
                }
                faceNBean.setSensitive(sensitive);
            }
        }
    }

    public void setFaceInterval(int interval){
        if(Face != null){
            if(isFaceTrace()){
                if(faceTraceBean == null){
                    faceTraceBean = JsonSerializer.deSerialize(Face.toString(), FaceTraceBean.class);
                }
                faceTraceBean.setInterval(interval);
            }else{
                if(faceNBean == null){
                    faceNBean = JsonSerializer.deSerialize(Face.toString(), FaceTraceBean.class);
                }
                faceNBean.setInterval(interval);
            }
        }
    }

    public void setFaceActiveTime(int activeTime){
        if(Face != null){
            if(isFaceTrace()){
                if(faceTraceBean == null){
                    faceTraceBean = JsonSerializer.deSerialize(Face.toString(), FaceTraceBean.class);
                }
                faceTraceBean.setActiveTime(activeTime);
            }else{
                if(faceNBean == null){
                    faceNBean = JsonSerializer.deSerialize(Face.toString(), FaceTraceBean.class);
                }
                faceNBean.setActiveTime(activeTime);
            }
        }
    }

    /**
     * Only Face has a discern flag, and both its trace and plain variants accept it.
     */
    public void setFaceDiscernFlag(int discernFlag){
        if(Face != null){
            if(isFaceTrace()){
                if(faceTraceBean == null){
                    faceTraceBean = JsonSerializer.deSerialize(Face.toString(), FaceTraceBean.class);
                }
                faceTraceBean.setDiscernFlag(discernFlag);
            }else{
                if(faceNBean == null){
                    faceNBean = JsonSerializer.deSerialize(Face.toString(), FaceTraceBean.class);
                }
                faceNBean.setDiscernFlag(discernFlag);
            }
        }
    }

    /**
     * Builds the JSON object by string concatenation in a fixed key order: Motion, Human, Face,
     * EBike, Fence. Each section uses the serialized cached bean when present, falls back to the
     * raw JSON text, and is left out when that text is empty.
     */
    public String getProp(){
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        String smotion = getMotion();
        String shuman = getHuman();
        String sface = getFace();
        String seBike = getEBike();
        String sfence = getFence();
        // Only the cached bean that matches the current trace check is consulted. If that one is
        // null, the raw JSON is written even when the other variant is cached.
        if(isMotionTrace()){
            if(motionTraceBean!=null){
                smotion = JsonSerializer.serialize(motionTraceBean);
            }
        }else{
            if(motionNBean!=null){
                smotion = JsonSerializer.serialize(motionNBean);
            }
        }
        if(!TextUtils.isEmpty(smotion)){
            sb.append("\"Motion\":").append(smotion);
        }

        if(isHumanTrace()){
            if(humanTraceBean!=null){
                shuman = JsonSerializer.serialize(humanTraceBean);
            }
        }else{
            if(humanNBean!=null){
                shuman = JsonSerializer.serialize(humanNBean);
            }
        }
        if(!TextUtils.isEmpty(shuman)){
            // sb.length() > 1 means something already follows the opening brace, so a comma is
            // needed first. Example: with only Human and Fence set the output is
            // {"Human":{...},"Fence":{...}}; with nothing set it is {}.
            sb.append(sb.length() > 1 ? "," : "").append("\"Human\":").append(shuman);
        }

        if(isFaceTrace()){
            if(faceTraceBean!=null){
                sface = JsonSerializer.serialize(faceTraceBean);
            }
        }else{
            if(faceNBean!=null){
                sface = JsonSerializer.serialize(faceNBean);
            }
        }
        if(!TextUtils.isEmpty(sface)){
            sb.append(sb.length() > 1 ? "," : "").append("\"Face\":").append(sface);
        }

        // EBike and Fence have a single bean type each, so no trace check is made here.
        if(eBikeNBean!=null){
            seBike = JsonSerializer.serialize(eBikeNBean);
        }
        if(!TextUtils.isEmpty(seBike)){
            sb.append(sb.length() > 1 ? "," : "").append("\"EBike\":").append(seBike);
        }

        if(fenceBean!=null){
            sfence = JsonSerializer.serialize(fenceBean);
        }
        if(!TextUtils.isEmpty(sfence)){
            sb.append(sb.length() > 1 ? "," : "").append("\"Fence\":").append(sfence);
        }
        sb.append("}");
        return String.valueOf(sb);
    }

    /**
     * Debug text. The trace flags shown are the values stored by the last isXTrace call; they are
     * not recomputed here.
     */
    @Override
    public String toString() {
        return "AlarmMotionProp{" +
                "Motion=" + Motion +
                ", Human=" + Human +
                ", Face=" + Face +
                ", EBike=" + EBike +
                ", Fence=" + Fence +
                ", motionNBean=" + motionNBean +
                ", motionTraceBean=" + motionTraceBean +
                ", humanNBean=" + humanNBean +
                ", humanTraceBean=" + humanTraceBean +
                ", faceNBean=" + faceNBean +
                ", faceTraceBean=" + faceTraceBean +
                ", eBikeNBean=" + eBikeNBean +
                ", fenceBean=" + fenceBean +
                ", isMotionTrace=" + isMotionTrace +
                ", isHumanTrace=" + isHumanTrace +
                ", isFaceTrace=" + isFaceTrace +
                '}';
    }
}
