/*
 * Runs a library screen with three skill buttons, a horizontal paged feed of weekly lesson cards,
 * a catalogue link, a pro banner and, for non-pro users with a time limit, a countdown of
 * remaining lesson time. The first startBinding loads page 0 through getDailyLessons and rebuilds
 * the adapter in updateDailyLessonAdapter. Later bindings, resumes and timer events go through
 * refreshDailyLessons, which rebuilds only when the first lesson changed or a refresh is forced.
 * Scrolling to the end makes the adapter call fetchPage, which appends a page through addItems.
 * ServiceBus events about pro status, purchases, badges, login and closed lessons update the same
 * adapter. openedItemPosition ties a card click to the later close event and reFetchLesson.
 */
package com.application.xeropan.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.ChatBotListActivity_;
import com.application.xeropan.ExpressionLearnerActivity_;
import com.application.xeropan.GrammarActivity_;
import com.application.xeropan.LessonCatalogueActivity_;
import com.application.xeropan.LessonDetailsActivity_;
import com.application.xeropan.R;
import com.application.xeropan.adapters.DailyLessonCardAdapter;
import com.application.xeropan.core.ServiceBus;
import org.greenrobot.eventbus.Subscribe;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.core.event.DailyLessonCloseEvent;
import com.application.xeropan.core.event.ProSubscriptionEvent;
import com.application.xeropan.core.event.PurchaseFlowEvent;
import com.application.xeropan.core.event.ShowProBannerEvent;
import com.application.xeropan.core.event.TimerClickEvent;
import com.application.xeropan.core.event.UpdateExpressionLearnerButtonBadgeEvent;
import com.application.xeropan.core.event.UserLoggedInEvent;
import com.application.xeropan.game.BaseIslandActivity;
import com.application.xeropan.interfaces.DailyLessonItemClickListener;
import com.application.xeropan.models.LessonInfoDTO;
import com.application.xeropan.models.dto.BadgeInfo;
import com.application.xeropan.models.dto.DailyLessonsDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.enums.SubscriptionState;
import com.application.xeropan.modules.LessonManager;
import com.application.xeropan.modules.tooltip.TooltipManager;
import com.application.xeropan.modules.tooltip.TooltipType;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.presentation.CardStyleHolder;
import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.shop.logic.ShopProvider;
import com.application.xeropan.shop.view.ProBannerView;
import com.application.xeropan.tests.LessonTimer;
import com.application.xeropan.tests.LessonTimer_;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.ProPopUpFactory;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.DailyLessonBasicCardView;
import com.application.xeropan.views.LessonCardView;
import com.application.xeropan.views.LessonRecommendationsView;
import com.application.xeropan.views.LibraryButtonView;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.fragment_library)
public class LibraryFragment extends XFragment {

	private static final String TAG = LibraryFragment.class.getSimpleName() + "-->";

	@ViewById
	protected LibraryButtonView expressionLearnerButton;

	@ViewById
	protected LibraryButtonView teachBotButton;

	@ViewById
	protected LibraryButtonView grammarButton;

	@ViewById
	protected RecyclerView weeklyLessonRecycleView;

	@ViewById
	protected TextView weeklyLessonsSectionTitle;

	@ViewById
	protected LinearLayout fullCatalogueButton;

	@ViewById
	protected TextView fullCatalogueText;

	@ViewById
	protected ImageView fullCatalogueIcon;

	@ViewById
	protected CircularProgressView fullCatalogueLoading;

	@ViewById
	protected ProBannerView proBanner;

	@ViewById
	protected RelativeLayout buttonContainer;

	@ViewById
	protected FrameLayout weeklyLessonsContainer;

	@ViewById
	protected FrameLayout notchContainer;

	/**
	 * remainingTimeUntilBlock shows the formatted available lesson time, and timerProgressBar
	 * takes its place while the time is loading; their container is clickable and hidden for users
	 * without the timer.
	 */
	@ViewById
	protected TextView remainingTimeUntilBlock;

	@ViewById
	protected CircularProgressView timerProgressBar;

	@ViewById
	protected CardView remainingTimeUntilBlockContainer;

	@Bean
	protected LessonManager lessonManager;

	@Bean
	protected AnalyticsManager analyticsManager;

	@Bean
	protected SalesFlowManager salesFlowManager;

	@Bean
	protected WebServerService webServerService;

	@Bean
	protected TooltipManager tooltipManager;

