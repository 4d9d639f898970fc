/*
 * Concrete fragment that wires SocialLoginFragment at runtime using AndroidAnnotations. In
 * onCreate it reads the arguments and fills the injected service and manager fields. Once the view
 * exists it looks up the views and runs initBase and then init. Each thread-bound method is
 * overridden so the call is posted to the UI thread or to a background executor before the
 * parent's body runs. Views are found through contentView_, which onDestroyView clears along with
 * the view fields.
 */
package com.application.xeropan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.dkt.DktRedirectManager_;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.shop.logic.SalesFlowManager_;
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

public final class SocialLoginFragment_ extends SocialLoginFragment implements BeanHolder, HasViews, OnViewChangedListener {

	/**
	 * The builder writes the same "skipTutorial" literal, so the two must match.
	 */
	public static final String SKIP_TUTORIAL_ARG = "skipTutorial";
	private View contentView_;
	/**
	 * This notifier collects the listeners registered during init_, and onViewCreated fires it.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	/**
	 * Beans stored by class through putBean. getBean returns null for a class never stored.
	 */
	private final Map<Class<?>, Object> beans_ = new HashMap<>();

	private void init_(final Bundle savedInstanceState) {
		// onCreate has already swapped in this instance's notifier, so this registration lands on
		// it.
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectFragmentArguments_();
		app = XeropanApplication_.getInstance();
		googleApiManager = GoogleApiManager_.getInstance_(getActivity());
		googleContactsManager = GoogleContactsManager_.getInstance_(getActivity());
		webServerService = WebServerService_.getInstance_(getActivity());
		userActionManager = UserActionManager_.getInstance_(getActivity());
		// The redirect manager also receives this fragment as well as the activity.
		dktRedirectManager = DktRedirectManager_.getInstance_(getActivity(), this);
		salesFlowManager = SalesFlowManager_.getInstance_(getActivity());
	}

	/**
	 * skipTutorial is set only when the key is present; otherwise the field keeps its current
	 * value.
	 */
	private void injectFragmentArguments_() {
		Bundle args_ = getArguments();
		if (args_ != null) {
			if (args_.containsKey(SKIP_TUTORIAL_ARG)) {
				skipTutorial = args_.getBoolean(SKIP_TUTORIAL_ARG);
			}
		}
	}

