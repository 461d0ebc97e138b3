/* Stand-in for Expo's module host: it really creates and calls the app's modules. */
package expo.modules.kotlin

import android.app.Activity
import android.content.Context
import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.modules.Module

/** Settles with the value, or with the exception. */
class Promise(private val settle: (Any?) -> Unit) {
  fun resolve(value: Any?) = settle(value)

  fun reject(exception: CodedException) = settle(exception)
}

class AppContext(private val context: Context, modules: List<Class<out Module>>) {
  /** The app's context once the host has started, and the resumed activity until it is destroyed. */
  var reactContext: Context? = null
  var currentActivity: Activity? = null

  val definitions = modules.map {
    it.getDeclaredConstructor().newInstance().also { module -> module.appContext = this }.definition()
  }.associateBy { it.name }

  fun start() { reactContext = context }

  fun onHostResume(activity: Activity) {
    currentActivity = activity
    for (definition in definitions.values) definition.onActivityEntersForeground.forEach { it() }
  }

  fun onHostDestroy(activity: Activity) { currentActivity = null }

  fun call(module: String, function: String, vararg args: Any?) =
    definitions.getValue(module).functions.getValue(function)(args.asList())
}