	/**
	 * Set by the first startBinding; afterwards bindings, resumes, session restarts and logins
	 * reload the feed instead of building it for the first time.
	 */
	private boolean isAlreadyInitialized;
	/**
	 * Set by any PurchaseFlowEvent so that the next onResume skips one refresh; onResume then
	 * clears it.
	 */
	private boolean purchaseFlowStarted;
	/**
	 * Blocks repeated catalogue clicks from starting the activity twice; onResume clears it along
	 * with the loading spinner.
	 */
	private boolean openCatalogueInProgress;
	/**
	 * Adapter position of the last card opened by a lesson start or INFO click, read when
	 * DailyLessonCloseEvent arrives and again when reFetchLesson's response comes back.
	 */
	private int openedItemPosition;
	/**
	 * Counts consecutive forced refreshes from checkTimerCorrectness; the check allows a retry at
	 * 0, 1 and 2, so at most three retries in a row happen before it resets to 0.
	 */
	private int timerSyncRetryCount;

	protected DailyLessonCardAdapter adapter;
	protected LessonTimer lessonTimer;
	/**
	 * Tells addTimeInLessonsCallback to rebind the pro banner once, then cleared; set on first
	 * binding, on session restart and on each timer retry.
	 */
	protected boolean needRefreshProBannerForLessonTimer;
	private DailyLessonItemClickListener dailyLessonItemClickListener;
	protected SimplePopupHelper simplePopupHelper;

	/**
	 * Appends one page from fetchPage to the end of the feed and returns early on a null or empty
	 * page or before init has created the adapter. The loading indicator is hidden while the cards
	 * are added and shown again after them, and each card gets its own insert notification at the
	 * then-last position. setIsNewItems stays true only when the page reports a non-empty next
	 * value, which lets paging stop on the last page.
	 */
	protected void addItems(final DailyLessonsDTO dailyLessonsDTO) {
		if (dailyLessonsDTO == null || dailyLessonsDTO.getLessons() == null || dailyLessonsDTO.getLessons().size() == 0 || weeklyLessonRecycleView == null || adapter == null) {
			return;
		}
		adapter.hideLoading();

		if (dailyLessonsDTO.getLessons() != null) {
			for (final LessonDTO lessonDTO : dailyLessonsDTO.getLessons()) {
				adapter.add(lessonDTO);
				adapter.notifyItemInserted(adapter.size() - 1);
			}
			adapter.showLoading();
		}

		adapter.setNewDataInProgress(false);
		adapter.setIsNewItems(dailyLessonsDTO.getNext() != null && !dailyLessonsDTO.getNext().equals(""));
	}

	/**
	 * Posted to the UI thread so that the background refresh callbacks can call it; the timer
	 * instance is obtained once and kept until a pro subscription clears it.
	 */
	@UiThread
	protected void addTimeInLessonsCallback() {
		if (!isAdded()) {
			return;
		}
		if (lessonTimer == null) {
			lessonTimer = LessonTimer_.getInstance_(getContext());
		}
		if (needRefreshProBannerForLessonTimer && salesFlowManager.hasProBanner()) {
			proBanner.bind(getXActivity(), salesFlowManager.hasProBanner() ? ProBannerView.VisibilityState.VISIBLE : ProBannerView.VisibilityState.NOT_VISIBLE);
			needRefreshProBannerForLessonTimer = false;
		}
		// Ticks of the time left until the session restarts turn the banner into its lesson-limit
		// timer, with the in-animation played only on the first tick, and then update its text.
		LessonTimer.LessonTimerCallback lessonTimerCallback = new LessonTimer.LessonTimerCallback() {
			@Override
			public void onAvailableTimeTick(final String availableTimeText) {
				// no need to carry on the action
			}

			@Override
			public void onRemainingTimeUntilSessionRestartTick(final String remainingTimeText) {
				if (proBanner != null) {
					if (!proBanner.isBoundAsLessonLimitTimer()) {
						proBanner.startLessonTimerInAnim();
					}
					proBanner.setRemainingTimeUntilSessionRestart(remainingTimeText);
				}
			}

			@Override
			public void onSessionRestarted() {
				if (!isAdded() || proBanner == null) {
					return;
				}
				if (proBanner.isBoundAsLessonLimitTimer()) {
					needRefreshProBannerForLessonTimer = true;
					Log.d("XTIMER->", "onSessionRestarted: called");
					proBanner.startLessonTimerOutAnim();
				}
				if (isAlreadyInitialized) {
					refreshDailyLessons(true);
				}
			}

			@Override
			public void provideInitialAvailableTime(final String availableTimeText) {
				if (remainingTimeUntilBlock != null) {
					remainingTimeUntilBlock.setText(availableTimeText);
					if (remainingTimeUntilBlock.getVisibility() != View.VISIBLE) {
						remainingTimeUntilBlock.setVisibility(View.VISIBLE);
						timerProgressBar.setVisibility(View.GONE);
						AnimationHelper.alphaFadeInAnimation(remainingTimeUntilBlock, 200);
					}
				}
			}
		};
		// Shows the current available time at once instead of waiting for the timer's first
		// callback; the 200 ms fade runs only when the text was not yet visible, so repeated calls
		// do not replay it.
		remainingTimeUntilBlock.setText(lessonTimer.getFormattedAvailableTime());
		if (remainingTimeUntilBlock.getVisibility() != View.VISIBLE) {
			remainingTimeUntilBlock.setVisibility(View.VISIBLE);
			timerProgressBar.setVisibility(View.GONE);
			AnimationHelper.alphaFadeInAnimation(remainingTimeUntilBlock, 200);
		}
		remainingTimeUntilBlockContainer.setVisibility(View.VISIBLE);
		// Registered under the tag "skills", the same tag the container's click sends in
		// TimerClickEvent.
		lessonTimer.addLessonTimerCallback(lessonTimerCallback, "skills");
	}

