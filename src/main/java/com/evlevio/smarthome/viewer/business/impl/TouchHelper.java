/*
 * Turns Android touch events into drag, pinch-scale, double-click and single-click callbacks for a
 * listener. handleTouchEvent first runs its own switch, which reports drag begin and end, enters
 * pinch mode when a second finger lands and turns finger spacing into a scale. It then always
 * hands the event to a GestureDetector whose callbacks report drag moves with velocity. Both paths
 * share mCurrentMode, the VelocityTracker, the SpeedHelperVR object and the last position. Pinch
 * scale is held in PinchInfo and clamped to the range given by setPinchConfig.
 */
package com.evlevio.smarthome.viewer.business.impl;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.evlevio.smarthome.viewer.constant.VRTouchState;

public class TouchHelper {

    private final static int MODE_INIT = 0x00;
    private final static int MODE_PINCH = 0x01;
    /**
     * Gates only the scale calculation; when false, a second finger still switches to pinch mode
     * and still suppresses scroll-driven drags.
     */
    private boolean mPinchEnabled;

    /**
     * 模式 0、初始状态 1、缩放
     */
    private int mCurrentMode = MODE_INIT ;

    private IGestureListener mClickListener;
    private IAdvanceGestureListener mAdvanceGestureListener;
    private GestureDetector mGestureDetector;

    private PinchInfo mPinchInfo = new PinchInfo();
    private VelocityTracker mTracker;
    /**
     * minScale and maxScale stay 0 until setPinchConfig runs, and PinchInfo.pinch clamps into
     * them, so pinching before configuration always yields 0.
     */
    private float minScale;
    private float maxScale;
    private float mSensitivity;
    private float defaultScale;
    private float mGlobalScale = 1.0f;
    private float mPositionX = 0;
    private float mPositionY = 0;
    private int index;
    /**
     * One SpeedHelperVR is reused across scroll updates and replaced with a zero-speed one on each
     * ACTION_DOWN.
     */
    private SpeedHelperVR mSpeed;


