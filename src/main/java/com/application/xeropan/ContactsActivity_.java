/*
 * Subclass of ContactsActivity that fills in its service singletons, intent extras, saved state
 * and view references, and moves a set of inherited calls onto the main thread or a background
 * executor. onCreate makes this activity's notifier current, runs init_ to assign singletons, read
 * extras and restore saved fields, then calls the base onCreate and sets the layout. Each
 * setContentView variant fires the notifier, which calls onViewChanged to bind views and then run
 * setupBase and init. The nested IntentBuilder_ writes the same extra keys that injectExtras_
 * reads and picks how the activity is started.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.ContactsDTO;
import com.application.xeropan.models.dto.FollowDTO;
import com.application.xeropan.models.dto.FriendListDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UploadedContactsDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.profile.view.ProfileViewPager;
import com.application.xeropan.utils.ErrorDialogHelper_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.ButtonView;
import com.application.xeropan.views.PulseLoadingView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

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
import retrofit.RetrofitError;

import org.jdeferred.Deferred;

public final class ContactsActivity_
		extends ContactsActivity
		implements BeanHolder, HasViews, OnViewChangedListener {

	/**
	 * Listeners registered while this notifier is current (init_ registers this activity) are
	 * called back each time one of the setContentView overrides runs.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	/**
	 * Beans keyed by class: putBean replaces any earlier bean of the same class, and getBean
	 * returns null for a class never put.
	 */
	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
	/**
	 * The four extra keys are shared by injectExtras_ and IntentBuilder_, so a value written by
	 * the builder is read back into the matching field.
	 */
	public final static String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
	public final static String NOTCH_HEIGHT_EXTRA = "notchHeight";
	public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
	public final static String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";

	/**
	 * Shorthand for a builder whose start methods launch from the given context.
	 */
	public static ContactsActivity_.IntentBuilder_ intent(Context context) {
		return new ContactsActivity_.IntentBuilder_(context);
	}

	public static ContactsActivity_.IntentBuilder_ intent(Fragment fragment) {
		return new ContactsActivity_.IntentBuilder_(fragment);
	}

	public static ContactsActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
		return new ContactsActivity_.IntentBuilder_(supportFragment);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Making this notifier current before init_ means the registerOnViewChangedListener call
		// lands on this activity's notifier; the previous one is put back afterwards so later
		// activities are not tied to this one.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// init_ runs before super.onCreate, so singletons, extras and restored state are already
		// in the fields when the base onCreate executes.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Goes through the override below, which fires onViewChanged and so binds views only after
		// the base onCreate has finished.
		setContentView(R.layout.activity_contacts);
	}

	/**
	 * Order matters: extras are read before saved state is restored, and the two write different
	 * fields, so neither overwrites the other.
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
		resourceManager = ResourceManager_.getInstance_(this);
		injectExtras_();
		restoreSavedInstanceState_(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys must stay identical to those read in restoreSavedInstanceState_, or the values come
		// back as false, null and 0.
		outState.putBoolean("cameraLaunched", cameraLaunched);
		outState.putString("currentPhotoPath", currentPhotoPath);
		outState.putInt("selectedPagePosition", selectedPagePosition);
	}

	private void injectExtras_() {
		Bundle extras_ = getIntent().getExtras();
		// With no extras bundle every field keeps its current value; each key is read only when
		// present, so an absent key does not reset its field to 0.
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
		// Null on a fresh start; returning early keeps the fields at their initial values.
		if (savedInstanceState == null) {
			return;
		}
		// A key missing from the bundle yields false, null or 0, the Bundle defaults.
		cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
		currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
		selectedPagePosition = savedInstanceState.getInt("selectedPagePosition");
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Each field is null if its id is absent from the layout, and a view of a different class
		// throws ClassCastException here.
		contactsActivityRoot = (ConstraintLayout) hasViews.internalFindViewById(R.id.contactsActivityRoot);
		smartTabLayout = (SmartTabLayout) hasViews.internalFindViewById(R.id.smartTabLayout);
		inviteViewPager = (ProfileViewPager) hasViews.internalFindViewById(R.id.inviteViewPager);
		smartTabClickTrap = (FrameLayout) hasViews.internalFindViewById(R.id.smartTabClickTrap);
		inviteMainButton = (ButtonView) hasViews.internalFindViewById(R.id.inviteMainButton);
		// The title bar is a support fragment, so it is looked up through the fragment manager
		// rather than by view id.
		titleBar = (TitleBar) findSupportFragmentById(R.id.titleBar);
		// setupBase and init run only after every field above is bound, so both can use the views
		// and title bar.
		setupBase();
		init();
	}

	@Override
	public void setContentView(int layoutResID) {
		// Every setContentView variant notifies after the base call, so whichever one the activity
		// uses, the views are bound right after the layout is set.
		super.setContentView(layoutResID);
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
		// Re-reading extras lets a new intent overwrite the fields; keys missing from the new
		// intent leave their old values in place.
		super.setIntent(newIntent);
		injectExtras_();
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Unchecked cast: the caller's expected type is not checked until the result is used.
		return (T) findViewById(id);
	}

	@Override
	protected void restartApp(final String languageCode) {
		// UiThreadExecutor with an empty id posts the runnable to the main looper with zero delay,
		// so this method returns before the base restartApp runs, even when called on the main
		// thread.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ContactsActivity_.super.restartApp(languageCode);
			}
		}, 0L);
	}

	@Override
	public void showDktRedirectScreen() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ContactsActivity_.super.showDktRedirectScreen();
			}
		}, 0L);
	}

	@Override
	public void hideXLoading(final PulseLoadingView.DoneCallback callback, final boolean showSuccess) {
		// Arguments are captured as finals and passed unchanged to the base method once the posted
		// runnable runs.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ContactsActivity_.super.hideXLoading(callback, showSuccess);
			}
		}, 0L);
	}

	@Override
	public void showPushes() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ContactsActivity_.super.showPushes();
			}
		}, 0L);
	}

	@Override
	public void setOption(final String option, final String value, final Callback<OptionsDTO> callback) {
		// The base setOption runs on a BackgroundExecutor worker; with empty id and serial the
		// task has no name to cancel it by and joins no serial queue, and the caller returns at
		// once.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					ContactsActivity_.super.setOption(option, value, callback);
				} catch (Throwable e) {
					// A throw on the worker cannot reach the caller, who has already returned, so
					// it is handed to the thread's default uncaught-exception handler.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void fetchPushMessages(final ArrayList<Integer> notificationIdsFromBundle) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					ContactsActivity_.super.fetchPushMessages(notificationIdsFromBundle);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void endTutorial(final Callback<ProfileDTO> callback) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					ContactsActivity_.super.endTutorial(callback);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ContactsActivity_.super.showFullScreenLoading(fadeInDuration, alpha);
			}
		}, 0L);
	}

	@Override
	public void hideFullScreenLoading(final PulseLoadingView.DoneCallback callback, final boolean showSuccess) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ContactsActivity_.super.hideFullScreenLoading(callback, showSuccess);
			}
		}, 0L);
	}

	@Override
	public void showFullScreenLoading() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ContactsActivity_.super.showFullScreenLoading();
			}
		}, 0L);
	}

	@Override
	public void hideFullScreenLoading() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ContactsActivity_.super.hideFullScreenLoading();
			}
		}, 0L);
	}

	/**
	 * Same background routing as the String overload; only the status argument differs.
	 */
	@Override
	public void setOption(final String option, final int status, final Callback<OptionsDTO> callback) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					ContactsActivity_.super.setOption(option, status, callback);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void checkNotifications() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ContactsActivity_.super.checkNotifications();
			}
		}, 0L);
	}

	@Override
	public void showNotification(final NotificationDTO notification) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ContactsActivity_.super.showNotification(notification);
			}
		}, 0L);
	}

	@Override
	protected void executeGetFriendList(final Deferred<FriendListDTO, RetrofitError, Object> friendListRequest, final FriendListDTO.ListType listType) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					ContactsActivity_.super.executeGetFriendList(friendListRequest, listType);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	protected void executeSendContactsToServer(final Deferred<UploadedContactsDTO, RetrofitError, Object> getServerList, final ContactsDTO contactsToJSON, final boolean invite, final boolean inviteAll) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					ContactsActivity_.super.executeSendContactsToServer(getServerList, contactsToJSON, invite, inviteAll);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	protected void executeFetchFriendProfile(final Deferred<ProfileDTO, RetrofitError, Object> getUserProfileInformation, final int uid) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					ContactsActivity_.super.executeFetchFriendProfile(getUserProfileInformation, uid);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	protected void executeFollowServiceCall(final Deferred<FollowDTO, RetrofitError, Object> followServiceCall, final int uid, final boolean isFollowed) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					ContactsActivity_.super.executeFollowServiceCall(followServiceCall, uid, isFollowed);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getBean(Class<T> clazz) {
		// Unchecked cast from the stored Object; a bean put under a mismatched class fails only
		// where the result is used.
		return (T) beans_.get(clazz);
	}

	@Override
	public <T> void putBean(Class<T> clazz, T bean) {
		beans_.put(clazz, bean);
	}

	private androidx.fragment.app.Fragment findSupportFragmentById(int id) {
		// Only androidx fragments are found here; a platform fragment with this id returns null.
		return getSupportFragmentManager().findFragmentById(id);
	}

	/**
	 * Fluent builder: each extra setter returns the builder, and the constructor used decides
	 * which object startForResult launches from.
	 */
	public static class IntentBuilder_ extends ActivityIntentBuilder<ContactsActivity_.IntentBuilder_> {

		private Fragment fragment_;
		private androidx.fragment.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, ContactsActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			// The host activity serves as context, so the fragment must be attached; getActivity
			// returns null otherwise.
			super(fragment.getActivity(), ContactsActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
			super(fragment.getActivity(), ContactsActivity_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			if (fragmentSupport_!= null) {
				// This branch passes no options, so any options kept in lastOptions are not used
				// here.
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				if (fragment_!= null) {
					fragment_.startActivityForResult(intent, requestCode, lastOptions);
				} else {
					if (context instanceof Activity) {
						ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
					} else {
						// A non-Activity context cannot receive results, so the request code is
						// dropped and a plain startActivity is done.
						context.startActivity(intent, lastOptions);
					}
				}
			}
			// Returned for every branch, wrapping the builder's context, so callers can chain
			// calls after the launch.
			return new PostActivityStarter(context);
		}

		public IntentBuilder_ chatPushId(int chatPushId) {
			// Stored under CHAT_PUSH_ID_EXTRA, the key injectExtras_ reads into chatPushId; the
			// other three setters pair with their fields the same way.
			return super.extra(CHAT_PUSH_ID_EXTRA, chatPushId);
		}

		public IntentBuilder_ notchHeight(int notchHeight) {
			return super.extra(NOTCH_HEIGHT_EXTRA, notchHeight);
		}

		public IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
			return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
		}

		public IntentBuilder_ pushNotificationId(int pushNotificationId) {
			return super.extra(PUSH_NOTIFICATION_ID_EXTRA, pushNotificationId);
		}

	}

}