	/**
	 * Runs one second after a refresh. If the timer still allows solving lessons but the first
	 * returned lesson has a subscription state other than AVAILABLE, it forces another refresh,
	 * which schedules this check again. Example: states LOCKED, LOCKED, LOCKED, LOCKED give
	 * retries at counts 0, 1 and 2, and the fourth check, at count 3, only resets the count to 0.
	 * A null state or an empty list resets the count without a retry.
	 */
	private void checkTimerCorrectness(DailyLessonsDTO lessonsDTO) {
		if (!lessonTimerAvailable()) {
			return;
		}
		// The timer still allows solving lessons but the first lesson is reported as not available: refresh a few times
		if (adapter != null && timerSyncRetryCount <= 2 && lessonTimer != null && lessonTimer.hasTimeToSolveLessons()) {
			if (lessonsDTO != null
					&& lessonsDTO.getLessons() != null
					&& lessonsDTO.getLessons().size() > 0
					&& lessonsDTO.getLessons().get(0) != null
					&& lessonsDTO.getLessons().get(0).getSubscriptionState() != null
					&& lessonsDTO.getLessons().get(0).getSubscriptionState() != SubscriptionState.AVAILABLE) {
				timerSyncRetryCount++;
				needRefreshProBannerForLessonTimer = true;
				refreshDailyLessons(true);
				return;
			}
		}
		timerSyncRetryCount = 0;
	}

	/**
	 * The first click shows the spinner and starts the catalogue; further clicks do nothing until
	 * onResume restores the button.
	 */
	@Click(R.id.fullCatalogueButton)
	protected void fullCatalogueClick() {
		if(openCatalogueInProgress) {
			return;
		}
		openCatalogueInProgress = true;
		setCatalogueButtonLoading(true);
		analyticsManager.trackEvent(AnalyticsManager.CTAEvent.START_CATALOG);
		LessonCatalogueActivity_.intent(getContext()).start();
	}

	/**
	 * Returns null when the host activity is not a BaseIslandActivity, so callers must check.
	 */
	public BaseIslandActivity getBaseIslandActivity() {
		if (getActivity() instanceof BaseIslandActivity) {
			return (BaseIslandActivity) getActivity();
		} else {
			return null;
		}
	}

	/**
	 * Posted to the UI thread so it can run from network callbacks; skipped once the fragment is
	 * detached.
	 */
	@UiThread
	protected void hideRemainingTimeUntilBlockContainer() {
		if (!isAdded()) {
			return;
		}
		remainingTimeUntilBlockContainer.setVisibility(View.GONE);
	}

