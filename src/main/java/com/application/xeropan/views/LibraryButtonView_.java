/*
 * Builds a LibraryButtonView whose children come from view_library_button. Each constructor
 * registers the instance with its own notifier and fetches the two manager instances. The first
 * onFinishInflate inflates the layout into the view, then looks up every child by id, attaches the
 * root click handler and runs init. The static build methods call onFinishInflate right after
 * construction, so a view made in code is fully bound on return. Until that first onFinishInflate,
 * all view fields are null.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.net.AnalyticsManager_;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LibraryButtonView_ extends LibraryButtonView
    implements HasViews, OnViewChangedListener {

  /**
   * Keeps inflation and binding to a single run. A second inflation would add the layout's
   * children to this view again.
   */
  private boolean alreadyInflated_ = false;

  /**
   * Per-instance notifier. init_ makes it the current one only long enough to register this view,
   * then restores whatever notifier was current before.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public LibraryButtonView_(Context context) {
    super(context);
    init_();
  }

  public static LibraryButtonView build(Context context) {
    LibraryButtonView_ instance = new LibraryButtonView_(context);
    // A view created in code does not pass through the layout inflater, so onFinishInflate is
    // triggered here instead.
    instance.onFinishInflate();
    return instance;
  }

  private void init_() {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Both managers are assigned in the constructor, before any layout exists, so they are ready
    // by the time bind runs.
    analyticsManager = AnalyticsManager_.getInstance_(getContext());
    resourceManager = ResourceManager_.getInstance_(getContext());
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      // Passing this as the parent attaches the layout's children directly under this view.
      inflate(getContext(), R.layout.view_library_button, this);
      // Calls onViewChanged on the listener registered in init_, which is this view, so the fields
      // are assigned right after inflation.
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    root = ((ConstraintLayout) hasViews.internalFindViewById(R.id.root));
    contentRoot = ((ConstraintLayout) hasViews.internalFindViewById(R.id.contentRoot));
    card = ((CardView) hasViews.internalFindViewById(R.id.card));
    buttonIcon = ((ImageView) hasViews.internalFindViewById(R.id.buttonIcon));
    title = ((TextView) hasViews.internalFindViewById(R.id.title));
    description = ((TextView) hasViews.internalFindViewById(R.id.description));
    progressView = ((CircularProgressView) hasViews.internalFindViewById(R.id.progressView));
    badge = ((ImageView) hasViews.internalFindViewById(R.id.badge));
    buttonHintText = ((TextView) hasViews.internalFindViewById(R.id.buttonHintText));
    buttonHintContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.buttonHintContainer));
    {
      ViewGroup view = this.root;
      // The click handler is attached only when the layout contains a root view.
      if (view!= null) {
        view.setOnClickListener(new OnClickListener() {

          @Override
          public void onClick(View view) {
            LibraryButtonView_.this.handleButtonClick();
          }

        }
        );
      }
    }
    // Runs last because init uses title, which must already be assigned.
    init();
  }

  public static LibraryButtonView build(Context context, AttributeSet attrs) {
    LibraryButtonView_ instance = new LibraryButtonView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public LibraryButtonView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public static LibraryButtonView build(Context context, AttributeSet attrs, int defStyleAttr) {
    LibraryButtonView_ instance = new LibraryButtonView_(context, attrs, defStyleAttr);
    instance.onFinishInflate();
    return instance;
  }

  public static LibraryButtonView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    LibraryButtonView_ instance = new LibraryButtonView_(context, attrs, defStyleAttr, defStyleRes);
    instance.onFinishInflate();
    return instance;
  }

  public LibraryButtonView_(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init_();
  }

  public LibraryButtonView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init_();
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: a child whose type differs from the field it is assigned to throws
    // ClassCastException in onViewChanged.
    return (T) findViewById(id);
  }

}
