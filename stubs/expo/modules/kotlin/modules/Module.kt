/* Stand-in for Expo's module base and definition DSL. */
package expo.modules.kotlin.modules

import expo.modules.kotlin.AppContext
import expo.modules.kotlin.Promise

abstract class Module {
  lateinit var appContext: AppContext

  abstract fun definition(): ModuleDefinition
}

class ModuleDefinition(block: ModuleDefinition.() -> Unit) {
  lateinit var name: String
  val onActivityEntersForeground = mutableListOf<() -> Unit>()
  val functions = mutableMapOf<String, (List<Any?>) -> Any?>()

  init { block() }

  fun Name(name: String) { this.name = name }

  fun OnActivityEntersForeground(body: () -> Unit) { onActivityEntersForeground += body }

  fun Function(name: String, body: () -> Any?) { functions[name] = { body() } }

  /**
   * Only two strings and a promise, unlike Expo's AsyncFunction, which accepts other arities.
   */
  fun AsyncFunction(name: String, body: (String, String, Promise) -> Unit) {
    functions[name] = { body(it[0] as String, it[1] as String, it[2] as Promise) }
  }
}
