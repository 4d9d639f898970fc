/*
 * Shows a queue of server-sent and locally built notifications as a chat-head icon with a counter
 * and a message bubble hosted by a MotivationalTasksFragment. init stores the activity, sets up
 * the counter switcher and adds the fragment under CEO_TAG. bindCeo then loads messages, may
 * append a welcome tutorial message, moves a push-opened message to the front, and shows the icon
 * and sometimes the bubble. The head of ceoNotificationDTOs is the message the fragment binds and
 * its controllers act on; removeCeoMessage marks it read and drops it, and the counter goes down
 * once the read is confirmed. Icon and bubble visibility follow short alpha animations plus the
 * ceoFragmentIsVisible flag, which a tap on the icon toggles.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import androidx.fragment.app.FragmentTransaction;

import com.application.xeropan.ContactsActivity_;
import com.application.xeropan.R;
import com.application.xeropan.SimpleWebViewActivity_;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.ResourceManager;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.CeoMessageHideEvent;
import com.application.xeropan.core.event.ShowClassroomJoinDialogEvent;
import com.application.xeropan.dkt.SessionManager;
import com.application.xeropan.fragments.MotivationalTasksFragment;
import com.application.xeropan.fragments.MotivationalTasksFragment_;
import com.application.xeropan.game.BaseIslandActivity;
import com.application.xeropan.game.GameActivity;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.presentation.BubbleBackPressController;
import com.application.xeropan.presentation.CeoMessageType;
import com.application.xeropan.presentation.MotivationalController;
import com.application.xeropan.utils.LinkHelper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EViewGroup(R.layout.view_ceo_message)
public class CeoMessageView extends FrameLayout {

    @App
    XeropanApplication app;

    @Bean
    protected SessionManager sessionManager;

    /**
     * Tag under which the bubble fragment is added and looked up again; every fragment lookup in
     * this class goes through it, so it must stay the same as the one used in
     * addCeoMessageFragment.
     */
    private final String CEO_TAG = "CEO_TAG";
    /**
     * Message queue whose element 0 is the message on display; it is null until bindCeo,
     * addTutorialMessage or showRefreshedCeoMessage sets it, and removeCeoMessage reads it without
     * a null check.
     */
    private List<NotificationDTO> ceoNotificationDTOs;
    @ViewById
    protected LinearLayout ceoMessageContainer;
    @ViewById
    protected SquareRelativeLayout ceoIconContainer;
    @ViewById
    protected FrameLayout ceoClickTrap;
    @ViewById
    TextSwitcher ceoIndicatorCounterTextSwitcher;
    /**
     * Number shown on the counter; restored with instance state, and it can differ from the list
     * size after decrementCeoIndicatorCounter, which stops lowering it at 1.
     */
    @InstanceState
    int ceoIndicatorCount = 0;
    @ViewById
    protected ImageView ceoIcon;
    /**
     * True while the bubble is open or opening; showCeoBubble sets it and hideCeoBubble clears it
     * before their animations run, so a quick second tap already sees the new state.
     */
    @InstanceState
    boolean ceoFragmentIsVisible = false;
    private XActivity activity;
    private LinkHelper linkHelper;
    @Bean
    protected ResourceManager resourceManager;

    @Bean
    protected WebServerService webServerService;

    /**
     * Duration in milliseconds of every fade and bobbing animation here.
     */
    private static final int ANIM_DURATION = 150;

    private MotivationalTasksFragment ceoMessageFragment;

    /**
     * Despite its name, returns true when the welcome tutorial for the current context has not yet
     * been marked done. For the Enpam language, islands 0 to 2 each have their own flag and any
     * other island returns true; otherwise the single general flag decides. bindCeo uses a true
     * result to append the tutorial message.
     */
    private boolean isWelcomeTutorialDone() {

        if (sessionManager.learnedLanguageIsEnpam()) {
            switch (app.getCurrentIsland()) {
                case 0:
                    return !app.getSettings().isWelcomeTutorialDoneEnpamIsland1();
                case 1:
                    return !app.getSettings().isWelcomeTutorialDoneEnpamIsland2();
                case 2:
                    return !app.getSettings().isWelcomeTutorialDoneEnpamIsland3();
            }
            return true;
        }
        return !app.getSettings().isWelcomeTutorialDone();
    }

    public CeoMessageView(Context context) {
        super(context);
    }

    public CeoMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CeoMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CeoMessageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Must run before bindCeo or any fragment lookup, because activity is dereferenced by
     * isCeoMessageFragmentAdded and getCeoMessageFragment. The factory has to be in place before
     * the first setText on the switcher, since the switcher builds its text views from it.
     */
    public void init(XActivity activity) {
        this.activity = activity;
        linkHelper = new LinkHelper(getContext());
        ceoIndicatorCounterTextSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                AutoResizeTextView textView = new AutoResizeTextView(getContext());
                FrameLayout.LayoutParams textViewParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                textViewParams.gravity = Gravity.CENTER;
                textView.setMaxTextSize(getResources().getDimension(R.dimen.GameHudFragment_indicator_text_size));
                textView.setMinTextSize(getResources().getDimension(R.dimen.text_micro));
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setLayoutParams(textViewParams);
                textView.resizeText();
                textView.setGravity(Gravity.CENTER);
                return textView;
            }
        });
        addCeoMessageFragment();
    }

    /**
     * Adds the bubble fragment only when none is registered under CEO_TAG, so calling this more
     * than once leaves a single fragment. Both containers start hidden until messages arrive.
     */
    public void addCeoMessageFragment() {
        if (!isCeoMessageFragmentAdded()) {
            ceoMessageFragment = MotivationalTasksFragment_.builder().build();
            FragmentTransaction fragmentManager = activity.getSupportFragmentManager().beginTransaction();
            fragmentManager.add(R.id.ceoFragmentContainer, ceoMessageFragment, CEO_TAG);
            fragmentManager.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // Allowing state loss lets the add go through even if the activity has already saved
            // its state.
            fragmentManager.commitAllowingStateLoss();
            ceoMessageContainer.setVisibility(View.GONE);
            ceoIconContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on a background thread through AndroidAnnotations and starts the request; the outcome
     * arrives in the callback below, and a listener passed as null is simply skipped in both
     * outcomes.
     */
    @Background
    public void bindCeo(final CeoMessageListener ceoMessageListener) {
        webServerService.getCeoMessages(new Callback<List<NotificationDTO>>() {

            @Override
            public void success(List<NotificationDTO> notificationDTOs, Response response) {

                // Controllers are installed again on every load, so the fragment's callbacks
                // always see the current view.
                setCeoMessageFragmentControllers();

                // A null or empty server result becomes a fresh empty list; a non-empty one is
                // kept as the same object, so later reorders and removals change the server's list
                // too.
                if ((notificationDTOs != null) && (notificationDTOs.size() > 0)) {
                    ceoNotificationDTOs = notificationDTOs;
                } else {
                    ceoNotificationDTOs = new ArrayList<>();
                }

                // The tutorial message is appended at the end, so server messages are shown before
                // it.
                if (isWelcomeTutorialDone()) {
                    addTutorialMessage();
                }

                NotificationDTO currentNotificationDTO = null;
                int indexOfNotification = 0;
                // A non-zero push id means the screen was opened from a notification and that
                // message should be shown first.
                if (((XActivity) getContext()).getNotificationIdFromPush() != 0) {
                    // The loop does not stop at a match, so if several items share the id the last
                    // one wins. Example: ids [5, 9, 3] with push id 9 give index 1, and the list
                    // becomes [9, 5, 3].
                    for (NotificationDTO item : ceoNotificationDTOs) {
                        if (item.getId() == ((XActivity) getContext()).getNotificationIdFromPush()) {
                            indexOfNotification = ceoNotificationDTOs.indexOf(item);
                            currentNotificationDTO = ceoNotificationDTOs.get(indexOfNotification);
                        }
                    }

                    // Index 0 covers both a match already at the front and no match at all, in
                    // which case the list is left as it is.
                    if (indexOfNotification != 0) {
                        ceoNotificationDTOs.remove(indexOfNotification);

                        ceoNotificationDTOs.add(0,currentNotificationDTO);
                    }

                    // When opened from a push the bubble is opened for whatever message is now
                    // first.
                    if (ceoNotificationDTOs.size() != 0) {
                        ceoIndicatorCounterTextSwitcher.setVisibility(View.VISIBLE);
                        ceoIndicatorCount = ceoNotificationDTOs.size();
                        ceoIndicatorCounterTextSwitcher.setText(String.valueOf((ceoIndicatorCount)));
                        bindBubbleImage(ceoNotificationDTOs.get(0));
                        showCeoIconContainer();
                        showCeoBubble();
                    } else {
                        hideCeoIconContainer();
                    }
                } else {
                    // Without a push, the counter shows the full queue size, including any
                    // tutorial entry.
                    ceoIndicatorCounterTextSwitcher.setVisibility(View.VISIBLE);
                    ceoIndicatorCount = (ceoNotificationDTOs != null) ? ceoNotificationDTOs.size() : 0;
                    ceoIndicatorCounterTextSwitcher.setText(String.valueOf((ceoIndicatorCount)));
                    if (ceoIndicatorCount!=0){
                        bindBubbleImage(ceoNotificationDTOs.get(0));
                        showCeoIconContainer();

                        // The bubble opens by itself only when the first message is the local
                        // tutorial; other messages just show the icon and wait for a tap.
                        if (ceoNotificationDTOs.get(0).getType() == NotificationType.TUTORIAL_PROFESSOR_NOTIFICATION){
                            showCeoBubble();
                        } else {
                            hideCeoBubble();
                        }
                    } else {
                        ceoIconContainer.setVisibility(View.GONE);
                    }

                }
                // The click handler is registered only after a successful load, and the push id is
                // cleared so a later reload does not reorder the queue again.
                registerCeoClickHandler();
                ((XActivity) getContext()).clearNotificationIdFromPush();
                if (ceoMessageListener != null) {
                    // When the server sent messages this is the head of the shared list, after any
                    // push reorder; when it sent none the listener gets null even if a tutorial
                    // message was queued.
                    ceoMessageListener.ceoMessageLoaded(notificationDTOs != null && notificationDTOs.size() != 0 ? notificationDTOs.get(0) : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (ceoMessageListener != null) {
                    ceoMessageListener.onError(error);
                }
            }
        });
    }

    /**
     * Looks up the fragment by CEO_TAG and installs both controllers; it does nothing if the
     * fragment is not registered yet. The back press closes the bubble and drops the current
     * message.
     */
    public void setCeoMessageFragmentControllers() {
        if (isCeoMessageFragmentAdded()) {
            final MotivationalTasksFragment fragment = (MotivationalTasksFragment) activity.getSupportFragmentManager().findFragmentByTag(CEO_TAG);
            fragment.setBackPressController(new BubbleBackPressController() {
                @Override
                public void backPressed() {
                    hideCeoBubble();
                    removeCeoMessage();
                }
            });
            // The rewards argument is not sent to the server; on success a non-null user replaces
            // the app's user, and failures are ignored.
            fragment.setMotivationalController(new MotivationalController() {
                @Override
                public void collectCoin(int rewards) {
                    // The challenge's coins are credited by the server; the returned user carries
                    // the new balance.
                    webServerService.collectAchievement(new Callback<UserDTO>() {
                        @Override
                        public void success(UserDTO userDTO, Response response) {
                            if (userDTO != null) {
                                app.setUser(userDTO);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                        }
                    });
                }

                @Override
                public void showNextBubble(CeoMessageType bubbleType) {
                    // The OK button is re-enabled before any action, whichever bubble type
                    // follows.
                    if (getCeoMessageFragment() != null) {
                        getCeoMessageFragment().enableOkButton();
                    }

                    // Most types close the bubble and drop the head message, then start their own
                    // action; only SIMPLE_MESSAGE moves on to the next message while keeping the
                    // bubble open.
                    switch (bubbleType) {
                        case INVITE_MESSAGE:
                            hideCeoBubble();
                            removeCeoMessage();
                            openContactsScreen();
                            break;
                        case OLD_INVITE_MESSAGE:
                            removeCeoMessage();
                            hideCeoBubble();
                            openContactsScreen();
                            break;
                        case MANUAL_SALES_MESSAGE:
                            removeCeoMessage();
                            hideCeoBubble();
                            try {
                                AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.MANUAL_MESSAGE_CLICK);
                            } catch (Exception err) {
                                err.printStackTrace();
                            }
                            try {
                                ((BaseIslandActivity)activity).showShop();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case NAVIGATE_OUT_APP:
                            // The link is read from the head before removeCeoMessage drops it;
                            // running the steps in the other order would open the following
                            // message's link. An empty or null link opens nothing, but the message
                            // is still dismissed.
                            if (ceoNotificationDTOs != null && ceoNotificationDTOs.size() > 0 && ceoNotificationDTOs.get(0).getCtaActionLink() != null && !ceoNotificationDTOs.get(0).getCtaActionLink().isEmpty()) {
                                openWebView(ceoNotificationDTOs.get(0).getCtaActionLink());
                            }
                            hideCeoBubble();
                            removeCeoMessage();
                            break;
                        case UPDATE_VERSION:
                            removeCeoMessage();
                            hideCeoBubble();
                            linkHelper.update();
                            break;
                        case RATE_MESSAGE:
                            removeCeoMessage();
                            hideCeoBubble();
                            linkHelper.rateUs();
                            break;
                        case STORE_MESSAGE:
                            removeCeoMessage();
                            hideCeoBubble();
                            try {
                                ((BaseIslandActivity)activity).showShop();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case CLASSROOM_JOIN:
                            // As with NAVIGATE_OUT_APP, the link must be taken before the head is
                            // removed; here only a null link is skipped, not an empty one.
                            if (ceoNotificationDTOs != null && ceoNotificationDTOs.size() > 0 && ceoNotificationDTOs.get(0).getCtaActionLink() != null) {
                                ServiceBus.triggerEvent(new ShowClassroomJoinDialogEvent(ceoNotificationDTOs.get(0).getCtaActionLink()));
                            }
                            hideCeoBubble();
                            removeCeoMessage();
                            break;
                        case SIMPLE_MESSAGE:
                            // Drops the current message and rebinds the fragment to the next one
                            // in place. When the queue runs empty, a CeoMessageHideEvent is posted
                            // and both bubble and icon are hidden.
                            if (ceoNotificationDTOs.size() != 0) {
                                removeCeoMessage();

                                if (ceoNotificationDTOs.size() != 0) {
                                    if (getCeoMessageFragment() != null) {
                                        getCeoMessageFragment().bindCeo(ceoNotificationDTOs.get(0));
                                    }
                                } else {
                                    ServiceBus.triggerEvent(new CeoMessageHideEvent());
                                    hideCeoBubble();
                                    hideCeoIconContainer();
                                }

                            } else {
                                hideCeoBubble();
                                hideCeoIconContainer();
                            }
                            break;
                    }

                }
            });
        }
    }

    /**
     * Runs on a background thread. Server messages are marked read remotely, and the counter drops
     * only after the server confirms; a failure leaves it unchanged.
     */
    @Background
    public void marNotificationRead(final NotificationDTO notificationDTO) {
        if (notificationDTO.getType() != NotificationType.TUTORIAL_PROFESSOR_NOTIFICATION) {
            webServerService.markNotificationAsRead(notificationDTO.getId(), new Callback<NotificationDTO>() {
                @Override
                public void success(NotificationDTO notificationDTO, Response response) {
                    decrementCeoIndicatorCounter();
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        } else {
            // The tutorial message is built locally by addTutorialMessage, so its completion is
            // stored locally instead of being sent to the server.
            decrementCeoIndicatorCounter();
            setWelcomeTutorialCompleted();
        }
    }



    /**
     * Runs on the UI thread. At a count below 2 the counter is hidden and the number is left as it
     * is, so the last message never shows 0. Example: 3 becomes 2 and is shown; 1 just hides the
     * counter.
     */
    @UiThread
    public void decrementCeoIndicatorCounter() {

        if (ceoIndicatorCount < 2) {
            ceoIndicatorCounterTextSwitcher.setVisibility(View.INVISIBLE);
        } else {
            ceoIndicatorCounterTextSwitcher.setVisibility(View.VISIBLE);
            ceoIndicatorCount--;
            ceoIndicatorCounterTextSwitcher.setText(String.valueOf((ceoIndicatorCount)));
        }
    }

    /**
     * Needs ceoNotificationDTOs to be set already, and does nothing on an empty queue. The current
     * head is closed in analytics, marked read, then removed, and the icon image is chosen again
     * for the new head.
     */
    public void removeCeoMessage() {

            if (ceoNotificationDTOs.size() != 0) {
                try {
                    AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.MESSAGE_CLOSED);
                } catch (Exception err) {
                }
                //close 2a hint
                if (sessionManager.isDktMember() && app.getSettings().show2aOnboardingMessage() && ceoNotificationDTOs.get(0) != null && ceoNotificationDTOs.get(0).getType() != null && ceoNotificationDTOs.get(0).getType() == NotificationType.TUTORIAL_PROFESSOR_NOTIFICATION) {
                    // For DKT members the 2a onboarding flag is cleared once the professor
                    // tutorial is dismissed, so addTutorialMessage then picks the 1a text.
                    app.getSettings().show2aOnboardingMessage(false);
                }

                // The DTO is handed to marNotificationRead before removal; that call runs later on
                // a background thread but keeps its own reference, so the removal right after does
                // not affect it.
                marNotificationRead(ceoNotificationDTOs.get(0));
                ceoNotificationDTOs.remove(0);

                if (ceoNotificationDTOs.size() != 0) {
                    bindBubbleImage(ceoNotificationDTOs.get(0));

                }
            }
    }

    @UiThread
    public void showCeoIconContainer() {

        // Returns early so an icon that is already visible is not faded in again from zero.
        if (ceoIconContainer.getVisibility() == View.VISIBLE) {
            return;
        }

        AnimatorSet set = new AnimatorSet();
        List<Animator> animatorList = new ArrayList<>();


        // The view is made visible before the fade starts, because alpha alone cannot show a GONE
        // view.
        ceoIconContainer.setVisibility(View.VISIBLE);
        animatorList.add(ObjectAnimator.ofFloat(ceoIconContainer, "alpha", 0f, 1f));


        set.playTogether(animatorList);
        set.setDuration(ANIM_DURATION);

        // The click trap is shown while the fade runs and hidden again when it ends.
        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                ceoClickTrap.setVisibility(GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                ceoClickTrap.setVisibility(VISIBLE);
            }

        });
        set.start();
    }

    /**
     * Runs on the UI thread and does nothing if the icon is already not visible. An open bubble is
     * closed first so its message panel is not left on screen without the icon.
     */
    @UiThread
    public void hideCeoIconContainer() {

        if (ceoIconContainer.getVisibility() != View.VISIBLE) {
            return;
        }
        //todo:hide back button, if the bubble icon is hide it wont make sense to have a back button.
        if (ceoFragmentIsVisible) {
            hideCeoBubble();
        }
        // Stops any view animation on the icon, such as the bobbing one, before the fade-out
        // starts.
        ceoIconContainer.clearAnimation();
        AnimatorSet set = new AnimatorSet();
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(ObjectAnimator.ofFloat(ceoIconContainer, "alpha", 1f, 0f));

        set.playTogether(animatorList);
        set.setDuration(ANIM_DURATION);

        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // The icon becomes GONE only after the fade ends, so it stays clickable and
                // visible while fading.
                ceoIconContainer.setVisibility(View.GONE);
                ceoClickTrap.setVisibility(GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                ceoClickTrap.setVisibility(VISIBLE);
            }

        });
        set.start();
    }

    /**
     * Makes the icon visible without a fade if needed, logs an appear event for the head message,
     * and plays the bobbing animation. Only when that animation ends does the message panel fade
     * in and the fragment bind the head.
     */
    @UiThread
    public void showCeoBubble() {
        if (ceoIconContainer.getVisibility() != View.VISIBLE) {
            ceoIconContainer.setVisibility(View.VISIBLE);
        }


        if (ceoNotificationDTOs != null && ceoNotificationDTOs.size() > 0) {
            try {
                // Notification group type 7 is tracked as MANUAL_MESSAGE_APPEARS; all other group
                // types count as MESSAGE_APPEARS.
                if (ceoNotificationDTOs.get(0).getNotificationGroupType() == 7) {
                    AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.MANUAL_MESSAGE_APPEARS);
                } else {
                    AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.MESSAGE_APPEARS);
                }
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
        Animation bobbingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.animation_pushed);
        bobbingAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ceoMessageContainer.setVisibility(View.VISIBLE);
                ObjectAnimator alphaAnimation =
                        ObjectAnimator.ofFloat(ceoMessageContainer, "alpha", 0f, 1f);
                alphaAnimation.setDuration(ANIM_DURATION);
                alphaAnimation.start();
                if (ceoNotificationDTOs.size() > 0) {
                    getCeoMessageFragment().bindCeo(ceoNotificationDTOs.get(0));

                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bobbingAnimation.setDuration(ANIM_DURATION);
        ceoIconContainer.startAnimation(bobbingAnimation);
        // The flag is set at once rather than at animation end, so a tap during the animation goes
        // to hideCeoBubble.
        ceoFragmentIsVisible = true;

    }

    /**
     * Runs on the UI thread. It returns early when both icon and panel are not visible, or when
     * the bubble is already marked closed, so repeated calls do no harm.
     */
    @UiThread
    void hideCeoBubble() {
        if (ceoIconContainer.getVisibility() != View.VISIBLE && ceoMessageContainer.getVisibility() != View.VISIBLE) {
            return;
        }

        if (!ceoFragmentIsVisible) {
            return;
        }

        AnimatorSet hideCeoBubbleAnimatorSet = new AnimatorSet();
        List<Animator> hideCeoBubbleList = new ArrayList<>();
        hideCeoBubbleList.add(ObjectAnimator.ofFloat(ceoMessageContainer, "alpha", 1f, 0f));

        Animation bobbingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.animation_pushed);
        // The flag is cleared before the animation so toggles made during the fade see the bubble
        // as closed.
        ceoFragmentIsVisible = false;

        hideCeoBubbleAnimatorSet.playTogether(hideCeoBubbleList);
        hideCeoBubbleAnimatorSet.setDuration(ANIM_DURATION);
        hideCeoBubbleAnimatorSet.start();

        // The icon bobs while the panel fades out, matching the opening animation.
        ceoIconContainer.startAnimation(bobbingAnimation);

        hideCeoBubbleAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ceoMessageContainer.setVisibility(View.GONE);
                // Once the last message has been removed, closing the bubble also hides the icon.
                if (ceoNotificationDTOs != null && ceoNotificationDTOs.size() == 0) {
                    hideCeoIconContainer();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Used by scroll handling so the bubble closes only when it is open.
     */
    public void hideCeoBubbleAtScrolling() {
        if (ceoFragmentIsVisible) {
            hideCeoBubble();
        }
    }


    public boolean isCeoMessageFragmentAdded() {

        return activity.getSupportFragmentManager().findFragmentByTag(CEO_TAG) != null;
    }

    /**
     * Returns null when no fragment is registered under CEO_TAG.
     */
    public MotivationalTasksFragment getCeoMessageFragment() {
        return (MotivationalTasksFragment) activity.getSupportFragmentManager().findFragmentByTag(CEO_TAG);
    }

    /**
     * A tap toggles the bubble based on ceoFragmentIsVisible, and does nothing until the fragment
     * is registered.
     */
    void registerCeoClickHandler() {
        ceoIconContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCeoMessageFragmentAdded()) {
                    if (ceoFragmentIsVisible) {
                        hideCeoBubble();
                    } else {
                        showCeoBubble();
                    }
                }
            }
        });
    }

    /**
     * Starts the contacts screen, then after 150 ms switches the host's bottom bar to its profile
     * item if the host is a BaseIslandActivity. Any exception is only printed.
     */
    private void openContactsScreen() {

        try {
            ContactsActivity_.intent(getContext()).start();
            Handler handler = new Handler();
            Runnable changeBottomIcon = new Runnable() {
                @Override
                public void run() {
                    if (activity != null) {
                        if (activity instanceof BaseIslandActivity) {
                            ((BaseIslandActivity) activity).getBottomBar().profileClick();
                        }
                    }
                }
            };
            handler.postDelayed(changeBottomIcon, 150);
        } catch (Exception err) {
            err.printStackTrace();
        }

    }

    /**
     * Runs on the UI thread. The image follows the current head of ceoNotificationDTOs, not the
     * argument: a DOCTOR message place shows the professor chathead, and any other place, null
     * included, shows the CEO chathead.
     */
    @UiThread
    protected void bindBubbleImage(NotificationDTO dto) {

        if (ceoIcon == null) {
            return;
        }

        if (ceoNotificationDTOs != null && ceoNotificationDTOs.size() > 0) {

            if (ceoNotificationDTOs.get(0).getMessagePlace() != null && ceoNotificationDTOs.get(0).getMessagePlace().equals(NotificationDTO.MessagePlace.DOCTOR)) {
                ceoIcon.setImageResource(R.drawable.prof_chathead);
            } else {
                ceoIcon.setImageResource(R.drawable.ceo_chathead);
            }

        }

    }

    public boolean hasNotifications() {
        return (ceoNotificationDTOs != null && ceoNotificationDTOs.size() > 0);
    }

    /**
     * Receives the outcome of bindCeo: the first loaded message, or null, on success, and the
     * Retrofit error on failure.
     */
    public interface CeoMessageListener {
        void ceoMessageLoaded(NotificationDTO ceoNotificationDTO);

        void onError(RetrofitError error);
    }

    /**
     * Saves completion both in the app settings and through activity.setOption, under the same
     * island split as isWelcomeTutorialDone. It does nothing without an activity or for an Enpam
     * island outside 0 to 2.
     */
    private void setWelcomeTutorialCompleted() {
        if (activity != null) {
            if (sessionManager.learnedLanguageIsEnpam()) {
                switch (app.getCurrentIsland()) {
                    case 0:
                        app.getSettings().setWelcomeTutorialDoneEnpamIsland1(true);
                        activity.setOption("welcome_tutorial_done_enpam_island_1", 1);
                        break;
                    case 1:
                        app.getSettings().setWelcomeTutorialDoneEnpamIsland2(true);
                        activity.setOption("welcome_tutorial_done_enpam_island_2", 1);
                        break;
                    case 2:
                        app.getSettings().setWelcomeTutorialDoneEnpamIsland3(true);
                        activity.setOption("welcome_tutorial_done_enpam_island_3", 1);
                        break;
                }
            } else {
                app.getSettings().setWelcomeTutorialDone(true);
                activity.setOption("welcome_tutorial_done", 1);
            }
        }
    }

    /**
     * Builds the professor tutorial message and appends it, creating the list if needed. Text
     * choices are applied in order and later ones override earlier ones: default, then A/B text
     * type, then DKT-with-class text, then Enpam island text. Only the Enpam branch changes the
     * CTA text.
     */
    public void addTutorialMessage() {
        if (ceoNotificationDTOs == null) {
            ceoNotificationDTOs = new ArrayList<>();
        }

        String tutorialDesc = getResources().getString(R.string.island_4_0_tutorial_text);
        String ctaText = getResources().getString(R.string.island_4_0_tutorial_ok);

        if ((app.getUser_2() != null) && (app.getUser_2().getAbInfo() != null) && (app.getUser_2().getAbInfo().getProfessorTutorialTextType() != null)) {
            switch (app.getUser_2().getAbInfo().getProfessorTutorialTextType()) {
                case NORMAL:
                    tutorialDesc = getResources().getString(R.string.island_4_0_tutorial_text);
                    break;

                case B_USER:
                    tutorialDesc = resourceManager.getIslandTutorialTextB(getContext());
                    break;

                case C_USER:
                    tutorialDesc = resourceManager.getIslandTutorialTextC(getContext());
                    break;
            }
        }

        //for dktwithclass user we use a different message
        if (sessionManager.isIsDktUserWithClass()) {
            if (app.getSettings().show2aOnboardingMessage()) {
                tutorialDesc = getResources().getString(R.string.dkt_with_class_island_doctor_tutorial_text_2a);
            } else {
                tutorialDesc = getResources().getString(R.string.dkt_with_class_island_doctor_tutorial_text_1a);
            }

        }

        if (sessionManager.learnedLanguageIsEnpam()) {
            switch (app.getCurrentIsland()) {
                case 0:
                    tutorialDesc = getResources().getString(R.string.enpam_module_1_professor_tutorial);
                    ctaText = getResources().getString(R.string.public_administration_welcome_screen_continue_cta);
                    break;
                case 1:
                    tutorialDesc = getResources().getString(R.string.enpam_module_2_professor_tutorial);
                    ctaText = getResources().getString(R.string.enpam_professor_tutorial_continue_cta);
                    break;
                case 2:
                    tutorialDesc = getResources().getString(R.string.enpam_module_3_professor_tutorial);
                    ctaText = getResources().getString(R.string.enpam_professor_tutorial_continue_cta);
                    break;
            }
        }

        NotificationDTO tutorialDTO = new NotificationDTO(NotificationType.TUTORIAL_PROFESSOR_NOTIFICATION,
                null,
                tutorialDesc,
                null,
                ctaText);
        // The DOCTOR place makes bindBubbleImage show the professor chathead for this message.
        tutorialDTO.setMessagePlace(NotificationDTO.MessagePlace.DOCTOR);

        ceoNotificationDTOs.add(tutorialDTO);
    }

    /**
     * Opens the link in the in-app web view titled with the app name, with a right-to-left
     * transition when the host is a GameActivity.
     */
    private void openWebView(String url){
        SimpleWebViewActivity_.intent(getContext()).title(getResources().getString(R.string.app_name)).url(url).start();
        if(getContext() instanceof GameActivity){
            ((GameActivity) getContext()).overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
        }
    }


    /**
     * Puts a freshly received message at the front unless a message with the same id is already
     * queued; a null queue becomes a new list holding only it. Example: ids [4, 7] with fresh id 9
     * give [9, 4, 7] and count 3; fresh id 7 leaves the list and count 2 as they are.
     */
    public void showRefreshedCeoMessage(NotificationDTO freshData) {

        if (ceoNotificationDTOs == null) {
            Set<NotificationDTO> set = new LinkedHashSet<>();
            ceoNotificationDTOs = new ArrayList<>(set);
            ceoNotificationDTOs.add(freshData);
        } else {
            int existingNotificationCnt = 0;
            for (NotificationDTO dto : ceoNotificationDTOs) {
                if (dto.getId() == freshData.getId()) {
                    existingNotificationCnt++;
                }
            }

            if (existingNotificationCnt == 0) {
                ceoNotificationDTOs.add(0, freshData);
            }
        }

        // The count is reset to the list size, overriding any earlier decrements.
        ceoIndicatorCount = ceoNotificationDTOs.size();

        // The counter is made visible only when the icon was hidden; its text is refreshed in
        // every case.
        if (ceoIconContainer.getVisibility() != View.VISIBLE && ceoIndicatorCount > 0) {
            showCeoIconContainer();
            ceoIndicatorCounterTextSwitcher.setVisibility(View.VISIBLE);

        }
        ceoIndicatorCounterTextSwitcher.setText(String.valueOf((ceoIndicatorCount)));

    }

}
