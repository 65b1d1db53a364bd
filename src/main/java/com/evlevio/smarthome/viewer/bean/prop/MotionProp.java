/*
 * Groups per-detector settings: Motion, Human, Face, EBike and Fence. Each detector is a nested
 * bean that stores its values as strings and converts them on read. The int setters store decimal
 * text, while the int getters parse it and, after printing the stack trace, fall back to a
 * default. The constructor builds the grouping from a MotionPropOld, taking its Motion, Human and
 * EBike objects by reference, so a change made through either holder shows in both. Face and Fence
 * have different types in the old form; they are not taken over and stay null until their setters
 * are called.
 */
package com.evlevio.smarthome.viewer.bean.prop;

import com.evlevio.smarthome.viewer.constant.Sensitivity;

public class MotionProp {
    private MotionBean Motion;
    private HumanBean Human;
    private FaceBean Face;
    private EBikeBean EBike;
    private FenceProp Fence;

    /**
     * A null propOld leaves every field null.
     */
    public MotionProp(MotionPropOld propOld) {
        if (propOld != null) {
            Motion = propOld.getMotion();
            Human = propOld.getHuman();
            EBike = propOld.getEBike();
        }
    }

    public FenceProp getFence() {
        return Fence;
    }

    public void setFence(FenceProp fence) {
        Fence = fence;
    }

    public MotionBean getMotion() {
        return Motion;
    }

    public void setMotion(MotionBean motion) {
        Motion = motion;
    }

    public HumanBean getHuman() {
        return Human;
    }

    public void setHuman(HumanBean human) {
        Human = human;
    }

    public FaceBean getFace() {
        return Face;
    }

    public void setFace(FaceBean face) {
        Face = face;
    }

    public EBikeBean getEBike() {
        return EBike;
    }

    public void setEBike(EBikeBean EBike) {
        this.EBike = EBike;
    }

    /**
     * Motion detector settings; the trace can be read as a flag through getTrace or as raw text
     * through getMotionTrace.
     */
    public static class MotionBean {
        private String Sensitive = String.valueOf(Sensitivity.LOW.intValue());
        private String Status = "0";
        /**
         * Defaults to "", which getTrace reports as false; only exactly "1" gives true.
         */
        private String Trace = "";
        private String Interval = "30";
        private String ActiveTime;

        /**
         * Parses the stored text; a value such as "abc" prints the stack trace and yields
         * Sensitivity.LOW instead.
         */
        public int getSensitive() {
            int result = Sensitivity.LOW.intValue();
            try {
                result = Integer.parseInt(Sensitive);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        public void setSensitive(int sensitive) {
            Sensitive = String.valueOf(sensitive);
        }

        /**
         * setStatus must not be given null, since this calls equals on the field; any text other
         * than "1" reads as false.
         */
        public boolean getStatus() {
            return Status.equals("1");
        }

        public void setStatus(String status) {
            Status = status;
        }

        public boolean getTrace() {
            return Trace.equals("1");
        }

        public String getMotionTrace() {
            return Trace;
        }

        public void setTrace(String trace) {
            Trace = trace;
        }

        /**
         * Returns 30 when the text is not an int, which is the same value the field starts with.
         */
        public int getInterval() {
            int result = 30;
            try {
                result = Integer.parseInt(Interval);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        public void setInterval(int interval) {
            Interval = String.valueOf(interval);
        }
        /**
         * ActiveTime starts null and parseInt rejects null, so this returns 0 until setActiveTime
         * is called.
         */
        public int getActiveTime() {
            int result = 0;
            try {
                result = Integer.parseInt(ActiveTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        public void setActiveTime(int activeTime) {
            ActiveTime = String.valueOf(activeTime);
        }
    }

    /**
     * Same layout as MotionBean, except that getInterval returns the raw string rather than an
     * int, and getHumanTrace returns the raw trace text.
     */
    public static class HumanBean {
        private String Sensitive = String.valueOf(Sensitivity.LOW.intValue());
        private String Status = "0";
        private String Trace = "";
        private String Interval = "30";
        private String ActiveTime;

        public int getSensitive() {
            int result = Sensitivity.LOW.intValue();
            try {
                result = Integer.parseInt(Sensitive);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        public void setSensitive(int sensitive) {
            Sensitive = String.valueOf(sensitive);
        }

        public boolean getStatus() {
            return Status.equals("1");
        }

        public void setStatus(String status) {
            Status = status;
        }

        public boolean getTrace() {
            return Trace.equals("1");
        }

        public String getHumanTrace() {
            return Trace;
        }

        public void setTrace(String trace) {
            Trace = trace;
        }

        /**
         * No parsing here: callers get the stored text, "30" by default, and must convert it
         * themselves.
         */
        public String getInterval() {
            return Interval;
        }

        public void setInterval(int interval) {
            Interval = String.valueOf(interval);
        }
        public int getActiveTime() {
            int result = 0;
            try {
                result = Integer.parseInt(ActiveTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        public void setActiveTime(int activeTime) {
            ActiveTime = String.valueOf(activeTime);
        }
    }

    /**
     * Face detector settings, with an extra DiscernFlag and no getter for the raw trace text.
     */
    public static class FaceBean {
        private String Sensitive = String.valueOf(Sensitivity.LOW.intValue());
        private String Status = "0";
        private String Trace = "";
        private String Interval = "30";
        /**
         * Starts as "", so getDiscernFlag returns 0 until setDiscernFlag stores a number.
         */
        private String DiscernFlag = "";
        private String ActiveTime;

        public int getSensitive() {
            int result = Sensitivity.LOW.intValue();
            try {
                result = Integer.parseInt(Sensitive);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        public void setSensitive(int sensitive) {
            Sensitive = String.valueOf(sensitive);
        }

        public boolean getStatus() {
            return Status.equals("1");
        }

        public void setStatus(String status) {
            Status = status;
        }

        public boolean getTrace() {
            return Trace.equals("1");
        }

        public void setTrace(String trace) {
            Trace = trace;
        }

        /**
         * Returns the text unparsed, as HumanBean does.
         */
        public String getInterval() {
            return Interval;
        }

        public void setInterval(int interval) {
            Interval = String.valueOf(interval);
        }

        /**
         * For "" or any non-integer text, prints the stack trace and returns 0.
         */
        public int getDiscernFlag() {
            int result = 0;
            try {
                result = Integer.parseInt(DiscernFlag);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        public void setDiscernFlag(int discernFlag) {
            DiscernFlag = String.valueOf(discernFlag);
        }
        public int getActiveTime() {
            int result = 0;
            try {
                result = Integer.parseInt(ActiveTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        public void setActiveTime(int activeTime) {
            ActiveTime = String.valueOf(activeTime);
        }
    }

    /**
     * Keeps only sensitivity and on/off status; it uses the same parse fallback and the same rule
     * that only "1" means on.
     */
    public static class EBikeBean {
        private String Sensitive = String.valueOf(Sensitivity.LOW.intValue());
        private String Status = "0";

        public int getSensitive() {
            int result = Sensitivity.LOW.intValue();
            try {
                result = Integer.parseInt(Sensitive);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        public void setSensitive(int sensitive) {
            Sensitive = String.valueOf(sensitive);
        }

        public boolean getStatus() {
            return Status.equals("1");
        }

        public void setStatus(String status) {
            Status = status;
        }
    }
}
