/*
 * Wires up CodeInputWithLabelView by inflating its layout and binding its child views. Each
 * constructor calls init_, which registers this view as a view-changed listener and fetches the
 * ClassRoomWebServerService_ and SessionManager_ instances. onFinishInflate then inflates the
 * layout once and, through onViewChanged, fills codeInput, firstLabel and secondLabel. The static
 * build methods construct an instance and call onFinishInflate themselves, so a view made in code
 * is ready on return. getClassroomByCode is moved onto a background thread and hideKeyboard onto
 * the UI thread, each delegating to the superclass body.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.dkt.SessionManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CodeInputWithLabelView_
  extends CodeInputWithLabelView
  implements HasViews, OnViewChangedListener
{

  /**
   * Keeps the layout from being inflated twice when build has already called onFinishInflate and
   * the framework calls it again.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public CodeInputWithLabelView_(Context context) {
    super(context);
    init_();
  }

  public static CodeInputWithLabelView build(Context context) {
    CodeInputWithLabelView_ instance = new CodeInputWithLabelView_(context);
    instance.onFinishInflate();
    return instance;
  }

  private void init_() {
    // Installing this view's own notifier makes the registration below attach to it; restoring the
    // previous one afterwards leaves any enclosing notifier as it was.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    classRoomWebServerService = ClassRoomWebServerService_.getInstance_(getContext());
    sessionManager = SessionManager_.getInstance_(getContext());
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      ViewGroup.inflate(getContext(), R.layout.view_code_input_with_label_view, this);
      // Runs onViewChanged, so the child view fields stay null until this point.
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    codeInput = ((CodeInputView) hasViews.internalFindViewById(R.id.codeInput));
    firstLabel = ((TextView) hasViews.internalFindViewById(R.id.firstLabel));
    secondLabel = ((TextView) hasViews.internalFindViewById(R.id.secondLabel));
  }

  public static CodeInputWithLabelView build(Context context, AttributeSet attrs) {
    CodeInputWithLabelView_ instance = new CodeInputWithLabelView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public CodeInputWithLabelView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public static CodeInputWithLabelView build(Context context, AttributeSet attrs, int defStyleAttr) {
    CodeInputWithLabelView_ instance = new CodeInputWithLabelView_(context, attrs, defStyleAttr);
    instance.onFinishInflate();
    return instance;
  }

  public CodeInputWithLabelView_(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init_();
  }

  @Override
  public void getClassroomByCode(final String code, final boolean isNexusClass) {
    // The task has an empty id and serial and no delay, so the call returns at once and the
    // superclass lookup runs later off the calling thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          CodeInputWithLabelView_.super.getClassroomByCode(code, isNexusClass);
        } catch (Throwable e) {
          // A failure on the background thread goes to the default uncaught-exception handler
          // instead of vanishing with the task.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  void hideKeyboard() {
    // Posts the superclass body to the UI thread with no delay, so a caller on any thread has the
    // keyboard work done on the UI thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        CodeInputWithLabelView_.super.hideKeyboard();
      }

    }
    , 0L);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends View> T internalFindViewById(int id) {
    // The cast is unchecked: a wrong T fails with ClassCastException where the result is used, and
    // an id not in this view's tree gives null.
    return ((T) findViewById(id));
  }

}
