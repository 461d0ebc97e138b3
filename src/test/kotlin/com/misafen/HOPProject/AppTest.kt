/*
 * Runs the app's MainActivity under Robolectric on the stub host and calls the InstagramShare
 * module as JS would, checking what it returns and which intents it starts. The call helper turns
 * promises into plain return values, installInstagram registers a fake Instagram share activity,
 * and startedOver10s drives the main looper in 100 ms steps while it collects started activities.
 * Launch is a manual run steered by system properties, and AppTest asserts launch, back handling,
 * the install check, the share intent, error codes and the story resend timing.
 */
package com.misafen.HOPProject

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.view.ViewGroup
import androidx.core.content.FileProvider
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import expo.modules.kotlin.Promise
import expo.modules.kotlin.exception.CodedException
import java.io.File
import java.util.concurrent.TimeUnit.MILLISECONDS
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers

/**
 * The Robolectric application, cast so tests can reach its reactHost.
 */
fun app() = RuntimeEnvironment.getApplication() as MainApplication

/** Plays Instagram, taking both share actions. */
fun installInstagram() {
  val share = ComponentName("com.instagram.android", "Share")
  // The activity must exist in the package manager before intent filters can be added to it.
  val pm = shadowOf(app().packageManager).apply { addActivityIfNotPresent(share) }
  // Registers ADD_TO_REEL and ADD_TO_STORY for video/mp4, with the DEFAULT category that implicit
  // activity intents need in order to resolve.
  for (to in listOf("REEL", "STORY")) pm.addIntentFilterForActivity(share,
    IntentFilter("com.instagram.share.ADD_TO_$to", "video/mp4").apply { addCategory(Intent.CATEGORY_DEFAULT) })
}

/** Plays JS: gives the value, or what the promise settled with. */
fun call(function: String, video: String = "", appId: String = "fb1"): Any? {
  // Stays "unsettled" if an async function never resolves or rejects.
  var settled: Any? = "unsettled"
  // The stub's AsyncFunction reads the first two strings and the promise, while Function ignores
  // every argument.
  val value = app().reactHost.call("InstagramShare", function, video, appId, Promise { settled = it })
  // The stub's AsyncFunction wrapper returns Unit, so Unit means the promise result is the answer;
  // a Function that itself returns Unit takes the same path.
  return if (value == Unit) settled else value
}

/** Runs 10 s, giving each activity started with its time in ms. */
fun startedOver10s() = (0..100L).flatMap { step ->
  generateSequence { shadowOf(app()).nextStartedActivity }.map { step * 100 to it }.toList()
    .also { ShadowLooper.idleMainLooper(100, MILLISECONDS) }
}

/**
 * The first child of the content view is the FrameLayout that the stub delegate tags with the main
 * component name.
 */
fun rootViewTag(activity: Activity) = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0).tag

/** The start (README), which is not named as a test. */
@RunWith(RobolectricTestRunner::class)
class Launch {
  @Test
  fun launch() {
    // System properties act as arguments, for example -Dinstagram=installed -Dcall=shareToStory
    // -Dreturn=3000.
    val arg = System.getProperties()
    if (arg["instagram"] == "installed") installInstagram()
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    println("${app()} launched ${controller.get()} showing ${rootViewTag(controller.get())} with ${app().reactHost.definitions.keys}")
    // Without a call property, the run ends after printing the launch.
    val function = arg["call"] as String? ?: return
    // The app's own video would be in its cache.
    val video = File("${arg["video"]}").let { if (it.isFile) it.copyTo(File(app().cacheDir, it.name)) else it }
    // After the given delay, a pause and resume imitate the user returning from Instagram.
    arg["return"]?.let { ShadowLooper.getShadowMainLooper().post({ controller.pause().resume() }, "$it".toLong()) }
    // An unset appId is passed as the string "null".
    val result = call(function, video.path, "${arg["appId"]}")
    println("$function: " + if (result is CodedException) "${result.code} ${result.message}" else result)
    for ((ms, it) in startedOver10s()) println("$ms ms: $it ${it.extras?.apply { keySet() }}")
  }
}