	/**
	 * Runs after view injection. Each skill button tracks an analytics event, starts its activity
	 * and makes all three buttons unclickable so a second tap cannot start another screen; onStart
	 * and onResume make them clickable again.
	 */
	@AfterViews
	protected void init() {
		simplePopupHelper = new SimplePopupHelper();

		expressionLearnerButton.bind(LibraryButtonView.Type.EXPRESSION_LEARNER, null, (v) -> {
			analyticsManager.trackEvent(AnalyticsManager.CTAEvent.START_WORD_LEARNER);
			ExpressionLearnerActivity_.intent(getContext()).start();
			setButtonsClickable(false);
		});

		teachBotButton.bind(LibraryButtonView.Type.TEACH_BOT, null, (v) -> {
			analyticsManager.trackEvent(AnalyticsManager.CTAEvent.START_SPEAK_BOT);
			ChatBotListActivity_.intent(getContext()).level(app.getCurrentIsland()).start();
			setButtonsClickable(false);
		});

		grammarButton.bind(LibraryButtonView.Type.GRAMMAR, null, (v) -> {
			analyticsManager.trackEvent(AnalyticsManager.CTAEvent.START_GRAMMAR);
			GrammarActivity_.intent(getContext()).level(app.getCurrentIsland()).start();
			setButtonsClickable(false);
		});

		remainingTimeUntilBlockContainer.setOnClickListener(v -> {
			if (isAdded()) {
				ServiceBus.triggerEvent(new TimerClickEvent(TimerClickEvent.Place.ISLAND, "skills"));
			}
		});

		// Page requests from the adapter go to fetchPage, whose result comes back through
		// addItems.
		adapter = new DailyLessonCardAdapter(new CardStyleHolder(R.drawable.base_rounded_card_frame, R.drawable.red_circle_badge)) {
			@Override
			public void addNewItems(int currPage) {
				fetchPage(currPage);
			}
		};
		// The card is looked up by position at click time, so the action acts on the adapter's
		// current contents at that position.
		dailyLessonItemClickListener = (v, position, itemClickAction) -> {
			final LessonDTO lessonDTO = adapter.getItem(position);
			switch (itemClickAction) {
				case OPEN_LESSON:
					// Only real lessons open: tutorial cards, skeleton placeholders and cards with
					// id 0 are ignored.
					if (lessonDTO != null
							&& !lessonDTO.getCardType().equals(LessonCardView.CardType.TUTORIAL_CARD)
							&& !lessonDTO.isSkeleton()
							&& lessonDTO.getId() != 0) {
						lessonManager.startLesson(getContext(), lessonDTO, LessonRecommendationsView.RESOLVE_DAILY_LESSON, new LessonManager.LessonCallback() {
							@Override
							public void onLessonLocked() {
								// A locked lesson offers the pro popup only to users who are not
								// pro yet.
								if (!salesFlowManager.isUserPro()) {
									showProPopUp();
								}
							}

							@Override
							public void onLessonStarted() {
								// findViewByPosition returns null for a card that is not laid out,
								// and the instanceof check then skips the badge removal.
								openedItemPosition = position;
								if (weeklyLessonRecycleView.getLayoutManager().findViewByPosition(position) instanceof DailyLessonBasicCardView) {
									((DailyLessonBasicCardView) weeklyLessonRecycleView.getLayoutManager().findViewByPosition(position)).removeBadge();
								}
							}
						});
					}
					break;
				case OPEN_PRO_OFFER:
					if (!salesFlowManager.isUserPro()) {
						showProPopUp();
					}
					break;
				// Dismissing the tutorial card removes it and redraws the whole list, shifting
				// every later position down by one.
				case TUTORIAL_OK:
					adapter.remove(position);
					adapter.notifyDataSetChanged();
					break;
				// Details open with the lesson marked completed when its best result is above 0
				// and locked when its state is LOCKED or missing; the position is kept for the
				// close event.
				case INFO:
					if (lessonDTO != null) {
						LessonDetailsActivity_.intent(getContext())
								.lessonId(lessonDTO.getId())
								.lessonType(lessonDTO.getLessonType())
								.lessonName(lessonDTO.getName())
								.lessonCompleted(lessonDTO.getBestResult() > 0)
								.lessonLocked(lessonDTO.getSubscriptionState() == null || lessonDTO.getSubscriptionState().equals(SubscriptionState.LOCKED))
								.parentRequestCode(LessonRecommendationsView.RESOLVE_DAILY_LESSON)
								.start();
						openedItemPosition = position;
					}
					break;
			}
		};

		adapter.setClickListener(dailyLessonItemClickListener);
		// Reaching the feed's last card asks for the next page.
		adapter.setOnBottomReachedListener(adapter::fetchNewLessons);

		// The feed starts with three placeholder cards until the first response; the first is the
		// tutorial card when the daily lesson tooltip should show, otherwise a skeleton.
		setupShimmerSkeleton();

		final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

		weeklyLessonRecycleView.setLayoutManager(layoutManager);
		weeklyLessonRecycleView.setHasFixedSize(true);
		// A null item animator turns off RecyclerView's change animations, so full redraws from
		// notifyDataSetChanged do not flash.
		weeklyLessonRecycleView.setItemAnimator(null);

		adapter.setHasStableIds(true);
		weeklyLessonRecycleView.setAdapter(adapter);
		// One-shot listener: it removes itself on the first layout pass, then on devices with a
		// notch sizes the filler to the notch height and from then on animates it in when the pro
		// banner hides and out when it shows.
		notchContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (notchContainer == null) {
					return;
				}
				notchContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				if (UiUtils.hasNotch(getXActivity())) {
					notchContainer.getLayoutParams().height = UiUtils.getNotchHeight(getXActivity());
					notchContainer.requestLayout();
					proBanner.setProBannerVisibilityListener(visible -> {
						if (isAdded()) {
							setNotchContainerVisibility(!visible);
						}
					});
				}
			}
		});

		// When learnedLanguageIsEnpam returns true, the bot, grammar, weekly section and catalogue
		// views are hidden, leaving the expression learner as the only visible skill button.
		if (app.getUser_2().learnedLanguageIsEnpam()) {
			teachBotButton.setVisibility(View.GONE);
			grammarButton.setVisibility(View.GONE);
			weeklyLessonsSectionTitle.setVisibility(View.GONE);
			fullCatalogueButton.setVisibility(View.GONE);
			weeklyLessonsContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subscriptions last from creation until onDetach, longer than the views exist, so
		// handlers that touch views check isAdded or a null view first.
		ServiceBus.register(this);
	}

	@Subscribe
	public void onDailyLessonCloseEvent(final DailyLessonCloseEvent closeEvent) {
		// Only closes of lessons opened from this feed count: a successful close reloads the
		// opened card's best result, any other result only clears its badge.
		if (LessonRecommendationsView.RESOLVE_DAILY_LESSON == closeEvent.getRequestCode()) {
			if (closeEvent.getResultCode().equals(DailyLessonCloseEvent.ResultCode.SUCCESS)) {
				reFetchLesson(adapter.getItem(openedItemPosition).getId());
			} else {
				removeBadge(openedItemPosition);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the click listener reference when the fragment is destroyed.
		if (dailyLessonItemClickListener != null) {
			dailyLessonItemClickListener = null;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		ServiceBus.unregister(this);
	}

	private boolean lessonTimerAvailable() {
		// The countdown applies only when hasTimeInLessonsLimit holds and there is a logged-in
		// user who is not pro.
		return hasTimeInLessonsLimit() && app.getUser_2() != null && !app.getUser_2().isPro();
	}

	@Override
	public void onPause() {
		super.onPause();
		// After a 300 ms delay the time text is replaced by the spinner, so the countdown shows as
		// loading until the refresh on return brings a new value.
		if (lessonTimerAvailable()) {
			if (lessonTimer != null) {
				setRemainingTimerUntilBlockLoading(true);
			}
		}
	}

	@Subscribe
	public void onProSubscriptionEvent(final ProSubscriptionEvent event) {
		// Becoming pro removes the trailing pro offer card and forces a reload; the banner is
		// hidden in every case while the fragment is attached.
		if (isAdded()) {
			if (event.isUserPro()) {
				if (adapter.getItem(adapter.size() - 1).getCardType() != null && adapter.getItem(adapter.size() - 1).getCardType().equals(LessonCardView.CardType.SPECIAL_CARD)) {
					adapter.remove(adapter.size() - 1);
					adapter.notifyDataSetChanged();
				}
				refreshDailyLessons(true);
			}
			proBanner.bind(getXActivity(), ProBannerView.VisibilityState.NOT_VISIBLE);
		}
		// A visible countdown is hidden and its timer stopped and dropped, so a later
		// addTimeInLessonsCallback would obtain it again.
		if (remainingTimeUntilBlockContainer != null && remainingTimeUntilBlockContainer.getVisibility() == View.VISIBLE) {
			hideRemainingTimeUntilBlockContainer();
			if (lessonTimer != null) {
				lessonTimer.stopLookingForRestartTimer();
			}
			lessonTimer = null;
		}
	}

	@Override
	public void onResume() {
		// Undoes the loading states left by the activity that was launched, then reloads the feed
		// unless a purchase flow was started, consuming that flag; the reload is forced only while
		// the countdown runs.
		super.onResume();
		resetButtons();
		setButtonsClickable(true);
		setCatalogueButtonLoading(false);
		openCatalogueInProgress = false;
		if (isAlreadyInitialized) {
			if (!purchaseFlowStarted) {
				refreshDailyLessons(lessonTimerAvailable() && lessonTimer != null);
			}
			purchaseFlowStarted = false;
		}
	}

	@Subscribe
	public void onShowProBannerEvent(final ShowProBannerEvent showProBannerEvent) {
		if (proBanner != null) {
			// Rebinds the banner, visible only while the sales flow reports one.
			proBanner.bind(getXActivity(), salesFlowManager.hasProBanner() ? ProBannerView.VisibilityState.VISIBLE : ProBannerView.VisibilityState.NOT_VISIBLE);
		}
	}

	@Override
	public void onStart() {
		resetButtons();
		setButtonsClickable(true);
		// The banner is restarted only after the first binding has bound it.
		if (isAlreadyInitialized && proBanner != null) {
			proBanner.restart(getXActivity());
		}
		super.onStart();
	}

	@Override
	public void onStop() {
		// The banner is paused only when the sales flow reports one to show.
		if (proBanner != null && salesFlowManager.hasProBanner()) {
			proBanner.pause();
		}
		super.onStop();
	}

	@Subscribe
	public void onUpdateExpressionLearnerButtonBadgeEvent(final UpdateExpressionLearnerButtonBadgeEvent event) {
		// Events without badge data are ignored.
		if (event != null && event.getBadgeInfo() != null) {
			updateBadges(event.getBadgeInfo());
		}
	}

	@Subscribe
	public void onUserLoggedInEvent(final UserLoggedInEvent event) {
		Log.d(TAG, "onUserLoggedInEvent");
		// A login after the first binding replaces the feed completely; before it, startBinding
		// does the first load itself.
		if (isAlreadyInitialized) {
			getDailyLessons();
		}
	}

	/**
	 * Runs on a background thread. firstItemPosition skips the tutorial card when it is shown.
	 * Example: with the tooltip on and adapter [tutorial, A, B], the server's first id is compared
	 * with A's; a different id or forceRefresh rebuilds the feed, otherwise the cards stay. The
	 * adapter must already hold at least firstItemPosition + 1 items, so placeholders count.
	 */
	@Background
	public void refreshDailyLessons(boolean forceRefresh) {
		final int firstItemPosition = shouldTooltipShow() ? 1 : 0;
		webServerService.getWeeklyLessons(0, new Callback<DailyLessonsDTO>() {

			@Override
			public void success(final DailyLessonsDTO dailyLessons, final Response response) {
				if (!isAdded()) {
					return;
				}

				setDailyLessonContainerVisibility(dailyLessons);

				if (dailyLessons != null && dailyLessons.getLessons() != null && dailyLessons.getLessons().size() > 0
						&& adapter != null && adapter.size() >= firstItemPosition + 1) {
					if (adapter.getItem(firstItemPosition) != null
							&& (dailyLessons.getLessons().get(0).getId() != adapter.getItem(firstItemPosition).getId()
							|| forceRefresh)) {
						updateDailyLessonAdapter(dailyLessons);
					}
				}
				// Users with the countdown get it registered again and checked one second later;
				// with a limit but no countdown, as for pro users, a visible container is hidden.
				if (lessonTimerAvailable()) {
					addTimeInLessonsCallback();
					new Handler().postDelayed(() -> {
						if (!isAdded()) {
							return;
						}
						checkTimerCorrectness(dailyLessons);
					}, 1000);
				} else {
					if (hasTimeInLessonsLimit() && remainingTimeUntilBlockContainer != null && remainingTimeUntilBlockContainer.getVisibility() != View.GONE) {
						hideRemainingTimeUntilBlockContainer();
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {
				if (!isAdded()) {
					return;
				}

				String errorDetails = "";
				if (error != null && error.getCause() != null) {
					errorDetails = error.getCause().toString();
				}

				getXActivity().handleError(new DialogMessage(errorDetails, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
					@Override
					public void onRetry() {
						if (isAdded()) {
							refreshDailyLessons(false);
						}
					}
				}));
			}
		});
	}

	/**
	 * Marks the card seen and redraws it only once; a card already seen is left alone.
	 */
	private void removeBadge(int position) {
		if (!adapter.getItem(position).seenBefore()) {
			adapter.getItem(position).setSeenBefore(true);
			adapter.refresh(position, adapter.getItem(position));
		}
	}

	private void resetButtons() {
		// Does nothing until all three buttons are injected, as onStart can run before that.
		if (expressionLearnerButton == null || teachBotButton == null || grammarButton == null) {
			return;
		}
		expressionLearnerButton.hideProgress();
		teachBotButton.hideProgress();
		grammarButton.hideProgress();
	}

	private void setButtonsClickable(final boolean isClickable) {
		if (expressionLearnerButton == null || teachBotButton == null || grammarButton == null) {
			return;
		}
		expressionLearnerButton.setButtonClickable(isClickable);
		teachBotButton.setButtonClickable(isClickable);
		grammarButton.setButtonClickable(isClickable);
	}

	/**
	 * The spinner replaces the catalogue label and icon while the catalogue activity is starting.
	 */
	private void setCatalogueButtonLoading(boolean displayLoading) {
		fullCatalogueText.setVisibility(displayLoading ? View.GONE : View.VISIBLE);
		fullCatalogueIcon.setVisibility(displayLoading ? View.GONE : View.VISIBLE);
		fullCatalogueLoading.setVisibility(displayLoading ? View.VISIBLE : View.GONE);
	}

	private void setDailyLessonContainerVisibility(DailyLessonsDTO dailyLessons) {
		// Only a null response or list hides the section; an empty list keeps it visible.
		if (dailyLessons == null || dailyLessons.getLessons() == null) {
			fullCatalogueButton.setVisibility(View.GONE);
			weeklyLessonsSectionTitle.setVisibility(View.GONE);
			weeklyLessonRecycleView.setVisibility(View.GONE);
		} else {
			fullCatalogueButton.setVisibility(View.VISIBLE);
			weeklyLessonsSectionTitle.setVisibility(View.VISIBLE);
			weeklyLessonRecycleView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Animates the filler height over 300 ms from 0 to the notch height when showing and back when
	 * hiding; example: a notch of 80 px gives heights 0 to 80. The button container is laid out
	 * again when the animation ends.
	 */
	private void setNotchContainerVisibility(boolean showNotchWhiteFiller) {
		if (notchContainer == null) {
			return;
		}
		final ValueAnimator valueAnimator = ValueAnimator.ofInt(showNotchWhiteFiller ? 0
				: UiUtils.getNotchHeight(getXActivity()), showNotchWhiteFiller ? UiUtils.getNotchHeight(getXActivity())
				: 0);
		valueAnimator.addUpdateListener(animation -> {
			if (notchContainer != null) {
				notchContainer.getLayoutParams().height = (Integer) animation.getAnimatedValue();
				notchContainer.requestLayout();
			}
		});
		valueAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (buttonContainer != null) {
					buttonContainer.requestLayout();
				}
			}
		});
		valueAnimator.setDuration(300);
		valueAnimator.start();
	}

	private void showProPopUp() {
		// Nothing happens when the host activity does not implement ShopProvider.
		if(getActivity() instanceof ShopProvider){
			((ShopProvider) getActivity()).getShop().showProPopup(getXActivity(), ProPopUpFactory.Type.CATALOGUE_PRO);
		}
	}

	/**
	 * Both branches put the spinner in place of the time text; true waits 300 ms first, false does
	 * it at once.
	 */
	public void setRemainingTimerUntilBlockLoading(boolean remainingTimerUntilBlockLoading) {
		if (remainingTimeUntilBlockContainer != null) {
			if (remainingTimerUntilBlockLoading) {
				new Handler().postDelayed(() -> {
					if (remainingTimeUntilBlock != null) {
						remainingTimeUntilBlock.setVisibility(View.INVISIBLE);
						timerProgressBar.setVisibility(View.VISIBLE);
					}
				}, 300);
			} else {
				remainingTimeUntilBlock.setVisibility(View.INVISIBLE);
				timerProgressBar.setVisibility(View.VISIBLE);
			}
		}
	}

	protected void setupShimmerSkeleton() {
		if (shouldTooltipShow()) {
			adapter.add(new LessonDTO(LessonCardView.CardType.TUTORIAL_CARD));
		} else {
			adapter.add(new LessonDTO(true));
		}
		adapter.add(new LessonDTO(true));
		adapter.add(new LessonDTO(true));
	}

	@Override
	public void startBinding() {
		super.startBinding();
		if (!isAlreadyInitialized) {
			getDailyLessons();
			isAlreadyInitialized = true;
			if (lessonTimerAvailable()) {
				needRefreshProBannerForLessonTimer = true;
				addTimeInLessonsCallback();
			} else {
				proBanner.bind(getXActivity(), salesFlowManager.hasProBanner() ? ProBannerView.VisibilityState.VISIBLE : ProBannerView.VisibilityState.NOT_VISIBLE);
			}
		} else {
			refreshDailyLessons(lessonTimerAvailable() && lessonTimer != null);
		}
	}

	/**
	 * Rebuilds the whole feed as optional tutorial card, lessons, then a pro offer card for
	 * non-pro users. Example: tooltip on, five lessons, non-pro user gives seven cards. The
	 * loading indicator is added only when the response has a non-empty next value.
	 */
	@UiThread
	protected void updateDailyLessonAdapter(final DailyLessonsDTO dailyLessons) {
		if (dailyLessons == null || dailyLessons.getLessons() == null) {
			return;
		}
		adapter.clear();
		if (shouldTooltipShow()) {
			adapter.add(new LessonDTO(LessonCardView.CardType.TUTORIAL_CARD));
		}
		adapter.addAll(dailyLessons.getLessons());
		if (showSpecialCard()) {
			LessonDTO proOfferCard = new LessonDTO(LessonCardView.CardType.SPECIAL_CARD);
			adapter.add(proOfferCard);
		}
		adapter.notifyDataSetChanged();
		adapter.setIsNewItems(true);
		if (dailyLessons.getNext() != null && !dailyLessons.getNext().equals("")) {
			adapter.showLoading();
		}
	}

	private boolean shouldTooltipShow() {
		// True while the daily lesson tooltip is due, which also decides whether index 0 holds the
		// tutorial card.
		return tooltipManager.shouldShow(TooltipType.DAILY_LESSON);
	}

	private boolean showSpecialCard() {
		return !salesFlowManager.isUserPro();
	}

	/**
	 * Only the expression learner button receives the badge.
	 */
	private void updateBadges(final BadgeInfo badgeInfo) {
		expressionLearnerButton.updateBadge(badgeInfo);
	}

	/**
	 * Changes the given card in place and returns that same object.
	 */
	private LessonDTO updateLessonWithResult(LessonDTO currentLessonDTO, final int bestResult) {
		currentLessonDTO.setBestResult(bestResult);
		return currentLessonDTO;
	}

	/**
	 * Runs on a background thread; a failed page is only logged, with no dialog or retry.
	 */
	@Background
	protected void fetchPage(final int currPage) {
		webServerService.getWeeklyLessons(currPage, new Callback<DailyLessonsDTO>() {

			@Override
			public void success(final DailyLessonsDTO dailyLessonsDTO, final Response response) {
				Log.d("LibraryFragment-->", "fetchPage: has been called");
				addItems(dailyLessonsDTO);
			}

			@Override
			public void failure(RetrofitError error) {
				Log.d("Failure", "failure: ");
			}
		});
	}

	@Background
	protected void getDailyLessons() {
		webServerService.getWeeklyLessons(0, new Callback<DailyLessonsDTO>() {

			@Override
			public void success(final DailyLessonsDTO dailyLessons, final Response response) {
				if (!isAdded()) {
					return;
				}
				setDailyLessonContainerVisibility(dailyLessons);
				updateDailyLessonAdapter(dailyLessons);
			}

			@Override
			public void failure(RetrofitError error) {
				if (!isAdded()) {
					return;
				}

				String errorDetails = "";
				if (error != null && error.getCause() != null) {
					errorDetails = error.getCause().toString();
				}

				getXActivity().handleError(new DialogMessage(errorDetails, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
					@Override
					public void onRetry() {
						if (isAdded()) {
							getDailyLessons();
						}
					}
				}));
			}
		});
	}

	@Subscribe
	public void onPurchaseFlowStartedEvent(final PurchaseFlowEvent purchaseFlowEvent) {
		// Any non-null purchase event sets the flag; onResume clears it.
		if (purchaseFlowEvent != null) {
			purchaseFlowStarted = true;
		}
	}

	@Background
	void reFetchLesson(final int lessonId) {
		// The best result is written to whatever card sits at openedItemPosition when the response
		// arrives, and only that item is redrawn.
		webServerService.getLessonInfo(lessonId, new Callback<LessonInfoDTO>() {
			@Override
			public void success(final LessonInfoDTO lessonInfoDTO, Response response) {
				LessonDTO currentLessonDTO = adapter.getItem(openedItemPosition);
				adapter.refresh(openedItemPosition, updateLessonWithResult(currentLessonDTO, lessonInfoDTO.getBestResult()));
				adapter.notifyItemChanged(openedItemPosition);
			}

			@Override
			public void failure(RetrofitError error) {
				if (!isAdded()) {
					return;
				}

				String errorDetails = "";
				if (error != null && error.getCause() != null) {
					errorDetails = error.getCause().toString();
				}

				getXActivity().handleError(new DialogMessage(errorDetails, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
					@Override
					public void onRetry() {
						if (isAdded()) {
							reFetchLesson(lessonId);
						}
					}
				}));
			}
		});
	}

}
