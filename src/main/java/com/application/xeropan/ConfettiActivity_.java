/*
 * Extends ConfettiActivity to fill in its dependencies, intent extras and saved camera state, bind
 * its views once a layout is set, and move selected base-class calls onto a background executor or
 * the main thread. onCreate installs this activity's view-change notifier while init_ runs, then
 * restores the previous one after the base onCreate. The later setContentView(activity_confetti)
 * fires onViewChanged, which binds the root and seek bar, makes a tap on the root call
 * initiateConfetti, and runs setupBase and init. The nested IntentBuilder_ writes the same extra
 * keys that injectExtras_ reads back, so both sides must keep these constants in step.
 */
package com.application.xeropan;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.ErrorDialogHelper_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import retrofit.Callback;

public final class ConfettiActivity_
  extends ConfettiActivity
  implements HasViews, OnViewChangedListener, BeanHolder
{

  /**
   * Extra keys written by IntentBuilder_ and read by injectExtras_; renaming one side alone
   * silently drops that value on launch.
   */
  public static final String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
  public static final String NOTCH_HEIGHT_EXTRA = "notchHeight";
  public static final String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
  public static final String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";
  /**
   * Collects listeners registered during init_; it fires on each setContentView overload below.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Per-activity bean store keyed by class; a second put for the same class replaces the first,
   * and getBean returns null for a class never put.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

  @Override
  public <T> T getBean(Class<T> beanClass) {
    // Unchecked cast, so a bean stored under a mismatched class fails with ClassCastException
    // where the caller uses it.
    return ((T) beans_.get(beanClass));
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  /**
   * Must run while onCreate has onViewChangedNotifier_ installed, so the registration below lands
   * on this activity's notifier; fields are filled before super.onCreate so the base class can use
   * them there.
   */
  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    app = XeropanApplication_.getInstance();
    notificationHelper = NotificationHelper_.getInstance_(this);
    userActionManager = UserActionManager_.getInstance_(this);
    audioManager = XAudioManager_.getInstance_(this);
    webServerService = WebServerService_.getInstance_(this);
    classRoomWebServerService = ClassRoomWebServerService_.getInstance_(this);
    classRoomChatService = ClassRoomChatWebServerService_.getInstance_(this);
    errorDialogHelper = ErrorDialogHelper_.getInstance_(this, null);
    sessionManager = SessionManager_.getInstance_(this);
    injectExtras_();
    restoreSavedInstanceState_(savedInstanceState);
  }

  private void injectExtras_() {
    Bundle extras_ = this.getIntent().getExtras();
    // Intents without extras leave all four ids at their defaults. Each key is checked first
    // because getInt returns 0 for a missing key, which would overwrite an earlier value on
    // setIntent.
    if (extras_!= null) {
      if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
        notificationIdFromPush = extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA);
      }
      if (extras_.containsKey(NOTCH_HEIGHT_EXTRA)) {
        notchHeight = extras_.getInt(NOTCH_HEIGHT_EXTRA);
      }
      if (extras_.containsKey(PUSH_NOTIFICATION_ID_EXTRA)) {
        pushNotificationId = extras_.getInt(PUSH_NOTIFICATION_ID_EXTRA);
      }
      if (extras_.containsKey(CHAT_PUSH_ID_EXTRA)) {
        chatPushId = extras_.getInt(CHAT_PUSH_ID_EXTRA);
      }
    }
  }

  private void restoreSavedInstanceState_(Bundle savedInstanceState) {
    // A fresh launch has no saved bundle; the keys read below must match the ones written in
    // onSaveInstanceState.
    if (savedInstanceState == null) {
      return ;
    }
    cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
    currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier returns the notifier it displaced; putting it back after super.onCreate
    // keeps views built elsewhere from reporting here. setContentView comes last, so onViewChanged
    // sees a fully created base activity.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_confetti);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Stores the camera flag and photo path so a recreated activity, for example after rotation,
    // picks them up in restoreSavedInstanceState_.
    outState.putBoolean("cameraLaunched", cameraLaunched);
    outState.putString("currentPhotoPath", currentPhotoPath);
  }

  @Override
  public void setOption(final String key, final String value, final Callback<OptionsDTO> handler) {
    // Runs the base setOption on a background thread with an empty id, zero delay and empty
    // serial, returning at once; results reach the caller only through handler. Any Throwable goes
    // to the default uncaught-exception handler instead of vanishing inside the executor.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          ConfettiActivity_.super.setOption(key, value, handler);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    });
  }

  @Override
  public void setOption(final String key, final int value, final Callback<OptionsDTO> handler) {
    // Same background hand-off for the int overload, with identical error routing.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          ConfettiActivity_.super.setOption(key, value, handler);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    });
  }

  @Override
  public void endTutorial(final Callback<ProfileDTO> handler) {
    // Moves the base endTutorial off the calling thread; the ProfileDTO result arrives via
    // handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          ConfettiActivity_.super.endTutorial(handler);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    });
  }

  @Override
  public void hideFullScreenLoading(final PulseLoadingView.DoneCallback callback, final boolean callbackOnEnd) {
    // Posts the base call to the main thread with zero delay, since view changes must happen on
    // the UI thread; unlike the background tasks, no catch wraps it.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ConfettiActivity_.super.hideFullScreenLoading(callback, callbackOnEnd);
      }

    }, 0L);
  }

  @Override
  public void fetchPushMessages(final ArrayList<Integer> pushes) {
    // Background hand-off for the base fetchPushMessages, same error routing as setOption.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          ConfettiActivity_.super.fetchPushMessages(pushes);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    });
  }

  @Override
  public void hideFullScreenLoading() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ConfettiActivity_.super.hideFullScreenLoading();
      }

    }, 0L);
  }

  @Override
  public void showFullScreenLoading() {
    // Each UI-thread wrapper from here down uses the same pattern: an empty id, zero delay, and a
    // plain delegation to the base method.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ConfettiActivity_.super.showFullScreenLoading();
      }

    }, 0L);
  }

  @Override
  public void showPushes() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ConfettiActivity_.super.showPushes();
      }

    }, 0L);
  }

  @Override
  public void hideXLoading(final PulseLoadingView.DoneCallback callback, final boolean callbackOnEnd) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ConfettiActivity_.super.hideXLoading(callback, callbackOnEnd);
      }

    }, 0L);
  }

  @Override
  public void showNotification(final NotificationDTO notificationDTO) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ConfettiActivity_.super.showNotification(notificationDTO);
      }

    }, 0L);
  }

  @Override
  public void checkNotifications() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ConfettiActivity_.super.checkNotifications();
      }

    }, 0L);
  }

  @Override
  protected void restartApp(final String languageToLoad) {
    // restartApp is protected, so only subclasses and same-package code reach this main-thread
    // hop.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ConfettiActivity_.super.restartApp(languageToLoad);
      }

    }, 0L);
  }

  @Override
  public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ConfettiActivity_.super.showFullScreenLoading(fadeInDuration, alpha);
      }

    }, 0L);
  }

  @Override
  public void showDktRedirectScreen() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ConfettiActivity_.super.showDktRedirectScreen();
      }

    }, 0L);
  }

  /**
   * Runs after every setContentView call, so setupBase and init run again if the content view is
   * replaced.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    // internalFindViewById returns null when the layout lacks the id; root is null-checked before
    // attaching the listener, nativeSeekBar is not checked.
    root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
    nativeSeekBar = ((SeekBar) hasViews.internalFindViewById(R.id.nativeSeekBar));
    if (root!= null) {
      root.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          // Any tap on the root layout starts the confetti effect.
          ConfettiActivity_.this.initiateConfetti();
        }

      });
    }
    setupBase();
    init();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each overload notifies after the base call, once the new views exist for
    // internalFindViewById.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Re-reads extras from the replacement intent; keys absent from it keep their previous values
    // because injectExtras_ only writes present keys.
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast to the caller's view type, as in getBean.
    return (T) findViewById(id);
  }

  /**
   * Entry points for launching; pick the overload matching the caller so startForResult can route
   * the result back to it.
   */
  public static ConfettiActivity_.IntentBuilder_ intent(Context context) {
    return new ConfettiActivity_.IntentBuilder_(context);
  }

  public static ConfettiActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new ConfettiActivity_.IntentBuilder_(supportFragment);
  }

  public static ConfettiActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
    return new ConfettiActivity_.IntentBuilder_(fragment);
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<ConfettiActivity_.IntentBuilder_>
  {

    private androidx.fragment.app.Fragment fragmentSupport_;
    private android.app.Fragment fragment_;

    public IntentBuilder_(Context context) {
      super(context, ConfettiActivity_.class);
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // Uses the fragment's host activity as the context and keeps the fragment so the result goes
      // to its onActivityResult.
      super(fragment.getActivity(), ConfettiActivity_.class);
      fragmentSupport_ = fragment;
    }

    public IntentBuilder_(android.app.Fragment fragment) {
      super(fragment.getActivity(), ConfettiActivity_.class);
      fragment_ = fragment;
    }

    public ConfettiActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
      return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
    }

    public ConfettiActivity_.IntentBuilder_ notchHeight(int notchHeight) {
      return super.extra(NOTCH_HEIGHT_EXTRA, notchHeight);
    }

    public ConfettiActivity_.IntentBuilder_ pushNotificationId(int pushNotificationId) {
      return super.extra(PUSH_NOTIFICATION_ID_EXTRA, pushNotificationId);
    }

    public ConfettiActivity_.IntentBuilder_ chatPushId(int chatPushId) {
      return super.extra(CHAT_PUSH_ID_EXTRA, chatPushId);
    }

    /**
     * Tries the support fragment first, then the platform fragment, then an Activity context. A
     * plain Context, such as an application context, falls through to startActivity, so
     * requestCode is ignored and no result returns.
     */
    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_!= null) {
          fragment_.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            androidx.core.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            context.startActivity(intent, lastOptions);
          }
        }
      }
      // Returned so the caller can chain follow-up actions, for example a transition, on the
      // launching context.
      return new PostActivityStarter(context);
    }

  }

}
