/*
 * Registers the app's native code with React Native by building two native modules and one view
 * manager, each from the same React application context. MainApplication's host includes this
 * package in its list.
 */
package com.selnenix.hulaoweishi;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.selnenix.hulaoweishi.ble.BleModule;
import com.selnenix.hulaoweishi.zjviewer.ZJViewerManager;
import com.selnenix.hulaoweishi.zjviewer.ZJViewerModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own native modules (ZJViewer, RadarBle) and its video view (RCTZJViewerView).
 */
public class AppPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    List<NativeModule> modules = new ArrayList<>();
    // Both modules get the context at creation, so they are created again for each React context.
    modules.add(new ZJViewerModule(reactContext));
    modules.add(new BleModule(reactContext));
    return modules;
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    List<ViewManager> managers = new ArrayList<>();
    managers.add(new ZJViewerManager(reactContext));
    return managers;
  }
}