    public TouchHelper(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Log.d("ScrrenMotionEvent3", "isGestureDetector2 = ");
                if (mCurrentMode == MODE_PINCH) {
                    return false;
                }
                if (mClickListener != null) {
                    mClickListener.onClick(e);
                }
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // The tracker is obtained on the first down and cleared on later ones, so each
                // gesture's velocity starts fresh.
                if (mTracker == null) {
                    mTracker = VelocityTracker.obtain();
                } else {
                    mTracker.clear();
                }
                mTracker.addMovement(e);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mAdvanceGestureListener != null) {
                    mAdvanceGestureListener.onDoubleClick();
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // While in pinch mode, finger movement is handled by the pinch path in
                // handleTouchEvent and no onDrag is sent.
                if (mCurrentMode == MODE_PINCH) {
                    return false;
                }
                if (mTracker != null) {
                    mTracker.addMovement(e2);
                    // 1000 makes getXVelocity and getYVelocity report pixels per second.
                    mTracker.computeCurrentVelocity(1000);
                }
                if (mAdvanceGestureListener != null && mTracker != null) {
                    if (mSpeed != null) {
                        mSpeed.setSpeedX(mTracker.getXVelocity());
                        mSpeed.setSpeedY(mTracker.getYVelocity());
                    } else {
                        // Created here only if no SpeedHelperVR exists yet; later scrolls
                        // overwrite its speeds in place.
                        mSpeed = new SpeedHelperVR(mTracker.getXVelocity(), mTracker.getYVelocity());
                    }
                     mPositionX = e2.getX();
                     mPositionY = e2.getY();
                    mAdvanceGestureListener.onDrag(mPositionX, mPositionY, mSpeed, VRTouchState.VRTouchStateMove.intValue());
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return mCurrentMode != MODE_PINCH;
            }
        });
    }

    /**
     * Must see every event of a gesture in order: the switch below needs DOWN, POINTER_DOWN, MOVE
     * and UP to keep the mode and pinch baseline right. The return value is whatever the
     * GestureDetector returns.
     */
    public boolean handleTouchEvent(MotionEvent event, int ii) {
        index =ii;
        // ACTION_MASK drops the pointer-index bits, so POINTER_DOWN and POINTER_UP match whichever
        // finger caused them.
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mPositionX = event.getX();
                mPositionY = event.getY();
                // Fresh zero speed means a tap with no scroll ends with speed 0,0 in the End
                // report, while after a scroll End carries the last scroll velocity.
                mSpeed = new  SpeedHelperVR(0,0);
                mAdvanceGestureListener.onDrag(mPositionX,mPositionY,mSpeed,VRTouchState.VRTouchStateBegan.intValue());

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                mPositionX = event.getX();
                mPositionY = event.getY();
                // CANCEL resets the mode but sends no End state.
                if (action == MotionEvent.ACTION_UP&&mAdvanceGestureListener!=null)
                    mAdvanceGestureListener.onDrag(mPositionX,mPositionY,mSpeed,VRTouchState.VRTouchStateEnd.intValue());

                mCurrentMode = MODE_INIT;
                break;

                case MotionEvent.ACTION_POINTER_UP:
                // With three or more fingers, the baseline is re-marked from two remaining
                // pointers; action >> 8 is the lifting pointer's index, so lifting pointer 0
                // re-marks 1 and 2, and lifting pointer 1 re-marks 0 and 2. Lifting any other
                // pointer keeps the 0-1 baseline. Dropping to one finger leaves pinch mode on
                // until UP or CANCEL.
                if (mCurrentMode == MODE_PINCH && event.getPointerCount() > 2) {
                    if (event.getAction() >> 8 == 0) {
                        markPinchInfo(event.getX(1), event.getY(1), event.getX(2), event.getY(2));
                    } else if (event.getAction() >> 8 == 1) {
                        markPinchInfo(event.getX(0), event.getY(0), event.getX(2), event.getY(2));
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Every extra finger re-marks the baseline from pointers 0 and 1, carrying the
                // current scale forward as the starting point.
                mCurrentMode = MODE_PINCH;
                markPinchInfo(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentMode == MODE_PINCH && event.getPointerCount() > 1) {
                    handlePinch(calDistance(event.getX(0),event.getY(0),event.getX(1),event.getY(1)));
                }
                break;
            default:
                break;
        }

        return mGestureDetector.onTouchEvent(event);
    }

    public void scaleTo(float scale) {
        // scaleTo notifies the listener, while reset below only rewrites PinchInfo's stored scale
        // to defaultScale with no callback.
        setScaleInner(mPinchInfo.setScale(scale));
    }

    public void reset() {
        mPinchInfo.reset();
    }

    private void handlePinch(float distance) {
        if(mPinchEnabled){
            setScaleInner(mPinchInfo.pinch(distance));
        }
    }

    private void setScaleInner(float scale) {
        if (mAdvanceGestureListener != null) {
            mAdvanceGestureListener.onPinch(scale);
        }
        mGlobalScale = scale;
    }

    private void markPinchInfo(float x1,float y1,float x2,float y2) {
        mPinchInfo.mark(x1,y1, x2,y2);
    }

    private class PinchInfo {
        private float x1;
        private float y1;
        private float x2;
        private float y2;

        private float oDistance;

        private float currentScale;
        private float prevScale;

        /**
         * Copying currentScale into prevScale makes the next pinch continue from the last scale
         * instead of from zero.
         */
        public void mark(float x1, float y1, float x2, float y2) {
            this.x1 = x1;
            this.y1 = y1;
            this.x2 = x2;
            this.y2 = y2;
            oDistance = calDistance(x1,y1,x2,y2);
            prevScale = currentScale;
        }

        public float pinch(float newDistance) {
            // A zero baseline, from two fingers marked at the same point, is replaced by the first
            // measured distance, so that move gives ratio 1 and no change instead of a division by
            // zero.
            if (oDistance == 0) {
                oDistance = newDistance;
            }
            // Example: prevScale 1, sensitivity 2, baseline 200 px and new distance 300 px give
            // (1.5 - 1) * 2 = 1, so a scale of 2 before clamping to minScale..maxScale.
            float currentScale = ((newDistance / oDistance) - 1) * mSensitivity;
            currentScale = prevScale + currentScale;
            currentScale = Math.max(currentScale, minScale);
            currentScale = Math.min(currentScale, maxScale);
            this.currentScale = currentScale;
            return currentScale;
        }

        /**
         * Not clamped: the value is taken as given and becomes the base for the next pinch.
         */
        public float setScale(float scale) {
            prevScale = scale;
            currentScale = prevScale;
            return scale;
        }

        public float reset() {
            return setScale(defaultScale);
        }
    }

    /**
     * Euclidean distance; for example (0,0) to (3,4) gives 5.
     */
    private static float calDistance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }

    public void setClickListener(IGestureListener clickListener) {
        this.mClickListener = clickListener;
    }

    public void setAdvanceGestureListener(IAdvanceGestureListener advanceGestureListener) {
        this.mAdvanceGestureListener = advanceGestureListener;
    }
    public void setPinchEnabled(boolean enabled) {
        mPinchEnabled = enabled;
    }

    /**
     * The default is clamped into the range, so min 1, max 4 and default 0.5 give 1, and the
     * listener is told that value. PinchInfo's stored scale is left unchanged until reset or
     * scaleTo.
     */
    public void setPinchConfig(PinchConfigVR pinchConfig) {
        this.minScale = pinchConfig.getMin();
        this.maxScale = pinchConfig.getMax();
        this.mSensitivity = pinchConfig.getSensitivity();
        this.defaultScale = pinchConfig.getDefaultValue();
        defaultScale = Math.max(minScale, defaultScale);
        defaultScale = Math.min(maxScale, defaultScale);
        setScaleInner(defaultScale);
    }


    public interface IGestureListener {
        void onClick(MotionEvent e);
    }

    /**
     * onDrag receives the int value of a VRTouchState: Began on DOWN, Move on each scroll and End
     * on UP.
     */
    public interface IAdvanceGestureListener {
        void onPinch(float scale);

        void onDoubleClick();

        void onDrag(float x, float y, SpeedHelperVR speedHelper, int state);
    }
}
