/*
 * Connects a TouchHelper to a NativeVRLibrary. The constructor creates the native wrapper first
 * and then the touch helper, whose drag, pinch and double-click callbacks call the native
 * handleTouch, handlePinScale and handleDoubleClick directly. Every other method forwards its
 * arguments unchanged to the matching native method, except that the joystick direction is passed
 * as its int value.
 */
package com.evlevio.smarthome.viewer.business.impl;

import android.content.Context;

import com.evlevio.smarthome.viewer.constant.VRVirtualJoysticDirection;

final class ZJVRLibrary {

  /**
   * Dividing by 1.0 leaves drag coordinates unchanged before they reach native code.
   */
  private final float sDensity = 1.0f;

  private TouchHelper mTouchHelper;

  private NativeVRLibrary nativeVRLibrary;

  ZJVRLibrary(Context context){
       nativeVRLibrary=new NativeVRLibrary();
       initTouchHelper(context);
  }

    public TouchHelper getTouchHelper() {
        return mTouchHelper;
    }

    private void initTouchHelper(Context context) {
        mTouchHelper = new TouchHelper(context);
        mTouchHelper.setPinchEnabled(true);
        PinchConfigVR pinchConfigVR = new PinchConfigVR();
        // setPinchConfig runs before the advance listener is attached, so the clamped default
        // scale it reports reaches no listener and is not sent to native code.
        mTouchHelper.setPinchConfig(pinchConfigVR);
        mTouchHelper.setAdvanceGestureListener(new TouchHelper.IAdvanceGestureListener(){

            @Override
             public void onDrag(float x, float y, SpeedHelperVR speedHelper, int state) {
                 nativeVRLibrary.handleTouch(x/sDensity,y/sDensity,speedHelper.getSpeedX(),speedHelper.getSpeedY(),state);
            }

            @Override
            public void onPinch(float scale) {
                nativeVRLibrary.handlePinScale(scale);
            }

            @Override
             public void onDoubleClick() {
            // Touch-driven double clicks always pass 0,0 rather than the tap position;
            // handleDoubleClick below takes real coordinates.
            nativeVRLibrary.handleDoubleClick(0f,0f);
           }
       });

  }

  public void VRRenderManager(int mTypeNumber){
     nativeVRLibrary.VRRenderManager(mTypeNumber);
   }

   public void setProjectionMode(int projectId) {
       nativeVRLibrary.setProjectionMode(projectId);
   }

  public void updateTexture(final int textureId,int ywidth,int yheight, final float degree, byte[] pixelsY , byte[] pixelsU , byte[] pixelsV, final float flatoffsetx , final float flatoffsety , final float rotatex ,final float rotatey ,final float sensitivity ,final int max ,final int min ,final int bulkheadWidth){
      nativeVRLibrary.updateTexture(textureId, ywidth,yheight, degree,pixelsY,pixelsU,pixelsV, flatoffsetx ,flatoffsety ,rotatex ,rotatey ,sensitivity ,max ,min ,bulkheadWidth);
  }

  public void setSize(float width, float height){
       nativeVRLibrary.setSize(width,height);
  }

  public void display(){
    nativeVRLibrary.display();
   }

   public void doubleClick(){
        nativeVRLibrary.doubleClick();
    }

   public void enableAutoCruise(boolean enable) {
        nativeVRLibrary.enableAutoCruise(enable);
    }

   public void update(){
       nativeVRLibrary.update();
   }

   public void handleClick(float x, float y){
       nativeVRLibrary.handleClick(x,y);
    }

    //双击事件
   public void handleDoubleClick(float x, float y) {
       nativeVRLibrary.handleDoubleClick(x,y);
    }

    //触摸事件
    public void handleTouch(float tapX, float tapY, float speedx, float speedy,int touchEvent) {
        nativeVRLibrary.handleTouch(tapX,tapY,speedx,speedy,touchEvent);
      }

    public void handlePinScale(float scale) {
          nativeVRLibrary.handlePinScale(scale);
    }

    //虚拟摇杆
    public void handleSimulatorVirtualJoysticControl(VRVirtualJoysticDirection direction) {
        nativeVRLibrary.handleSimulatorVirtualJoysticControl(direction.intValue());
    }

    //删除
   public void destory(){
        // Calls only the native destroy; the TouchHelper is left as it is.
        nativeVRLibrary.destroy();
    }

}
