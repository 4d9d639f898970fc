/*
 * Supplies the single LessonManager instance. getInstance_ builds it from the application context
 * on the first call and wires every injected service in init_. getLesson is overridden so that the
 * parent's request code runs on BackgroundExecutor instead of the calling thread.
 */
package com.application.xeropan.modules;

import android.content.Context;

import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.net.SampleTestWebServerService_;
import com.application.xeropan.net.WebServerService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

import retrofit.Callback;

public final class LessonManager_ extends LessonManager {
  private Context context_;
  private Object rootFragment_;

  private LessonManager_(Context context) {
    context_ = context;
  }

  private LessonManager_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }

  public static LessonManager_ getInstance_(Context context) {
    if (instance_ == null) {
      // The current view-change notifier is set aside while the bean is built and restored
      // afterwards, so construction leaves the caller's notifier as it was.
      OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
      // The application context is kept rather than the given one, so the singleton does not hold
      // on to an activity.
      instance_ = new LessonManager_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }
    return (LessonManager_) instance_;
  }

  private static LessonManager_ instance_;

  private void init_() {
    webServerService = WebServerService_.getInstance_(context_);
    sessionManager = SessionManager_.getInstance_(context_);
    deviceManager = DeviceManager_.getInstance_(context_);
    // instance_ is already assigned before init_ runs, so this returns the same object instead of
    // constructing another.
    lessonManager = getInstance_(context_);
    sampleTestWebServerService = SampleTestWebServerService_.getInstance_(context_);
  }

  @Override
  public void getLesson(final int id, final Callback<LessonDTO> callback) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          LessonManager_.super.getLesson(id, callback);
        } catch (Throwable e) {
          // Anything thrown on the executor thread is handed to the default uncaught-exception
          // handler rather than silently dropped.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
}
