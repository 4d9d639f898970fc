/*
 * Extends AdvertisementActivity by filling in its helper singletons, intent extras, saved camera
 * state and view references, and by moving chosen superclass methods onto the main thread or a
 * background thread. onCreate makes this activity's view-change notifier current, runs init_ to
 * fetch helpers and extras, runs the superclass onCreate, restores the earlier notifier and then
 * sets the layout. Setting the layout fires onViewChanged, which binds the views, attaches the
 * click handler and only then calls setupBase and init. IntentBuilder_ starts the screen and
 * writes each extra under the same key constant that injectExtras_ reads back.
 */
package com.application.xeropan;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.AdvertisementDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.shop.PriceCommunicationManager_;
import com.application.xeropan.shop.helper.CtaTitleHelper_;
import com.application.xeropan.shop.logic.SalesFlowManager_;
import com.application.xeropan.shop.logic.SubscriptionComponent_;
import com.application.xeropan.utils.ErrorDialogHelper_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.ButtonView;
import com.application.xeropan.views.PulseLoadingView;
import com.application.xeropan.views.UxProfileImage;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.makeramen.roundedimageview.RoundedImageView;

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

public final class AdvertisementActivity_
  extends AdvertisementActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Intent extra keys used by both IntentBuilder_ when writing and injectExtras_ when reading, so
   * changing a value here changes both sides together.
   */
  public final static String NOTCH_HEIGHT_EXTRA = "notchHeight";
  public final static String ADVERTISEMENT_EXTRA = "advertisement";
  public final static String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";
  public final static String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
  public final static String TITLE_EXTRA = "title";
  public final static String RUN_OUT_TIME_ADVERTISEMENT_EXTRA = "runOutTimeAdvertisement";
  public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
  /**
   * Collects the listeners registered during init_ and calls onViewChanged on them each time a
   * setContentView overload runs.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Backs getBean and putBean, with one entry per class key; putting a second bean for the same
   * class replaces the first.
   */
  private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

  /**
   * Runs before super.onCreate, so the superclass can already use every helper and injected extra.
   * Saved state is restored last, which means it can only set the two camera fields and never
   * overrides extras.
   */
  private void init_(Bundle savedInstanceState) {
    // The static registration adds this listener to whichever notifier is current, which is why
    // onCreate swaps in onViewChangedNotifier_ before calling init_.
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
    baseSubscriptionComponent = SubscriptionComponent_.getInstance_(this, null);
    salesFlowManager = SalesFlowManager_.getInstance_(this);
    ctaTitleHelper = CtaTitleHelper_.getInstance_(this, null);
    resourceManager = ResourceManager_.getInstance_(this);
    priceCommunicationManager = PriceCommunicationManager_.getInstance_(this);
    injectExtras_();
    restoreSavedInstanceState_(savedInstanceState);
  }

  /**
   * Each field is assigned only when its key is present, so a missing key leaves the field's
   * current value in place and a null bundle changes nothing. setIntent calls this again, so a new
   * intent overwrites only the fields whose keys it carries.
   */
  private void injectExtras_() {
    Bundle extras_ = this.getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
        this.notificationIdFromPush = ((int) extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA));
      }
      if (extras_.containsKey(NOTCH_HEIGHT_EXTRA)) {
        this.notchHeight = ((int) extras_.getInt(NOTCH_HEIGHT_EXTRA));
      }
      if (extras_.containsKey(PUSH_NOTIFICATION_ID_EXTRA)) {
        this.pushNotificationId = ((int) extras_.getInt(PUSH_NOTIFICATION_ID_EXTRA));
      }
      if (extras_.containsKey(CHAT_PUSH_ID_EXTRA)) {
        this.chatPushId = ((int) extras_.getInt(CHAT_PUSH_ID_EXTRA));
      }
      if (extras_.containsKey(ADVERTISEMENT_EXTRA)) {
        // The value must have been stored as an AdvertisementDTO, for example through
        // IntentBuilder_.advertisement; any other Serializable under this key makes the cast fail
        // with ClassCastException.
        this.advertisement = ((AdvertisementDTO) extras_.getSerializable(ADVERTISEMENT_EXTRA));
      }
      if (extras_.containsKey(TITLE_EXTRA)) {
        this.title = ((String) extras_.getString(TITLE_EXTRA));
      }
      if (extras_.containsKey(RUN_OUT_TIME_ADVERTISEMENT_EXTRA)) {
        this.runOutTimeAdvertisement = ((boolean) extras_.getBoolean(RUN_OUT_TIME_ADVERTISEMENT_EXTRA));
      }
    }
  }

  /**
   * Only a re-created activity has a bundle. These keys must match those written in
   * onSaveInstanceState; a missing key reads back as false or null.
   */
  private void restoreSavedInstanceState_(Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      return ;
    }
    this.cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
    this.currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
  }

  /**
   * Entry points for building the start intent; the overload chosen decides which object later
   * calls startActivityForResult.
   */
  public static AdvertisementActivity_.IntentBuilder_ intent(Context context) {
    return new AdvertisementActivity_.IntentBuilder_(context);
  }

  public static AdvertisementActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new AdvertisementActivity_.IntentBuilder_(fragment);
  }

  public static AdvertisementActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new AdvertisementActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Order matters. The notifier swap must come before init_ so the listener lands on this
    // activity's notifier. super.onCreate then runs with injected fields but before any view is
    // bound, so view fields are still null inside it. The earlier notifier is put back so later
    // registrations are unaffected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // This call triggers onViewChanged, so views, the click listener, setupBase and init all come
    // after the superclass onCreate has returned.
    setContentView(R.layout.activity_advertisement);
  }

  /**
   * Each setContentView overload notifies after the superclass has set the content, so views are
   * looked up in the new hierarchy whichever overload is used.
   */
  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  /**
   * Saved state is not read again here; only the extras are re-injected from the new intent.
   */
  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    // The superclass writes its state first, then the two camera fields are added under the keys
    // restoreSavedInstanceState_ reads.
    super.onSaveInstanceState(savedInstanceState);
    savedInstanceState.putBoolean("cameraLaunched", cameraLaunched);
    savedInstanceState.putString("currentPhotoPath", currentPhotoPath);
  }

  /**
   * Looks up every view by id in the current content; an id missing from the layout leaves its
   * field null. setupBase and init run last, after all bindings, so they can rely on the fields
   * set here.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    root = ((ConstraintLayout) hasViews.internalFindViewById(R.id.root));
    proButton = ((ButtonView) hasViews.internalFindViewById(R.id.proButton));
    headerText = ((TextView) hasViews.internalFindViewById(R.id.headerText));
    closeHint = ((TextView) hasViews.internalFindViewById(R.id.closeHint));
    selfAdvertisementView = ((RelativeLayout) hasViews.internalFindViewById(R.id.selfAdvertisementView));
    advertisementTitle = ((TextView) hasViews.internalFindViewById(R.id.advertisementTitle));
    advertisementDescription = ((TextView) hasViews.internalFindViewById(R.id.advertisementDescription));
    progressBar = ((CircularProgressView) hasViews.internalFindViewById(R.id.progressBar));
    advertisementTextContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.advertisementTextContainer));
    advertisementBg = ((RoundedImageView) hasViews.internalFindViewById(R.id.advertisementBg));
    googleAdContainer = ((CardView) hasViews.internalFindViewById(R.id.googleAdContainer));
    selfUserImage = ((UxProfileImage) hasViews.internalFindViewById(R.id.selfUserImage));
    crownImage = ((ImageView) hasViews.internalFindViewById(R.id.crownImage));
    runOutAdvertisementContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.runOutAdvertisementContainer));
    View view_selfAdvertisementView = ((View)selfAdvertisementView);
    // The click handler is attached only when the view exists, so a layout without
    // selfAdvertisementView gets no click routing and does not fail.
    if (view_selfAdvertisementView!= null) {
      view_selfAdvertisementView.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          AdvertisementActivity_.this.onAdvertisementViewClick();
        }

      }
      );
    }
    // The title bar is a fragment, so it is found through the support fragment manager and not
    // with findViewById.
    titleBar = ((TitleBar) findSupportFragmentById(R.id.titleBar));
    setupBase();
    init();
  }

  /**
   * The call is posted to the main-thread handler with zero delay, so it returns before the
   * superclass method runs, even when called on the main thread. The other overrides that use
   * UiThreadExecutor below follow the same pattern.
   */
  @Override
  public void checkNotifications() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AdvertisementActivity_.super.checkNotifications();
      }

    }
    , 0);
  }

  @Override
  protected void closeScreen(final boolean fromProButton) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AdvertisementActivity_.super.closeScreen(fromProButton);
      }

    }
    , 0);
  }

  /**
   * The superclass method runs on a BackgroundExecutor thread, so this call returns at once and
   * any result arrives only through the callback.
   */
  @Override
  public void endTutorial(final Callback<ProfileDTO> callback) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          AdvertisementActivity_.super.endTutorial(callback);
        } catch (Throwable e) {
          // Anything thrown inside the task is handed to the default uncaught-exception handler
          // with the worker thread, so it is reported the same way as an uncaught error on that
          // thread.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  public void fetchPushMessages(final ArrayList<Integer> ids) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          AdvertisementActivity_.super.fetchPushMessages(ids);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  protected void fetchSpecialProduct() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AdvertisementActivity_.super.fetchSpecialProduct();
      }

    }
    , 0);
  }

  /**
   * The cast is unchecked; a class that was never put returns null.
   */
  @Override
  public <T> T getBean(Class<T> beanClass) {
    return ((T)beans_.get(beanClass));
  }

  @Override
  public void hideFullScreenLoading() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AdvertisementActivity_.super.hideFullScreenLoading();
      }

    }
    , 0);
  }

  @Override
  public void hideFullScreenLoading(final PulseLoadingView.DoneCallback callback, final boolean useMassive) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AdvertisementActivity_.super.hideFullScreenLoading(callback, useMassive);
      }

    }
    , 0);
  }

  @Override
  public void hideXLoading(final PulseLoadingView.DoneCallback callback, final boolean useMassive) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AdvertisementActivity_.super.hideXLoading(callback, useMassive);
      }

    }
    , 0);
  }

  @Override
  protected void initializeAdvertisement() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AdvertisementActivity_.super.initializeAdvertisement();
      }

    }
    , 0);
  }

  /**
   * Used by onViewChanged for all bindings; the generic return lets callers receive the view type
   * they cast to.
   */
  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  protected void restartApp(final String language) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AdvertisementActivity_.super.restartApp(language);
      }

    }
    , 0);
  }

  /**
   * Runs on a background thread like endTutorial; this overload takes an int level, while the next
   * one takes a String level.
   */
  @Override
  public void setOption(final String option, final int level, final Callback<OptionsDTO> callback) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          AdvertisementActivity_.super.setOption(option, level, callback);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  public void setOption(final String option, final String level, final Callback<OptionsDTO> callback) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          AdvertisementActivity_.super.setOption(option, level, callback);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  public void showDktRedirectScreen() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AdvertisementActivity_.super.showDktRedirectScreen();
      }

    }
    , 0);
  }

  @Override
  public void showFullScreenLoading() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AdvertisementActivity_.super.showFullScreenLoading();
      }

    }
    , 0);
  }

  @Override
  public void showFullScreenLoading(final int duration, final float opacity) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AdvertisementActivity_.super.showFullScreenLoading(duration, opacity);
      }

    }
    , 0);
  }

  @Override
  protected void showFallbackAdsAsDefault() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AdvertisementActivity_.super.showFallbackAdsAsDefault();
      }

    }
    , 0);
  }

  @Override
  public void showNotification(final NotificationDTO notification) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AdvertisementActivity_.super.showNotification(notification);
      }

    }
    , 0);
  }

  @Override
  protected void showProButton() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AdvertisementActivity_.super.showProButton();
      }

    }
    , 0);
  }

  @Override
  public void showPushes() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AdvertisementActivity_.super.showPushes();
      }

    }
    , 0);
  }

  /**
   * Both arguments are final so the posted task can capture them.
   */
  @Override
  protected void startAnimation(final AdvertisementActivity.AdvertisementType advertisementType, final NativeAdView nativeAdView) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AdvertisementActivity_.super.startAnimation(advertisementType, nativeAdView);
      }

    }
    , 0);
  }

  /**
   * Returns null when no fragment with this id is attached.
   */
  private androidx.fragment.app.Fragment findSupportFragmentById(int id) {
    return getSupportFragmentManager().findFragmentById(id);
  }

  /**
   * Builds the intent that starts this activity. At most one of the two fragment fields is set, by
   * the matching constructor, and that field decides which object starts the activity.
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<AdvertisementActivity_.IntentBuilder_> {

    private androidx.fragment.app.Fragment fragmentSupport_;
    private Fragment fragment_;

    public IntentBuilder_(Context context) {
      super(context, AdvertisementActivity_.class);
    }

    /**
     * The fragment must be attached, because its getActivity result becomes the builder's context.
     */
    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), AdvertisementActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), AdvertisementActivity_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * Dispatch order: support fragment, then platform fragment, then an Activity context, and
     * otherwise a plain startActivity. In that last case the request code is not used and no
     * result comes back.
     */
    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_!= null) {
          fragment_.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if ((context)instanceof Activity) {
            ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

    /**
     * Each setter stores one extra under its key constant and returns this builder for chaining,
     * for example intent(ctx).title("x").notchHeight(24).start().
     */
    public AdvertisementActivity_.IntentBuilder_ notchHeight(int notchHeight) {
      return super.extra(NOTCH_HEIGHT_EXTRA, notchHeight);
    }

    /**
     * Stored as a Serializable, which injectExtras_ reads back with getSerializable.
     */
    public AdvertisementActivity_.IntentBuilder_ advertisement(AdvertisementDTO advertisement) {
      return super.extra(ADVERTISEMENT_EXTRA, advertisement);
    }

    public AdvertisementActivity_.IntentBuilder_ pushNotificationId(int pushNotificationId) {
      return super.extra(PUSH_NOTIFICATION_ID_EXTRA, pushNotificationId);
    }

    public AdvertisementActivity_.IntentBuilder_ chatPushId(int chatPushId) {
      return super.extra(CHAT_PUSH_ID_EXTRA, chatPushId);
    }

    public AdvertisementActivity_.IntentBuilder_ title(String title) {
      return super.extra(TITLE_EXTRA, title);
    }

    /**
     * When this flag is left unset, injectExtras_ does not touch runOutTimeAdvertisement, so the
     * field keeps its default.
     */
    public AdvertisementActivity_.IntentBuilder_ runOutTimeAdvertisement(boolean runOutTimeAdvertisement) {
      return super.extra(RUN_OUT_TIME_ADVERTISEMENT_EXTRA, runOutTimeAdvertisement);
    }

    public AdvertisementActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
      return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
    }

  }

}
