/* Stand-in for Expo's coded exception. */
package expo.modules.kotlin.exception

class CodedException(val code: String, message: String?, cause: Throwable?) : Exception(message, cause)
