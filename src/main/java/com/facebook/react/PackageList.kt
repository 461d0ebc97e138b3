package com.facebook.react

import android.app.Application
import expo.modules.instagramshare.InstagramShareModule

/** The autolinking list that React Native's build would generate for this app. */
class PackageList(application: Application) {
  val packages = listOf(InstagramShareModule::class.java)
}
