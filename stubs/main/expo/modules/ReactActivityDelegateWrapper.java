/*
 * Stand-in for Expo's expo.modules.ReactActivityDelegateWrapper (npm "expo"). The real one needs
 * expo-modules-core and its JSI natives, far larger than its one caller (MainActivity); this one only hands
 * every call to the delegate it wraps (protected ones by reflection, as Expo does), so the wrapped delegate's
 * overrides run.
 */
package expo.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.PermissionListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReactActivityDelegateWrapper extends ReactActivityDelegate {
  private final ReactActivityDelegate delegate;

  public ReactActivityDelegateWrapper(ReactActivity activity, boolean isNewArchitectureEnabled, ReactActivityDelegate delegate) {
    super(activity, null);
    this.delegate = delegate;
  }

  /** Calls the wrapped delegate's method of that name, protected ones included. */
  @SuppressWarnings("unchecked")
  private <T> T invoke(String name, Class<?>[] types, Object... args) {
    try {
      Method m = ReactActivityDelegate.class.getDeclaredMethod(name, types);
      m.setAccessible(true);
      return (T) m.invoke(delegate, args);
    } catch (InvocationTargetException e) {
      Throwable cause = e.getCause();
      if (cause instanceof RuntimeException) throw (RuntimeException) cause;
      if (cause instanceof Error) throw (Error) cause;
      throw new RuntimeException(cause);
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }

  private static Class<?>[] types(Class<?>... t) {
    return t;
  }

  @Override
  protected Bundle getLaunchOptions() {
    return invoke("getLaunchOptions", types());
  }

  @Override
  protected ReactRootView createRootView() {
    // The root view always comes from the wrapped delegate. Expo's real wrapper first asks the
    // registered Expo ReactActivityHandlers for one.
    return invoke("createRootView", types());
  }

  @Override
  protected ReactNativeHost getReactNativeHost() {
    return invoke("getReactNativeHost", types());
  }

  @Override
  public ReactInstanceManager getReactInstanceManager() {
    return delegate.getReactInstanceManager();
  }

  @Override
  public String getMainComponentName() {
    return delegate.getMainComponentName();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Only the wrapped delegate's onCreate runs here. Expo's real wrapper also calls the
    // ReactActivityLifecycleListeners of the installed Expo modules at this point.
    invoke("onCreate", types(Bundle.class), savedInstanceState);
  }

  @Override
  protected void loadApp(String appKey) {
    invoke("loadApp", types(String.class), appKey);
  }

  @Override
  protected void onPause() {
    invoke("onPause", types());
  }

  @Override
  protected void onResume() {
    invoke("onResume", types());
  }

  @Override
  protected void onDestroy() {
    invoke("onDestroy", types());
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    delegate.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return delegate.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    return delegate.onKeyUp(keyCode, event);
  }

  @Override
  public boolean onKeyLongPress(int keyCode, KeyEvent event) {
    return delegate.onKeyLongPress(keyCode, event);
  }

  @Override
  public boolean onBackPressed() {
    return delegate.onBackPressed();
  }

  @Override
  public boolean onNewIntent(Intent intent) {
    return delegate.onNewIntent(intent);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    delegate.onWindowFocusChanged(hasFocus);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    delegate.onConfigurationChanged(newConfig);
  }

  @Override
  public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
    delegate.requestPermissions(permissions, requestCode, listener);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  protected Context getContext() {
    return invoke("getContext", types());
  }

  @Override
  protected Activity getPlainActivity() {
    return invoke("getPlainActivity", types());
  }

  @Override
  protected boolean isConcurrentRootEnabled() {
    return invoke("isConcurrentRootEnabled", types());
  }
}