	@Override
	protected void handleIdpAuthError() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				SocialLoginFragment_.super.handleIdpAuthError();
			}
		}, 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The notifier is swapped in before init_ so registration goes to this fragment. The
		// previous one is restored afterwards so other components keep their own.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The parent's view is used when it returns one. Otherwise the layout is inflated without
		// attaching it, and the fragment manager attaches it.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.fragment_social_login, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		// Clearing the fields makes internalFindViewById return null. The parent's button null
		// checks then skip the destroyed views.
		super.onDestroyView();
		contentView_ = null;
		textSwitcher = null;
		uxFacebookLoginButton = null;
		uxGoogleLoginButton = null;
		startButtonContainer = null;
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// The views are bound before initBase and init because init reads textSwitcher and
		// startButtonContainer directly, so both ids must exist in the layout.
		textSwitcher = (TextSwitcher) hasViews.internalFindViewById(R.id.textSwitcher);
		uxFacebookLoginButton = (UxMainButtonView) hasViews.internalFindViewById(R.id.uxFacebookLoginButton);
		uxGoogleLoginButton = (UxMainButtonView) hasViews.internalFindViewById(R.id.uxGoogleLoginButton);
		startButtonContainer = (PercentRelativeLayout) hasViews.internalFindViewById(R.id.startButtonContainer);
		initBase();
		init();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// onCreateView has already stored contentView_ by this point, so the lookups fired by the
		// notifier find the views.
		super.onViewCreated(view, savedInstanceState);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	protected void handleIdpAuthError(final Integer googleErrCode) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				SocialLoginFragment_.super.handleIdpAuthError(googleErrCode);
			}
		}, 0);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	void callClassroomJoin() {
		// Runs the parent's body on the background executor with an empty id, no delay and an
		// empty serial. Any Throwable goes to the default uncaught-exception handler instead of
		// being lost on the worker thread.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					SocialLoginFragment_.super.callClassroomJoin();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	void doAfterSuccessfulLoginWithProvider(final boolean hasToJoinToClass) {
		// Posts the parent's decision to the UI thread, because it hides loading or starts the
		// join from there.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				SocialLoginFragment_.super.doAfterSuccessfulLoginWithProvider(hasToJoinToClass);
			}
		}, 0);
	}

	@Override
	public <T> T getBean(final Class<T> clazz) {
		// Unchecked cast; the stored bean is trusted to match the class key used in putBean.
		return (T) beans_.get(clazz);
	}

	@Override
	public void getProfile(final Student student, final ClassRoomDTO classRoom) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					SocialLoginFragment_.super.getProfile(student, classRoom);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	void getStudent(final UserDTO user) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					SocialLoginFragment_.super.getStudent(user);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void handleLinkCredentialError(final String error) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				SocialLoginFragment_.super.handleLinkCredentialError(error);
			}
		}, 0);
	}

	@Override
	void hideLoading() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				SocialLoginFragment_.super.hideLoading();
			}
		}, 0);
	}

	@Override
	public void idpAuthentication(final String accessToken) {
		// The provider token exchange runs off the UI thread, and errors reach the default
		// uncaught-exception handler.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					SocialLoginFragment_.super.idpAuthentication(accessToken);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public <T extends View> T internalFindViewById(final int id) {
		// Returns null before onCreateView has run and after onDestroyView.
		if (contentView_ == null) {
			return null;
		}
		return (T) contentView_.findViewById(id);
	}

	@Override
	protected void logInWithFacebook() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					SocialLoginFragment_.super.logInWithFacebook();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void notifyLoggedIn(final UserDTO user) {
		// The parent's login handling always runs on the UI thread, whichever thread delivers the
		// result.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				SocialLoginFragment_.super.notifyLoggedIn(user);
			}
		}, 0);
	}

	@Override
	public void notifyLoggedInAndRestartApp(final UserDTO user) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				SocialLoginFragment_.super.notifyLoggedInAndRestartApp(user);
			}
		}, 0);
	}

	@Override
	public <T> void putBean(final Class<T> clazz, final T bean) {
		beans_.put(clazz, bean);
	}

	@Override
	protected void registerFCM() {
		// FCM registration runs on the background executor like the other background wrappers.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					SocialLoginFragment_.super.registerFCM();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void requestIdpAccessTokenChange(final Intent data) {
		// The access-token change request built from the result intent runs on the background
		// executor.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					SocialLoginFragment_.super.requestIdpAccessTokenChange(data);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void setLoginSettings(final UserDTO user) {
		// Login settings are applied on the UI thread, from a separate posted task.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				SocialLoginFragment_.super.setLoginSettings(user);
			}
		}, 0);
	}

	@Override
	public void startConnect() {
		// The Google connection starts on the background executor; googleLoginClicked has already
		// shown loading on the calling thread.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					SocialLoginFragment_.super.startConnect();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	/**
	 * Creates SocialLoginFragment_ instances. skipTutorial adds the boolean argument that
	 * injectFragmentArguments_ reads back.
	 */
	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SocialLoginFragment> {
		@Override
		public SocialLoginFragment build() {
			SocialLoginFragment_ fragment_ = new SocialLoginFragment_();
			// The builder's argument bundle becomes the fragment's arguments, so
			// injectFragmentArguments_ can read them in onCreate.
			fragment_.setArguments(args);
			return fragment_;
		}

		public FragmentBuilder_ skipTutorial(boolean skipTutorial) {
			args.putBoolean("skipTutorial", skipTutorial);
			return this;
		}

	}
}
