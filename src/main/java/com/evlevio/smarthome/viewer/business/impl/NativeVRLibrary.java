/*
 * Declares the native entry points of a VR rendering library: render setup, sizing, display and
 * update, touch, pinch and joystick input, projection mode and texture upload. It has no fields;
 * ZJVRLibrary keeps one instance and forwards to it.
 */
package com.evlevio.smarthome.viewer.business.impl;

final class NativeVRLibrary {

    public native void VRRenderManager(int mTypeNumber);

    public native void display();

    public native void setSize(float width, float height);

    public native void doubleClick();

    public native void enableAutoCruise(boolean enable);

    public native void update();

    public native void handleClick(float x, float y);

    public native void handleDoubleClick(float x, float y);

    public native void handleTouch(float x, float y, float speedx, float speedy, int touchEvent);

    public native void handlePinScale(float scale);

    public native void setProjectionMode(int projectId);

    public native void handleSimulatorVirtualJoysticControl(int direction);

    /**
     * Takes the Y, U and V planes as three separate byte arrays, with ywidth and yheight giving
     * the Y plane size.
     */
    public native void updateTexture(int textureId,int ywidth,int yheight, float degree, byte[] pixelsY , byte[] pixelsU , byte[] pixelsV ,
    float flatoffsetx ,float flatoffsety ,float rotatex ,float rotatey ,float sensitivity ,int max ,int min ,int bulkheadWidth );

    public native void destroy();

}
