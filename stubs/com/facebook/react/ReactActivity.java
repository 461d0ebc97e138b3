/* Stand-in for React Native's ReactActivity, in Java for Kotlin's mainComponentName. */
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public abstract class ReactActivity extends Activity {
  private final ReactActivityDelegate delegate = createReactActivityDelegate();

  protected abstract String getMainComponentName();

  protected abstract ReactActivityDelegate createReactActivityDelegate();

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    delegate.onCreate();
  }

  protected void onResume() {
    super.onResume();
    delegate.onResume();
  }

  protected void onDestroy() {
    super.onDestroy();
    delegate.onDestroy();
  }

  /** Without JS to handle it, back ends in the default. */
  public void onBackPressed() {
    invokeDefaultOnBackPressed();
  }

  public void invokeDefaultOnBackPressed() {
    super.onBackPressed();
  }
}
