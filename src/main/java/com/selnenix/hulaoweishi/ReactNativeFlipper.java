package com.selnenix.hulaoweishi;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

/**
 * Empty stub: initializeFlipper accepts any arguments and does nothing.
 */
public class ReactNativeFlipper {

  /**
   * No-op: Flipper is not set up in this build.
   */
  public static void initializeFlipper(android.content.Context context, ReactInstanceManager reactInstanceManager) { }

}
