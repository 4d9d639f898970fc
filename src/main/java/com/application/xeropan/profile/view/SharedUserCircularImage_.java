/*
 * Extends SharedUserCircularImage so that its layout is inflated once, its child view fields and
 * app are filled in, and a set of its binding and animation methods run on the main thread. Each
 * constructor registers the view with its own OnViewChangedNotifier. onFinishInflate then inflates
 * view_shared_user_circular_image into this view and fires that notifier, which calls
 * onViewChanged to look up each child by id. The static build methods do construction and
 * onFinishInflate in one step for views made in code. Each overridden method queues the superclass
 * call through UiThreadExecutor rather than running it on the caller's thread.
 */
package com.application.xeropan.profile.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.models.dto.LevelDTO;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SharedUserCircularImage_
  extends SharedUserCircularImage
  implements HasViews, OnViewChangedListener
{

  /**
   * Set by the first onFinishInflate, so a repeated call does not inflate the layout again and add
   * a duplicate set of children.
   */
  private boolean alreadyInflated_ = false;

  /**
   * Private to this view: init_ registers the view with it, and onFinishInflate fires it once the
   * layout exists.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  /**
   * Every constructor ends in init_, so each instance gets its notifier registration and app
   * whichever constructor created it.
   */
  public SharedUserCircularImage_(Context context) {
    super(context);
    init_();
  }

  /**
   * The framework does not call onFinishInflate for a view made in code, so it is called here to
   * inflate the layout and fill the fields before the instance is returned.
   */
  public static SharedUserCircularImage build(Context context) {
    SharedUserCircularImage_ instance = new SharedUserCircularImage_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      // Inflation attaches the layout's views as children of this view, and onViewChanged can only
      // find them after this.
      inflate(getContext(), R.layout.view_shared_user_circular_image, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    // Runs after the fields are filled, so the superclass's onFinishInflate can use them. It also
    // runs on repeat calls where inflation is skipped.
    super.onFinishInflate();
  }

  private void init_() {
    // replaceNotifier swaps the static current notifier for this view's own and returns the old
    // one, so registerOnViewChangedListener attaches this view to onViewChangedNotifier_. The old
    // notifier is put back afterwards, so registrations for any enclosing object under
    // construction go to its own notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // app is set here in the constructor, before the layout is inflated, so it is already
    // available when onFinishInflate runs.
    app = XeropanApplication_.getInstance();
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup yields null when the layout has no view with that id, and the cast throws
    // ClassCastException if the view found there has another type.
    root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
    userImage = ((CircleImageView) hasViews.internalFindViewById(R.id.userImage));
    smallCircle = ((ImageView) hasViews.internalFindViewById(R.id.smallCircle));
    nationalityFlag = ((ImageView) hasViews.internalFindViewById(R.id.nationalityFlag));
    leagueBadge = ((ImageView) hasViews.internalFindViewById(R.id.leagueBadge));
    lessonLevel = ((TextView) hasViews.internalFindViewById(R.id.lessonLevel));
    smallCircleContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.smallCircleContainer));
    nationalityFlagContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.nationalityFlagContainer));
    crown = ((ImageView) hasViews.internalFindViewById(R.id.crown));
  }

  @Override
  public void animateBadgeAlpha(final float percentage) {
    // Queues the superclass method on the main thread with no delay, so callers on background
    // threads may use it, and the change may still be pending when this method returns. The
    // overrides below follow the same pattern.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SharedUserCircularImage_.super.animateBadgeAlpha(percentage);
      }
    }
    , 0);
  }

  @Override
  public void bindLeagueBadge(final boolean visible) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SharedUserCircularImage_.super.bindLeagueBadge(visible);
      }
    }
    , 0);
  }

  @Override
  public void bindMockWithOutSmallIcon(final Bitmap bitmap, final SharedUserCircularImage.Size size) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SharedUserCircularImage_.super.bindMockWithOutSmallIcon(bitmap, size);
      }
    }
    , 0);
  }

  @Override
  public void bindPlaceHolder(final SharedUserCircularImage.Size size) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SharedUserCircularImage_.super.bindPlaceHolder(size);
      }
    }
    , 0);
  }

  @Override
  public void bindSmallCircle(final int res, final SharedUserCircularImage.Size size) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SharedUserCircularImage_.super.bindSmallCircle(res, size);
      }
    }
    , 0);
  }

  @Override
  public void levelUp(final LevelDTO newLevel) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SharedUserCircularImage_.super.levelUp(newLevel);
      }
    }
    , 0);
  }

  @Override
  public void setCircleImage(final Bitmap bitmap) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SharedUserCircularImage_.super.setCircleImage(bitmap);
      }
    }
    , 0);
  }

  @Override
  public void setNationalityFlag(final String nationality) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SharedUserCircularImage_.super.setNationalityFlag(nationality);
      }
    }
    , 0);
  }

  @Override
  public void bindWithSmallIcon(final Bitmap bitmap, final LevelDTO levelDTO, final SharedUserCircularImage.Size size, final SharedUserCircularImage.BindingDoneCallback callback, final boolean top10BadgeEarned) {
    // The arguments are captured as final locals, so the queued call sees exactly the bitmap,
    // level, size, callback and flag passed here.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SharedUserCircularImage_.super.bindWithSmallIcon(bitmap, levelDTO, size, callback, top10BadgeEarned);
      }
    }
    , 0);
  }

  @Override
  public void bindWithNationalityFlag(final Bitmap bitmap, final LevelDTO levelDTO, final String nationality, final SharedUserCircularImage.Size size, final SharedUserCircularImage.BindingDoneCallback callback, final boolean top10BadgeEarned) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SharedUserCircularImage_.super.bindWithNationalityFlag(bitmap, levelDTO, nationality, size, callback, top10BadgeEarned);
      }
    }
    , 0);
  }

  @Override
  public void bindWithSmallIcon(final Bitmap bitmap, final LevelDTO levelDTO, final SharedUserCircularImage.Size size, final boolean top10BadgeEarned) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SharedUserCircularImage_.super.bindWithSmallIcon(bitmap, levelDTO, size, top10BadgeEarned);
      }
    }
    , 0);
  }

  @Override
  protected void sizeViewToScreen(final SharedUserCircularImage.Size size) {
    // Although protected, this method is queued like the public ones, and any call to
    // sizeViewToScreen on this object, including one made from superclass code, is dispatched
    // here.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SharedUserCircularImage_.super.sizeViewToScreen(size);
      }
    }
    , 0);
  }

  @Override
  public void startLevelUpAnimation(final LevelDTO level) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SharedUserCircularImage_.super.startLevelUpAnimation(level);
      }
    }
    , 0);
  }

  public static SharedUserCircularImage build(Context context, AttributeSet attrs) {
    SharedUserCircularImage_ instance = new SharedUserCircularImage_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public SharedUserCircularImage_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public static SharedUserCircularImage build(Context context, AttributeSet attrs, int defStyleAttr) {
    SharedUserCircularImage_ instance = new SharedUserCircularImage_(context, attrs, defStyleAttr);
    instance.onFinishInflate();
    return instance;
  }

  public SharedUserCircularImage_(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init_();
  }

  public static SharedUserCircularImage build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    SharedUserCircularImage_ instance = new SharedUserCircularImage_(context, attrs, defStyleAttr, defStyleRes);
    instance.onFinishInflate();
    return instance;
  }

  public SharedUserCircularImage_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init_();
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: the type the caller expects decides T, so a mismatch shows up as
    // ClassCastException where the result is assigned.
    return ((T) findViewById(id));
  }

}
