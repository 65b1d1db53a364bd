/*
 * Hosts the React Native screen registered as "selnenix" and shows a native splash screen before
 * the JavaScript app loads. createReactActivityDelegate wraps a custom delegate in the Expo
 * delegate wrapper, passing it the Fabric and concurrent-React flags read from the default
 * new-architecture entry point. The custom delegate's loadApp shows the splash first, then hands
 * over to the default loading.
 */
package com.selnenix.hulaoweishi;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.defaults.DefaultReactActivityDelegate;

import expo.modules.ReactActivityDelegateWrapper;

import org.devio.rn.splashscreen.SplashScreen;

public class MainActivity extends ReactActivity {

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    // Must equal the name the JavaScript side registers with AppRegistry, or nothing renders.
    return "selnenix";
  }

  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    return new ReactActivityDelegateWrapper(
      this,
      false,
      new MainActivityDelegate(
          this, getMainComponentName(),
          DefaultNewArchitectureEntryPoint.getFabricEnabled(),
          DefaultNewArchitectureEntryPoint.getConcurrentReactEnabled()
      )
    );
  }

  /**
   * Keeps its own reference to the activity so loadApp can pass it to the splash screen.
   */
  public static class MainActivityDelegate extends DefaultReactActivityDelegate {
    protected ReactActivity activity;
    public MainActivityDelegate(ReactActivity activity, String mainComponentName, Boolean fabricEnabled, Boolean concurrentReactEnabled) {
      super(activity, mainComponentName, fabricEnabled, concurrentReactEnabled);
      this.activity = activity;
    }

    @Override
    protected void loadApp(String appKey) {
      // Runs before super.loadApp so the splash is visible while the bundle starts.
      SplashScreen.show(activity);
      super.loadApp(appKey);
    }
  }
}
