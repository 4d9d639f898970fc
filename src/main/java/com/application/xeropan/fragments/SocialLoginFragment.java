/*
 * Runs a Facebook or Google sign-in screen for classroom onboarding and then carries the signed-in
 * user into a class. Setup shows a two-part styled heading in a text switcher and binds both
 * provider buttons. A valid user is stored, a login event is fired, and then one of two paths
 * follows. Classroom or nexus members first fetch their student record on a background thread;
 * other users go straight to joining a class. Joining, fetching the profile and refreshing the
 * local user are chained through callbacks, and each failure offers a retry that re-runs the same
 * step. The @Background and @UiThread threading only applies through SocialLoginFragment_, the
 * subclass that is actually instantiated.
 */
package com.application.xeropan.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.ClassRoomOnboardingActivity;
import com.application.xeropan.R;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.utils.ClassRoomDataHolder;
import com.application.xeropan.classroom.utils.ClassRoomErrorHandler;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.UserLoggedInEvent;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.ProfileScopes;
import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.utils.CustomTypefaceSpan;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.views.UxMainButtonView;

import com.badoo.mobile.util.WeakHandler;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import org.jdeferred.impl.DefaultDeferredManager;
import com.google.android.gms.auth.api.Auth;

@EFragment(R.layout.fragment_social_login)
public class SocialLoginFragment extends BaseLoginFragment {

	@Bean
	SalesFlowManager salesFlowManager;

	@ViewById
	TextSwitcher textSwitcher;

	@ViewById
	UxMainButtonView uxFacebookLoginButton;

	@ViewById
	UxMainButtonView uxGoogleLoginButton;

	@ViewById
	PercentRelativeLayout startButtonContainer;
	protected WeakHandler weakHandler;
	/**
	 * Records which provider button was pressed last; only the button listeners set it.
	 */
	private StartFragment.LoginState loginState;

	@Override
	public void handleLinkCredentialError(String error) {
		// The isAdded check skips the UI reset when the fragment is no longer attached. The error
		// text itself is not shown here.
		if(isAdded() && getXActivity() != null) {
			setSocialLoginButtonsEnabled(true);
			getXActivity().hideXLoading();
		}
	}

