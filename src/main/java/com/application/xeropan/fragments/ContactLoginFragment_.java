/*
 * AndroidAnnotations-generated subclass that does the wiring the annotations on
 * ContactLoginFragment ask for. onCreate injects singletons and fragment arguments before calling
 * super.onCreate. onViewCreated looks up the two views, then runs initBase and init, and
 * onDestroyView clears the view references again. Methods marked @UiThread or @Background, here
 * and in inherited ones, are overridden to post the super call to the UI thread or to
 * BackgroundExecutor. FragmentBuilder_ packs mode and skipTutorial into the arguments bundle that
 * injectFragmentArguments_ reads back.
 */
package com.application.xeropan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.dkt.DktRedirectManager_;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.GoogleApiManager_;
import com.application.xeropan.utils.GoogleContactsManager_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.UxMainButtonView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactLoginFragment_ extends com.application.xeropan.fragments.ContactLoginFragment implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * Argument keys shared by the builder and injectFragmentArguments_; both sides must use the same
   * string.
   */
  public static final String SKIP_TUTORIAL_ARG = "skipTutorial";

  public static final String MODE_ARG = "mode";

  private View contentView_;

  /**
   * Collects the view-change listener registered during init_ and fires it from onViewCreated.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  /**
   * Beans are keyed by class; getBean returns null for a type never put, and its cast is
   * unchecked.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public <T> T getBean(Class<T> beanType) {
    return (T) beans_.get(beanType);
  }

  @Override
  public <T> void putBean(Class<T> beanType, T bean) {
    beans_.put(beanType, bean);
  }

  /**
   * Registers this fragment as listener with whichever notifier is installed, which is this
   * fragment's own because onCreate swapped it in. It then reads the arguments and fetches the
   * singleton managers; dktRedirectManager also receives this fragment.
   */
  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    app = XeropanApplication_.getInstance();
    googleApiManager = GoogleApiManager_.getInstance_(getActivity());
    googleContactsManager = GoogleContactsManager_.getInstance_(getActivity());
    webServerService = WebServerService_.getInstance_(getActivity());
    userActionManager = UserActionManager_.getInstance_(getActivity());
    dktRedirectManager = DktRedirectManager_.getInstance_(getActivity(), this);
    analyticsManager = AnalyticsManager_.getInstance_(getActivity());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Keeps a view produced by the superclass and inflates the layout only when none is returned;
    // attachToRoot is false because the fragment manager attaches it.
    this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_contact_invite, container, false);
    }
    return contentView_;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier swap surrounds init_ and super.onCreate so registrations land in this
    // fragment's notifier; the previous one is restored afterwards so other components are
    // unaffected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fires after super so onViewChanged binds the views once the content view exists.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Nulled after the view is destroyed; the null checks on loginButton in the parent class
    // depend on this.
    contentView_ = null;
    loginText = null;
    loginButton = null;
  }

  /**
   * Absent keys leave field defaults, so a fragment built without mode stays in FACEBOOK.
   */
  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    if (args_!= null) {
      if (args_.containsKey(SKIP_TUTORIAL_ARG)) {
        skipTutorial = args_.getBoolean(SKIP_TUTORIAL_ARG);
      }
      if (args_.containsKey(MODE_ARG)) {
        mode = ((Mode) args_.getSerializable(MODE_ARG));
      }
    }
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView or after onDestroyView.
    return (contentView_ == null)?null:((T) contentView_.findViewById(id));
  }

  /**
   * Views are bound before initBase and init, because init calls bind, which dereferences
   * loginButton and loginText.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    loginText = ((TextView) hasViews.internalFindViewById(R.id.loginText));
    loginButton = ((UxMainButtonView) hasViews.internalFindViewById(R.id.loginButton));
    initBase();
    init();
  }

  public static ContactLoginFragment_.FragmentBuilder_ builder() {
    return new ContactLoginFragment_.FragmentBuilder_();
  }

  @Override
  void doAfterSuccessfulLogin() {
    // Posts the parent method to the UI thread with zero delay, as declared by @UiThread.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ContactLoginFragment_.super.doAfterSuccessfulLogin();
      }
    }, 0L);
  }

  @Override
  void getStudent(final int userId) {
    // Runs the parent method on BackgroundExecutor; any throwable is handed to the default
    // uncaught handler so it is not lost inside the executor.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          ContactLoginFragment_.super.getStudent(userId);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  protected void handleIdpAuthError() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ContactLoginFragment_.super.handleIdpAuthError();
      }
    }, 0L);
  }

  @Override
  public void setLoginSettings(final UserDTO user) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ContactLoginFragment_.super.setLoginSettings(user);
      }
    }, 0L);
  }

  @Override
  protected void logInWithFacebook() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          ContactLoginFragment_.super.logInWithFacebook();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  protected void registerFCM() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          ContactLoginFragment_.super.registerFCM();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Overload with an error code, posted to the UI thread like the no-argument version.
   */
  @Override
  protected void handleIdpAuthError(final Integer errorCode) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ContactLoginFragment_.super.handleIdpAuthError(errorCode);
      }
    }, 0L);
  }

  @Override
  public void startConnect() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          ContactLoginFragment_.super.startConnect();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Any caller, including the delayed RunTask callback in the cancel branch, gets the reset on the
   * UI thread.
   */
  @Override
  protected void resetButton() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ContactLoginFragment_.super.resetButton();
      }
    }, 0L);
  }

  @Override
  public void idpAuthentication(final String accessToken) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          ContactLoginFragment_.super.idpAuthentication(accessToken);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  public void notifyLoggedInAndRestartApp(final UserDTO user) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ContactLoginFragment_.super.notifyLoggedInAndRestartApp(user);
      }
    }, 0L);
  }

  @Override
  public void handleLinkCredentialError(final String errorMessage) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ContactLoginFragment_.super.handleLinkCredentialError(errorMessage);
      }
    }, 0L);
  }

  @Override
  public void notifyLoggedIn(final UserDTO user) {
    // Posting means notifyLoggedIn touches views on the UI thread even when called from a
    // background login task.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ContactLoginFragment_.super.notifyLoggedIn(user);
      }
    }, 0L);
  }

  @Override
  public void requestIdpAccessTokenChange(final Intent data) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          ContactLoginFragment_.super.requestIdpAccessTokenChange(data);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * build creates the generated subclass, not the parent, so injection and view binding run;
   * callers see the parent type.
   */
  public static class FragmentBuilder_
      extends FragmentBuilder<ContactLoginFragment_.FragmentBuilder_, ContactLoginFragment> {

    @Override
    public ContactLoginFragment build() {
      ContactLoginFragment_ fragment_ = new ContactLoginFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public ContactLoginFragment_.FragmentBuilder_ mode(Mode mode) {
      // Stored as Serializable and cast back to Mode by injectFragmentArguments_.
      args.putSerializable(MODE_ARG, mode);
      return this;
    }

    public ContactLoginFragment_.FragmentBuilder_ skipTutorial(boolean skipTutorial) {
      args.putBoolean(SKIP_TUTORIAL_ARG, skipTutorial);
      return this;
    }

  }

}
