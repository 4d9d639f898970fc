/*
 * Holds the single SpecialCharactersProvider, created from the application context on the first
 * getInstance_ call. init_ has no beans to inject.
 */
package com.application.xeropan.modules;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SpecialCharactersProvider_ extends SpecialCharactersProvider {
  private Context context_;
  private Object rootFragment_;
  /**
   * Set once by getInstance_ and returned on every later call, whatever context is passed then.
   */
  private static SpecialCharactersProvider_ instance_;

  private SpecialCharactersProvider_(Context context) {
    context_ = context;
  }

  private SpecialCharactersProvider_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }

  public static SpecialCharactersProvider_ getInstance_(Context context) {
    if (instance_ == null) {
      // The view-change notifier is cleared for the construction and restored afterwards, leaving
      // the caller's notifier unchanged.
      OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new SpecialCharactersProvider_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }
    return (SpecialCharactersProvider_) instance_;
  }

  private void init_() {
  }
}