	@AfterViews
	public void init() {
		// restartAfterChangeAccount is reset each time the views are bound.
		weakHandler = new WeakHandler();
		restartAfterChangeAccount = false;

		LayoutInflater inflater = LayoutInflater.from(getContext());
		// TextSwitcher calls this factory for each of its child views. Each child fills the
		// switcher and is centred. Extra line spacing of 3sp is converted to pixels: with a scaled
		// density of 2.0 that is 6px, and the multiplier stays 1.
		ViewSwitcher.ViewFactory viewFactory = () -> {
			AppCompatTextView t = (AppCompatTextView) inflater.inflate(R.layout.view_login_text_switcher, null);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			params.gravity= Gravity.CENTER;
			t.setSingleLine(false);
			t.setLayoutParams(params);
			t.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 3, getResources().getDisplayMetrics()), 1);
			return t;
		};

		// The factory must be set before setTitleInTextSwitcher, because setText writes into the
		// child views that the factory creates.
		textSwitcher.setFactory(viewFactory);
		setTitleInTextSwitcher(textSwitcher, getXActivity().getResources().getString(R.string.classroom_social_login_title), getXActivity().getResources().getString(R.string.classroom_social_login_description));
		// Each listener shows loading and starts its provider login, then disables both buttons
		// while that login runs.
		if(uxFacebookLoginButton != null)
			uxFacebookLoginButton.bind(v -> {
				facebookLoginClicked();
				setSocialLoginButtonsEnabled(false);
				loginState = StartFragment.LoginState.FACEBOOK;
			});

		if(uxGoogleLoginButton != null)
			uxGoogleLoginButton.bind( v -> {
				googleLoginClicked();
				setSocialLoginButtonsEnabled(false);
				loginState = StartFragment.LoginState.GOOGLE;
			});


		// This screen offers only the provider buttons, so the start-button container is hidden.
		startButtonContainer.setVisibility(View.GONE);
	}

	@Override
	public void notifyLoggedIn(UserDTO user) {
		// A null or invalid user is the failure path. onActivityResult also uses it by passing
		// null; the buttons come back and loading is hidden.
		if (user != null && user.isValid()) {
			Log.d("LOGGED_IN-->", "success");

			// The token is set before the user and the login settings, and the login event fires
			// only after all three.
			app.setAccessToken(user.getAccessToken());
			app.setUser(user);
			setLoginSettings(user);

			ServiceBus.triggerEvent(new UserLoggedInEvent(UserLoggedInEvent.LoginContext.CLASSROOM));

			if(user.isClassroomOrNexusMember()) {
				// Nexus members switch the classroom service with setRestService(true) before the
				// student lookup, so that lookup uses the switched service.
				if(user.isNexusMember()) {
					getXActivity().classRoomWebServerService.setRestService(true);
				}
				getStudent(user);
			}else {
				doAfterSuccessfulLoginWithProvider(true);
			}
		} else {

			setSocialLoginButtonsEnabled(true);
			if(getXActivity() != null) getXActivity().hideXLoading();
		}
	}

	/**
	 * On success the student is stored, and the flow continues with hasToJoinToClass false. On
	 * failure ClassRoomErrorHandler receives a retry that calls getStudent again with the same
	 * user.
	 */
	@Background
	void getStudent(final UserDTO user) {

		getXActivity().classRoomWebServerService.getStudentById(user.getId(), app.getAccessToken(), new Callback<Student>() {
			@Override
			public void success(Student student, Response response) {
				app.setStudent(student);
				doAfterSuccessfulLoginWithProvider(false);
			}

			@Override
			public void failure(RetrofitError error) {
				ClassRoomErrorHandler.handleError(error, getXActivity(), () -> getStudent(user));
			}
		});
	}

	@Background
	void callClassroomJoin() {
		// Acts only when the host is a ClassRoomOnboardingActivity holding a classroom and the app
		// has a current user; otherwise it returns without a request.
		if(getXActivity() instanceof ClassRoomOnboardingActivity)
			if(((ClassRoomOnboardingActivity)getXActivity()).getClassRoom() != null && app.getCurrentUser() != null){
				ClassRoomDTO classRoom = ((ClassRoomOnboardingActivity)getXActivity()).getClassRoom();
				((ClassRoomOnboardingActivity)getXActivity()).startJoinRequest(classRoom.getCode(), app.getCurrentUser(), new Callback<Student>() {
					@Override
					public void success(Student student, Response response) {
						// The host type is checked again because the callback arrives later.
						if(getXActivity() instanceof ClassRoomOnboardingActivity) {
							((ClassRoomOnboardingActivity)getXActivity()).setStudent(student);
							getProfile(student, classRoom);
						}
					}

					@Override
					public void failure(RetrofitError error) {
						// The teacher's full name is passed to the error handler, and the retry
						// re-runs the whole join.
						ClassRoomErrorHandler.handleError(error, classRoom.getTeacher().getFullName(), getXActivity(), () -> {
							callClassroomJoin();
						});
					}
				});
			}
	}

	@Background
	public void getProfile(final Student student, final ClassRoomDTO classRoom) {
			// Uses the simple-user scopes. A null or invalid profile ends the chain with no
			// further step and no error.
			webServerService.getProfileWithScopes(ProfileScopes.getForSimpleUser(), new Callback<ProfileDTO>() {
			@Override
			public void failure(RetrofitError error) {
				// The dialog text is the cause's toString, or an empty string when there is no
				// error or no cause.
				String errorMessage = (error != null && error.getCause() != null) ? error.getCause().toString() : "";
				getXActivity().handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
					@Override
					public void onRetry() {
						// A retry is skipped once the activity is finishing.
						if (!getXActivity().isFinishing()) {
							getProfile(student, classRoom);
						}
					}
				}));
			}

			@Override
			public void success(ProfileDTO profileDTO, Response response) {
				if (profileDTO != null && profileDTO.isValid()) {
					refreshLocalUser(student, classRoom);
				}
			}
		});
	}


	/**
	 * Waits on the promise from salesFlowManager.refreshUser(). When it resolves, the stored
	 * invitation and classroom codes are cleared, the student is stored, and the classroom is
	 * handed to ClassRoomDataHolder. Loading is then hidden.
	 */
	private void refreshLocalUser(final Student student, final ClassRoomDTO classRoom) {
		new DefaultDeferredManager()
				.when(salesFlowManager.refreshUser())
				.done(dto -> {
					app.getSettings().setInvitationCode(null);
					app.getSettings().setClassRoomCode(null);
					app.setStudent(student);
					ClassRoomDataHolder.setClassroomToJoin(classRoom);
					// Goes through hideLoading so the loading change reaches the UI thread,
					// whichever thread runs this callback.
					hideLoading();
				}).fail(throwable -> {
			String errorMessage = (throwable != null && throwable.getCause() != null) ? throwable.getCause().toString() : "";
			// Failure handling mirrors getProfile: the cause text or an empty string, and a retry
			// only while the activity is not finishing.
			getXActivity().handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR,  new DialogErrorMessageAdapter() {
				@Override
				public void onRetry() {
					if(!getXActivity().isFinishing()){
						refreshLocalUser(student, classRoom);
					}
				}
			}));
		});
	}

	@UiThread
	void hideLoading(){
		getXActivity().hideXLoading();
	}

	@UiThread
	void doAfterSuccessfulLoginWithProvider(final boolean hasToJoinToClass) {
		// Worked cases: a member inside ClassRoomOnboardingActivity arrives with false and only
		// hides loading. A non-member arrives with true and joins. A member in any other activity
		// also joins.
		if(getXActivity() instanceof ClassRoomOnboardingActivity && hasToJoinToClass == false) {
			getXActivity().hideXLoading();
		}else {
			callClassroomJoin();

		}
	}
	void facebookLoginClicked() {
		Log.d("FACEBOOK LOGIN", "clicked");
		// Loading is shown before the provider flow starts. In the subclass, logInWithFacebook and
		// startConnect run on a background executor.
		getXActivity().showXLoading();
		logInWithFacebook();
	}

	void googleLoginClicked() {
		Log.d("GOOGLE LOGIN", "clicked");
		getXActivity().showXLoading();
		startConnect();

	}

	public void setSocialLoginButtonsEnabled(boolean enabled) {
		// Does nothing unless both buttons are bound; onDestroyView clears both.
		if(uxFacebookLoginButton != null && uxGoogleLoginButton != null) {
			if (enabled) {
				uxFacebookLoginButton.resetButton();
				uxGoogleLoginButton.resetButton();
			} else {
				uxFacebookLoginButton.disableButton(false);
				uxGoogleLoginButton.disableButton(false);
			}
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("LoginRecommendation", requestCode + " < "+ resultCode);

		// The checks run in order, so RESULT_CANCELED only resets the buttons when the request
		// code matched none of the earlier branches. Results that match none of the branches go to
		// fbManager. Request code 456 is ignored outright.
		if (requestCode == 456) {
			return;
		} else if (requestCode == getGoogleRequestCodeResolveErr() && resultCode == Activity.RESULT_OK) {
			try {
				// After a resolved Google error, an idle client is connected. A client that is
				// already connecting or connected is treated as a failed login, as is an
				// IllegalStateException.
				if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected())
					mGoogleApiClient.connect();
				else
					notifyLoggedIn(null);
			} catch (IllegalStateException e) {
				notifyLoggedIn(null);
				e.printStackTrace();
			}
		} else if (requestCode == getGoogleLoginRequestCode()) {
			// The Google sign-in code is handled whatever the result code is.
			handleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data));
		} else if(resultCode == Activity.RESULT_CANCELED){
			resetButtons();
		} else {
			if(fbManager != null) fbManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void resetButtons() {
		uxFacebookLoginButton.resetButton();
		uxGoogleLoginButton.resetButton();
	}

	/**
	 * The heading is the upper title in bold at title size. If bottomTitle is not blank, two
	 * newlines at placeholder size follow, then bottomTitle in regular weight at subtitle size.
	 * For "A" and "B" the text is "A\n\nB", and the spans cover 0–1, 1–3 and 3–4. Both fonts are
	 * loaded from assets on every call.
	 */
	public void setTitleInTextSwitcher(TextSwitcher textSwitcher, String upperTitle, String bottomTitle) {
		Typeface boldFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Bold.ttf");
		Typeface normalFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Regular.ttf");

		SpannableString yellowSpan = new SpannableString(upperTitle);
		SpannableString whiteSpan = new SpannableString("\n\n");
		// A null or whitespace-only bottom title such as "  " trims to empty, so only the upper
		// title is shown.
		SpannableString greenSpan = (bottomTitle != null && !bottomTitle.trim().isEmpty()) ? new SpannableString(bottomTitle) : null;

		// AbsoluteSizeSpan takes pixels, so each dimension is rounded to a whole pixel.
		yellowSpan.setSpan(new AbsoluteSizeSpan(Math.round(getResources().getDimension(R.dimen.new_start_title_size))), 0, yellowSpan.length(), 0);
		yellowSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ux_general_dark_text)), 0, yellowSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		yellowSpan.setSpan(new CustomTypefaceSpan("", boldFont), 0, yellowSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		if (greenSpan != null) {
			greenSpan.setSpan(new AbsoluteSizeSpan(Math.round(getResources().getDimension(R.dimen.new_start_subtitle_size))), 0, greenSpan.length(), 0);
			greenSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ux_general_dark_text)), 0, greenSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			greenSpan.setSpan(new CustomTypefaceSpan("", normalFont), 0, greenSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			whiteSpan.setSpan(new AbsoluteSizeSpan(Math.round(getResources().getDimension(R.dimen.new_start_title_placeholder))), 0, whiteSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			textSwitcher.setText(TextUtils.concat(yellowSpan, whiteSpan, greenSpan));
		} else {
			textSwitcher.setText(yellowSpan);
		}
	}

}
