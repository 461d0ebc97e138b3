/*
 * Exposes an Expo module that checks whether Instagram is installed and hands a local MP4 to
 * Instagram's Reels or Story share action. Both async functions go through share. It checks the
 * context and file, wraps the file in a FileProvider URI, grants Instagram read access, launches
 * the intent and resolves the promise without waiting for Instagram. After the launch it schedules
 * more launches of the same intent on a main-thread handler. The module's monitor guards the
 * pending list, and cancelResends clears it when the app returns to the foreground or a new share
 * starts.
 */
package expo.modules.instagramshare

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.core.content.FileProvider
import expo.modules.kotlin.Promise
import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import java.io.File

private const val INSTAGRAM_PACKAGE = "com.instagram.android"

/** Share a local .mp4 to Instagram Reels / Stories via Instagram's share intents. */
class InstagramShareModule : Module() {

  private val handler = Handler(Looper.getMainLooper())

  /**
   * Holds resend tasks that are posted but have not run yet; each task removes itself when it
   * runs, so this list is exactly what cancelResends has to withdraw from the handler.
   */
  private val pendingResends = mutableListOf<Runnable>()

  @Synchronized private fun cancelResends() {
    for (task in pendingResends) { handler.removeCallbacks(task) }
    pendingResends.clear()
  }

  override fun definition() = ModuleDefinition {
    Name("InstagramShare")

    // When our activity returns to the foreground, stop any pending resend.
    OnActivityEntersForeground { cancelResends() }

    Function("isInstagramInstalled") {
      return@Function try {
        val ctx = appContext.reactContext!!
        // getPackageInfo throws when the package is absent, and the catch turns that into false; a
        // null react context also lands in the catch through the !! operator.
        ctx.packageManager.getPackageInfo(INSTAGRAM_PACKAGE, 0)
        true
      } catch (e: Exception) {
        false
      }
    }

    AsyncFunction("shareToReels") { videoPath: String, facebookAppId: String, promise: Promise ->
      share("com.instagram.share.ADD_TO_REEL", videoPath, facebookAppId, promise)
    }

    // Share to Stories.
    AsyncFunction("shareToStory") { videoPath: String, facebookAppId: String, promise: Promise ->
      share("com.instagram.share.ADD_TO_STORY", videoPath, facebookAppId, promise)
    }
  }

  private fun share(action: String, videoPath: String, facebookAppId: String, promise: Promise) {
    val ctx = appContext.reactContext
    if (ctx == null) {
      promise.reject(CodedException("ERR_CONTEXT", "No context", null))
      return
    }

    val file = File(videoPath.removePrefix("file://"))
    if (!file.exists()) {
      promise.reject(CodedException("ERR_READ", "Video file not found", null))
      return
    }

    val uri = try {
      FileProvider.getUriForFile(
        ctx, ctx.packageName + ".instagramshare.provider", file
      )
    } catch (e: Exception) {
      promise.reject(CodedException("ERR_URI", "Could not expose the video file", e))
      return
    }

    val intent = Intent(action).apply {
      // Pass the video together with the Facebook App ID to Instagram.
      setDataAndType(uri, "video/mp4")
      setPackage(INSTAGRAM_PACKAGE)
      putExtra(Intent.EXTRA_STREAM, uri)
      putExtra("source_application", facebookAppId)
      putExtra("com.instagram.platform.extra.APPLICATION_ID", facebookAppId)
      addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
      // The raw-URI ClipData carries the URI, so the read-grant flag also applies to it.
      clipData = android.content.ClipData.newRawUri("", uri)
    }

    ctx.grantUriPermission(INSTAGRAM_PACKAGE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)

    val activity = appContext.currentActivity
    if (activity == null) {
      promise.reject(CodedException("ERR_ACTIVITY", "No foreground activity", null))
      return
    }

    if (intent.resolveActivity(ctx.packageManager) == null) {
      promise.reject(CodedException("ERR_NOT_INSTALLED", "Instagram is not installed", null))
      return
    }

    activity.startActivity(intent)

    // Re-send the same intent a few times after the launch; pending re-sends are
    // cancelled once our activity comes back to the foreground.
    cancelResends()
    // Each delay counts from this point, so the resends fire about 1.2, 3.2, 6.0 and 9.3 seconds
    // after the first launch unless they are cancelled first.
    for (delay in longArrayOf(1200, 3200, 6000, 9300)) {
      val task = object : Runnable {
        override fun run() {
          synchronized(this@InstagramShareModule) { pendingResends.remove(this) }
          try { activity.startActivity(intent) } catch (_: Exception) {}
        }
      }
      synchronized(this) { pendingResends.add(task); handler.postDelayed(task, delay) }
    }

    promise.resolve(null)
  }
}