@RunWith(RobolectricTestRunner::class)
class AppTest {
  /**
   * JUnit makes a new instance for each test, so each test gets a fresh controller that is not yet
   * set up.
   */
  private val controller = Robolectric.buildActivity(MainActivity::class.java)
  /**
   * An empty file in the cache folder, so it lies under the FileProvider's cache path.
   */
  private val video = File(app().cacheDir, "v.mp4").apply { writeText("") }.path

  // FileProvider keeps the first test's folders.
  init { ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear() }

  @Test
  fun launchStartsTheHostAndShowsMain() {
    val activity = controller.setup().get()
    assertEquals(listOf("STABLE", app(), activity, "main"), with(app().reactHost) {
      listOf("${DefaultNewArchitectureEntryPoint.releaseLevel}", reactContext, currentActivity, rootViewTag(activity))
    })
  }

  @Test
  fun backMovesTheTaskBackOnlyUpToApi30() {
    // SDK_INT is overwritten by reflection; at 30, back must move the task and leave the activity
    // running.
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 30)
    val activity = controller.setup().get().apply { onBackPressed() }
    assertEquals(listOf(true, false), listOf(shadowOf(activity).isTaskMovedToBack, activity.isFinishing))
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
    activity.onBackPressed()
    assertEquals(true, activity.isFinishing)
  }

  @Test
  fun isInstagramInstalledOnlyWithInstagram() {
    controller.setup()
    assertEquals(false, call("isInstagramInstalled"))
    installInstagram()
    assertEquals(true, call("isInstagramInstalled"))
  }

  @Test
  fun shareToReelsStartsInstagramWithTheVideo() {
    installInstagram()
    controller.setup()
    assertEquals(null, call("shareToReels", "file://$video"))
    val uri = "content://com.misafen.HOPProject.instagramshare.provider/cache/v.mp4"
    // Flags "1" is FLAG_GRANT_READ_URI_PERMISSION, and the ClipData repeats the content URI so
    // that grant reaches Instagram.
    assertEquals(listOf("com.instagram.share.ADD_TO_REEL", uri, "video/mp4", "com.instagram.android", uri, "fb1", "fb1", "1", uri),
      with(shadowOf(app()).nextStartedActivity) {
        listOf(action, data, type, `package`, extras!![Intent.EXTRA_STREAM], getStringExtra("source_application"),
          getStringExtra("com.instagram.platform.extra.APPLICATION_ID"), flags, clipData!!.getItemAt(0).uri).map { "$it" }
      })
  }

  @Test
  fun sharesRejectWithTheirCodes() {
    // Conditions are met one by one: no started host, then a missing file, then a folder, then no
    // Instagram, then a destroyed activity.
    fun code(path: String) = (call("shareToReels", path) as CodedException).code
    // Before setup, the delegate's onCreate has not run, so the host's reactContext is still null.
    assertEquals("ERR_CONTEXT", code(video))
    controller.setup()
    assertEquals("ERR_READ", code("$video.gone"))
    assertEquals("ERR_URI", code(app().dataDir.path))
    assertEquals("ERR_NOT_INSTALLED", code(video))
    controller.destroy()
    // Destroy clears the host's currentActivity through onHostDestroy.
    assertEquals("ERR_ACTIVITY", code(video))
  }

  @Test
  fun shareToStoryIsResentUntilTheActivityReturns() {
    installInstagram()
    controller.setup()
    call("shareToStory", video)
    val started = startedOver10s()
    // Times are multiples of 100 ms because startedOver10s samples once per 100 ms step.
    assertEquals(listOf(0L, 1200L, 3200L, 6000L, 9300L), started.map { it.first })
    assertEquals("com.instagram.share.ADD_TO_STORY", started[0].second.action)
    call("shareToStory", video)
    // Resume runs every OnActivityEntersForeground listener, which ends the resending after the
    // first start.
    controller.pause().resume()
    assertEquals(listOf(0L), startedOver10s().map { it.first })
  }
}
