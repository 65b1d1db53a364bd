/*
 * Holds the earlier form of the detector settings. Motion, Human and EBike use the same nested
 * beans as MotionProp. Face instead uses the motionPropOld FaceBean, and Fence uses FenceBeanOld.
 * MotionProp's constructor reads Motion, Human and EBike from an instance of this class and leaves
 * the other two behind.
 */
package com.evlevio.smarthome.viewer.bean.prop;

import com.evlevio.smarthome.viewer.bean.prop.motionPropOld.FaceBean;

import java.io.Serializable;

public class MotionPropOld implements Serializable {

    private FenceBeanOld Fence;
    private MotionProp.MotionBean Motion;
    private MotionProp.HumanBean Human;
    private FaceBean Face;
    private MotionProp.EBikeBean EBike;

    public FenceBeanOld getFence() {
        return Fence;
    }

    public void setFence(FenceBeanOld fence) {
        Fence = fence;
    }

    public MotionProp.MotionBean getMotion() {
        return Motion;
    }

    public void setMotion(MotionProp.MotionBean motion) {
        Motion = motion;
    }

    public MotionProp.HumanBean getHuman() {
        return Human;
    }

    public void setHuman(MotionProp.HumanBean human) {
        Human = human;
    }

    public FaceBean getFace() {
        return Face;
    }

    public void setFace(FaceBean face) {
        Face = face;
    }

    public MotionProp.EBikeBean getEBike() {
        return EBike;
    }

    public void setEBike(MotionProp.EBikeBean EBike) {
        this.EBike = EBike;
    }
}
