/* Stand-in for React Native's app, host and delegate; there is no JS engine. */
package com.facebook.react

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout

/** Without a JS runtime between them, Expo's module host is the host. */
typealias ReactHost = expo.modules.kotlin.AppContext

interface ReactApplication {
  val reactHost: ReactHost
}

object ReactNativeApplicationEntryPoint {
  fun loadReactNative(context: Context) {}
}

open class ReactActivityDelegate(val activity: Activity, val mainComponentName: String?) {
  private val host get() = (activity.application as ReactApplication).reactHost

  /** The root view is tagged with the component that JS would render. */
  open fun onCreate() {
    host.start()
    activity.setContentView(FrameLayout(activity).apply { tag = mainComponentName })
  }

  open fun onResume() = host.onHostResume(activity)

  open fun onDestroy() = host.onHostDestroy(activity)
}
