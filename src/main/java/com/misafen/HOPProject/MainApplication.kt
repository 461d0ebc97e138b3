/*
 * Sets up the app process for React Native with Expo. The React host is built lazily on first
 * access from the autolinked package list. onCreate sets the new-architecture release level, loads
 * React Native and then notifies Expo's lifecycle dispatcher. Configuration changes go to the same
 * dispatcher after the platform handles them.
 */
package com.misafen.HOPProject

import android.app.Application
import android.content.res.Configuration
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeApplicationEntryPoint
import com.facebook.react.common.ReleaseLevel
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ExpoReactHostFactory

class MainApplication : Application(), ReactApplication {

  override val reactHost: ReactHost by lazy {
    ExpoReactHostFactory.getDefaultReactHost(
        applicationContext,
        PackageList(this).packages
    )
  }

  override fun onCreate() {
    super.onCreate()
    // "stable".uppercase() names STABLE, and the catch falls back to that same level if the name
    // matches no enum constant.
    DefaultNewArchitectureEntryPoint.releaseLevel = try {
      ReleaseLevel.valueOf("stable".uppercase())
    } catch (e: IllegalArgumentException) {
      ReleaseLevel.STABLE
    }
    ReactNativeApplicationEntryPoint.loadReactNative(this)
    ApplicationLifecycleDispatcher.onApplicationCreate(this)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig)
  }
}
