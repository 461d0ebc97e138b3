/* Stand-in for Expo's React Native adapters. */
package expo.modules

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import com.facebook.react.ReactActivityDelegate
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.modules.Module

object ExpoReactHostFactory {
  fun getDefaultReactHost(context: Context, packages: List<Class<out Module>>) = AppContext(context, packages)
}

class ReactActivityDelegateWrapper(activity: Activity, isNewArchitectureEnabled: Boolean, private val delegate: ReactActivityDelegate) :
  ReactActivityDelegate(activity, delegate.mainComponentName) {
  override fun onCreate() = delegate.onCreate()

  override fun onResume() = delegate.onResume()

  override fun onDestroy() = delegate.onDestroy()
}

object ApplicationLifecycleDispatcher {
  /**
   * Empty here, unlike Expo, which forwards these to modules' lifecycle listeners.
   */
  fun onApplicationCreate(application: Application) {}

  fun onConfigurationChanged(application: Application, newConfig: Configuration) {}
}
