/*
 * Renders one lesson card in a lesson list and turns taps on it into bus events. The full bind
 * fills the card from a lesson view model: title, cover image, type icon and label, stars,
 * percentage, assignment footer, friends row, invitation, tooltip and subscription tag. It then
 * sets margins from the card's list position, fades the new elements in together, and enables the
 * card for clicks. bindForClassroomAssignment either blanks the card when there is no lesson, or
 * runs the full bind with its assignment kept and then adjusts the percentage. The fields lesson,
 * assignment, mode and itemLocation are written by binding and read later by the click handlers.
 * init disables the card and hides its content until a bind reveals them.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.legacy.widget.Space;

import com.application.xeropan.LessonListActivity;
import com.application.xeropan.R;
import com.application.xeropan.adapters.LessonRecyclerAdapter;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.classroom.model.AssignmentDTO;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.OpenGrammarLessonEvent;
import com.application.xeropan.core.event.OpenLessonEvent;
import com.application.xeropan.core.event.OpenLessonEventForContinue;
import com.application.xeropan.core.event.OpenLessonInfoEvent;
import com.application.xeropan.dkt.SessionManager;
import com.application.xeropan.models.PositionInfo;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.SubscriptionState;
import com.application.xeropan.models.viewmodel.LessonVM;
import com.application.xeropan.modules.tooltip.TooltipManager;
import com.application.xeropan.modules.tooltip.TooltipType;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.TimeUtils;
import com.application.xeropan.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.nostra13.universalimageloader.core.assist.FailReason;

import org.greenrobot.eventbus.EventBus;

@EViewGroup(R.layout.view_lesson_list_item)
public class LessonListItemView extends LinearLayout {

    /**
     * Duration in milliseconds. It is passed to each fade animator and again to the AnimatorSet,
     * whose setDuration overrides the durations of its children.
     */
    private static final int FADE_IN_TIME = 500;

    /**
     * Supplies the current user, whose learned language, payment state and A/B info steer the
     * label and subscription tag logic in bind.
     */
    @App
    XeropanApplication app;

    @ViewById
    ConstraintLayout topContainer;
    @ViewById
    LinearLayout bottomContainer;

    @ViewById
    RelativeLayout root;
    @ViewById
    ImageView lessonTypeIcon;
    @ViewById
    TextView lessonTypeText;
    @ViewById
    ImageView infoIcon;
    @ViewById
    FrameLayout infoIconContainer;
    @ViewById
    LinearLayout starsContainer;
    @ViewById
    TextView lessonTitle;
    @ViewById
    ImageView coverImage;
    @ViewById
    FrameLayout invitationContainer;
    @ViewById
    FrameLayout tooltipContainer;
    @ViewById
    ImageView star1, star2, star3;
    @ViewById
    ConstraintLayout contentRoot;
    @ViewById
    ConstraintLayout contentSplitContainer;
    @ViewById
    FriendsOnCardView friendsOnCardView;
    @ViewById
    TextView percentage;
    @ViewById
    TextView assignmentInfoLabel;
    @ViewById
    FrameLayout assignmentStatusIndicator;
    @ViewById
    View percentageDivider;
    @ViewById
    Space spaceHelper;
    @ViewById
    SubscriptionStateTag subscriptionStateTag;

    @Bean
    TooltipManager tooltipManager;
    @Bean
    SessionManager sessionManager;


    /**
     * Installed on the info icon by bind. It unregisters itself after one tap, so each bind allows
     * one info event.
     */
    private View.OnClickListener infoClickListener;
    /**
     * URL of the last cover image that finished loading. When a rebind shows the same URL, the
     * image is redisplayed without a fade.
     */
    private String coverImageUrl;
    /**
     * Created on first need and reused on later binds while the invitation stays shown. It is
     * dropped when the invitation is hidden, so the next showing builds a new one.
     */
    private ThematicInvitationItemView invitationItemView;
    /**
     * Set and cleared by the AnimatorSet listener in bind. While true, a later bind builds its
     * animators but does not start them.
     */
    private boolean isAnimationsRunning = false;
    /**
     * Only the full bind sets this. handleRootClick calls equals on it, so a full bind must run
     * before the card can be tapped.
     */
    private LessonListActivity.Mode mode;
    private LessonRecyclerAdapter.ItemLocation itemLocation;
    /**
     * Package-visible, like assignment. Both are read by the click handlers and the type helpers
     * after binding.
     */
    LessonVM lesson;
    AssignmentDTO assignment;


    public LessonListItemView(Context context) {
        super(context);
    }

    /**
     * Prefers the portrait cover when it is non-null and non-empty. Otherwise it returns the plain
     * cover, which may itself be null. For example, a portrait value of "" falls back to
     * getCoverImage().
     */
    private String getCoverImageUrl(LessonVM model) {
        if (model.getPortraitCoverImage() != null && !model.getPortraitCoverImage().isEmpty()) {
            return model.getPortraitCoverImage();
        }

        return model.getCoverImage();
    }

    /**
     * True only for the two public administration exam types. These hide the info icon and get no
     * info click listener. A null lesson or null type yields false, because the constant is the
     * receiver of equals.
     */
    private boolean hideLessonInfo() {
        return lesson != null && (LessonType.PUBLIC_ADMINISTRATION_ISLAND_EXAM.equals(lesson.getLessonType()) ||
                LessonType.PUBLIC_ADMINISTRATION_THEMATIC_EXAM.equals(lesson.getLessonType()));
    }

    /**
     * Reads this.assignment without a null check, so the caller must set it first. If voluntary,
     * status or deadline is null, the label and indicator are left untouched.
     */
    private void setAssignmentInfo(LessonDTO lessonDTO) {
        if (this.assignment.getVoluntary() != null && assignment.getStatus() != null && assignment.getDeadline() != null) {
            String assignmentType;
            if (assignment.getVoluntary()) {
                assignmentType = getContext().getResources().getString(R.string.assignment_voluntary);
            } else {
                assignmentType = getContext().getResources().getString(R.string.assignment_obligatory);
            }

            // OPEN shows the status text, ": ", the formatted deadline and then " - " with the
            // voluntary or obligatory word. COMPLETED and LATE_SUBMISSION show the solution date
            // of this user's result for the lesson, so such a result must exist for those
            // statuses. Any value not matched leaves the label and indicator as they were.
            switch (assignment.getAssignmentCompletionStatus(lessonDTO.getId())) {
                case OPEN:
                    assignmentInfoLabel.setText(getContext().getResources().getString(R.string.assignment_status_open) + ": " + TimeUtils.makeTimeStamp(TimeUtils.getEpochMillisFromIso8601(assignment.getDeadline())) + " - " + assignmentType);
                    assignmentStatusIndicator.setBackgroundResource(R.drawable.background_circle_blue);
                    break;
                case COMPLETED:
                    assignmentInfoLabel.setText(getContext().getResources().getString(R.string.assignment_status_completed) + " " + TimeUtils.makeTimeStamp(TimeUtils.getEpochMillisFromIso8601(assignment.getMyResultByLessonId(lessonDTO.getId()).getSolutionDate())) + " - " + assignmentType);
                    assignmentStatusIndicator.setBackgroundResource(R.drawable.background_circle_green);
                    break;
                case MISSED:
                    assignmentInfoLabel.setText(getContext().getResources().getString(R.string.assignment_status_missed) + " - " + assignmentType);
                    assignmentStatusIndicator.setBackgroundResource(R.drawable.background_circle_red);
                    break;
                case LATE_SUBMISSION:
                    assignmentInfoLabel.setText(getContext().getResources().getString(R.string.assignment_status_late) + " " + TimeUtils.makeTimeStamp(TimeUtils.getEpochMillisFromIso8601(assignment.getMyResultByLessonId(lessonDTO.getId()).getSolutionDate())) + " - " + assignmentType);
                    assignmentStatusIndicator.setBackgroundResource(R.drawable.background_circle_orange);
                    break;
            }
        }
    }

    /**
     * Shows the loading placeholder drawable and reveals contentRoot if init left it invisible, so
     * a failed or missing image still shows the card. The null check matters because this also
     * runs from image loader callbacks.
     */
    private void setFallbackImage() {
        if (coverImage != null) {
            coverImage.setImageResource(R.drawable.szokartya_loading);
            if (contentRoot.getVisibility() == View.INVISIBLE) {
                if (UiUtils.isAnimationEnabled(getContext())) {
                    AnimationHelper.alphaFadeInAnimation(contentRoot);
                } else {
                    contentRoot.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Assumes percentage sits in a ConstraintLayout, since the cast would fail otherwise.
     */
    private void setPercentageMargins(int start, int top, int end, int bottom) {
        if (percentage != null) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) percentage.getLayoutParams();
            lp.setMargins(start, top, end, bottom);
            percentage.setLayoutParams(lp);
        }
    }

    /**
     * Margins come from dimension resources rounded to whole pixels, and the container's params
     * are cast to RelativeLayout params. When the tooltip manager says no, the container is hidden
     * so an earlier tooltip does not linger on a recycled card.
     */
    private void showAssignmentRetryTooltipIfNeeded() {
        if (tooltipManager.shouldShow(TooltipType.CLASSROOM_RETRY_RESOLVE_ASSIGNMENT)) {
            tooltipContainer.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tooltipContainer.getLayoutParams();
            layoutParams.setMargins(Math.round(getContext().getResources().getDimension(R.dimen.ux_default_side_margin)),
                    Math.round(getContext().getResources().getDimension(R.dimen._9sdp)),
                    Math.round(getContext().getResources().getDimension(R.dimen.ux_default_side_margin)),
                    Math.round(getContext().getResources().getDimension(R.dimen._7sdp)));
            tooltipContainer.setLayoutParams(layoutParams);
            tooltipManager.createTooltip(getContext(), TooltipType.CLASSROOM_RETRY_RESOLVE_ASSIGNMENT, tooltipContainer);
        } else {
            tooltipContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Shortcut for ordinary list cards. It shows the fallback image on a cancelled load and passes
     * fromAssignment false, so the full bind takes the assignment from the lesson.
     */
    public void bind(PositionInfo info, LessonVM model, LessonListActivity.Mode mode, boolean withoutSpacing, boolean animateStars, LessonRecyclerAdapter.ItemLocation itemLocation) {
        bind(info, model, mode, withoutSpacing, animateStars, true, itemLocation, false);
    }

    /**
     * Binds a card for a classroom assignment. Both branches finish with a visible footer, the
     * assignment info, an optional retry tooltip and the friends row.
     */
    public void bindForClassroomAssignment(PositionInfo info, AssignmentDTO assignment, LessonDTO lesson, LessonListActivity.Mode mode, boolean withoutSpacing, boolean animateStars, String assignmentIdForTooltip, int lessonIdForTooltip) {
        this.assignment = assignment;

        // With no lessons on the assignment, or a lesson id of 0, the card becomes a disabled,
        // empty placeholder. mode and itemLocation are not set on this path.
        if (assignment.getXeroLessons() == null || lesson.getId() == 0) {
            this.lesson = lesson;
            root.setEnabled(false);
            root.setClickable(false);
            lessonTitle.setText("");
            lessonTypeText.setText("");
            lessonTypeIcon.setVisibility(GONE);
            infoIconContainer.setVisibility(GONE);
            Log.d("STARS", "Set stars for" + lessonTitle + "GONE (NO LESSON)");
            starsContainer.setVisibility(GONE);
            friendsOnCardView.setVisibility(GONE);
            subscriptionStateTag.setVisibility(GONE);
            UiUtils.displayImage("", coverImage, UiUtils.ImageOption.NO_FADE);
            contentSplitContainer.setBackground(getResources().getDrawable(R.drawable.thematic_lesson_bg));
        } else {
            // fromAssignment true keeps the assignment stored just above instead of replacing it
            // with the lesson's own. showFallbackOnCancel false leaves the image as it is when a
            // load is cancelled.
            bind(info, lesson, mode, withoutSpacing, animateStars, false, LessonRecyclerAdapter.ItemLocation.ON_LESSON_LIST, true);
            // The percentage appears only once this user has a result for the lesson. DAILY
            // lessons show it without the divider, and stars are forced visible only for other
            // types.
            if (this.assignment.getMyResultByLessonId(lesson.getId()) != null) {
                percentage.setText(getContext().getResources().getString(R.string.percent, String.valueOf(lesson.getPercentage())));
                percentage.setVisibility(View.VISIBLE);
                if (lesson.getLessonType() != LessonType.DAILY) {
                    starsContainer.setVisibility(VISIBLE);
                    percentageDivider.setVisibility(View.VISIBLE);
                } else {
                    percentageDivider.setVisibility(View.GONE);
                }
            } else {
                percentageDivider.setVisibility(View.GONE);
                percentage.setVisibility(View.GONE);
            }
        }

        // Forced visible after the full bind, which may have hidden the footer when the lesson
        // carries no assignment of its own.
        bottomContainer.setVisibility(VISIBLE);
        // Runs on both branches, so the status label appears even on the placeholder card.
        setAssignmentInfo(lesson);

        // The retry tooltip is shown only on the one card whose assignment id and lesson id both
        // match the requested pair.
        if (this.assignment.getId() != null && this.assignment.getId().equals(assignmentIdForTooltip) && lesson != null && lesson.getId() == lessonIdForTooltip) {
            showAssignmentRetryTooltipIfNeeded();
        }
        // Lists the assignment's student assignments on the card. It is skipped when there are
        // none or when the session reports a DKT member.
        if (assignment.getStudentAssignments() != null && assignment.getStudentAssignments().size() != 0 && this.assignment != null && !sessionManager.isDktMember()) {
            friendsOnCardView.bind(assignment);
            friendsOnCardView.setVisibility(VISIBLE);
        } else {
            friendsOnCardView.setVisibility(GONE);
        }
    }

    /**
     * LESSON is split by video or audio. Any type not listed, and a null type, gets the thematic
     * background.
     */
    protected int getItemBg() {
        if (lesson.getLessonType() == null) {
            return R.drawable.thematic_lesson_bg;
        }

        switch (lesson.getLessonType()) {
            case LESSON:
                return lesson.hasVideo() ? R.drawable.video_lesson_bg : R.drawable.audio_lesson_bg;
            case EXPRESSION_LEARNER:
            case VOCABULARY_PRACTICE:
                return R.drawable.expression_lesson_bg;
            case CHAT_BOT:
                return R.drawable.speaking_lesson_bg;
            case GRAMMAR:
            case GRAMMAR_PRACTICE:
                return R.drawable.grammar_lesson_bg;
            case PRONUNCIATION_LESSON:
                return R.drawable.pronunciation_lesson_bg;
            case DAILY:
                return R.drawable.weekly_lesson_bg;
            case BONUS_LESSON:
                return R.drawable.bonus_lesson_bg;
            default:
                return R.drawable.thematic_lesson_bg;
        }
    }

    /**
     * Returns 0 for types with no icon, such as DAILY and BONUS_LESSON. bind then hides the icon
     * view and indents the label by _8sdp instead. A null type gets the expression learner icon.
     */
    protected int getLessonTypeIcon() {
        if (lesson.getLessonType() == null) {
            return R.drawable.lesson_type_icon_expression_learner;
        }

        switch (lesson.getLessonType()) {
            case LESSON:
                return lesson.hasVideo() ? R.drawable.lesson_type_icon_lesson : R.drawable.lesson_type_icon_lesson_audio;
            case EXPRESSION_LEARNER:
            case VOCABULARY_PRACTICE:
                return R.drawable.lesson_type_icon_expression_learner;
            case CHAT_BOT:
                return R.drawable.lesson_type_icon_chatbot;
            case GRAMMAR:
            case GRAMMAR_PRACTICE:
                return R.drawable.lesson_type_icon_grammar;
            case CHECKPOINT:
            case PUBLIC_ADMINISTRATION_ISLAND_EXAM:
            case PUBLIC_ADMINISTRATION_THEMATIC_EXAM:
                return R.drawable.lesson_type_icon_checkpoint;
            case PRONUNCIATION_LESSON:
                return R.drawable.lesson_type_icon_pronunciation;
            default:
                return 0;
        }
    }

    /**
     * Returns 0 for types with no label, such as CHECKPOINT. bind then shows only the read time. A
     * null type is labelled as a video lesson.
     */
    protected int getLessonTypeLabel() {
        if (lesson.getLessonType() == null) {
            return R.string.LessonListItemView_Type_VIDEO_LESSON;
        }

        switch (lesson.getLessonType()) {
            case LESSON:
                return lesson.hasVideo() ? R.string.LessonListItemView_Type_VIDEO_LESSON : R.string.LessonListItemView_Type_AUDIO_LESSON;
            case EXPRESSION_LEARNER:
            case VOCABULARY_PRACTICE:
                return R.string.LessonListItemView_Type_EXPRESSION_LEARNER;
            case CHAT_BOT:
                return R.string.LessonListItemView_Type_CHATBOT;
            case GRAMMAR:
                return R.string.LessonListItemView_Type_GRAMMAR;
            case GRAMMAR_PRACTICE:
                return R.string.LessonListItemView_Type_GRAMMAR_PRACTICE;
            case PUBLIC_ADMINISTRATION_ISLAND_EXAM:
            case PUBLIC_ADMINISTRATION_THEMATIC_EXAM:
                return R.string.LessonListItemView_Type_PUBLIC_ADMINISTRATION_EXAM;
            case PRONUNCIATION_LESSON:
                return R.string.LessonListItemView_Type_PRONUNCIATION;
            case DAILY:
                return R.string.LessonListItemView_Type_WEEKLY;
            case BONUS_LESSON:
                return R.string.LessonListItemView_Type_BONUS;
            default:
                return 0;
        }
    }

    /**
     * Routing is checked in order: grammar mode first, then the evaluation location, then the
     * generic open event. The assignment sent is the bound one if set, otherwise the lesson's own.
     */
    @Click(R.id.root)
    public void handleRootClick() {
        if (mode.equals(LessonListActivity.Mode.GRAMMAR_LESSONS)) {
            // In grammar mode the lesson type must be non-null, because equals is called on it.
            boolean isGrammarOverall = lesson.getLessonType().equals(LessonType.OVERALL_LESSON) || lesson.getLessonType().equals(LessonType.GRAMMAR_OVERALL_LESSON);
            EventBus.getDefault().post(new OpenGrammarLessonEvent(lesson, isGrammarOverall, assignment != null ? assignment : lesson.getAssignment()));
        } else if (itemLocation == LessonRecyclerAdapter.ItemLocation.ON_EVALUATION) {
            EventBus.getDefault().post(new OpenLessonEventForContinue(lesson));
        } else {
            EventBus.getDefault().post(new OpenLessonEvent(lesson, assignment != null ? assignment : lesson.getAssignment()));
        }
    }

    /**
     * Runs once after view injection. The card starts disabled, with invisible content and a
     * shadowless background, until a bind fills it and enables the root at its end.
     */
    @AfterViews
    void init() {
        root.setEnabled(false);
        root.setClickable(false);
        contentRoot.setVisibility(INVISIBLE);
        contentSplitContainer.setBackground(getResources().getDrawable(R.drawable.thematic_lesson_bg_without_shadow));
    }

    /**
     * Every card starts with _2sdp above and below, and the later rules override that. Being first
     * or last in a section zeroes that side. A first card in grammar mode gets _18sdp on top
     * unless withoutSpacing. The last card in the list gets _18sdp below unless the invitation is
     * showing. For example, a grammar card that is alone in the final section, with no invitation,
     * ends with _18sdp on top and _18sdp below.
     */
    public void setMarginsForItems(PositionInfo info, boolean withoutSpacing) {
        LinearLayout.LayoutParams rootLayoutParams = (LinearLayout.LayoutParams) root.getLayoutParams();
        rootLayoutParams.topMargin = (int) getResources().getDimension(R.dimen._2sdp);
        rootLayoutParams.bottomMargin = (int) getResources().getDimension(R.dimen._2sdp);
        if (info.isLastItemInSection()) {
            ((LinearLayout.LayoutParams) root.getLayoutParams()).bottomMargin = 0;
        }

        if (info.isFirstItemInSection()) {
            ((LinearLayout.LayoutParams) root.getLayoutParams()).topMargin = 0;

            if (mode.equals(LessonListActivity.Mode.GRAMMAR_LESSONS) && !withoutSpacing) {
                ((LinearLayout.LayoutParams) root.getLayoutParams()).topMargin = (int) getResources().getDimension(R.dimen._18sdp);
            }
        }

        if (info.isLastItemInList()) {
            if (invitationContainer.getVisibility() == VISIBLE) {
                ((LinearLayout.LayoutParams) root.getLayoutParams()).bottomMargin = 0;
            } else {
                ((LinearLayout.LayoutParams) root.getLayoutParams()).bottomMargin = (int) getResources().getDimension(R.dimen._18sdp);
            }
        }
    }

    /**
     * A null view model does nothing and never calls the callback. A first result animates the
     * stars from the old result to the best result and calls back after 600 ms through a Handler
     * on the calling thread's looper. Otherwise the stars are set directly and the callback runs
     * at once.
     */
    public void updateStars(LessonVM lessonVM, boolean isFirstResult, SimpleSuccessCallback callback) {
        if (lessonVM != null) {
            this.lesson = lessonVM;
            if (isFirstResult) {
                UiUtils.updateStars(getContext(), star1, star2, star3, this.lesson.getOldResult(), this.lesson.getBestResult());
                new Handler().postDelayed(() -> {
                    if (callback != null) {
                        callback.success();
                    }
                }, 600L);
            } else {
                UiUtils.setupStars(this.getContext(), star1, star2, star3, this.lesson.getBestResult(), false);
                if (callback != null) {
                    callback.success();
                }
            }
        }
    }

    /**
     * The full bind. It assumes the model's name is non-null and, for non-skeleton models, that
     * the user object is available. Every visibility is reset on each pass, because recycled cards
     * carry state over from the previous lesson.
     */
    public void bind(PositionInfo info, LessonVM model, LessonListActivity.Mode mode, boolean withoutSpacing, boolean animateStars, boolean showFallbackOnCancel, LessonRecyclerAdapter.ItemLocation itemLocation, boolean fromAssignment) {
        // These fields are assigned before the null check, so binding null clears lesson but keeps
        // the old views.
        this.lesson = model;
        this.mode = mode;
        this.itemLocation = itemLocation;

        if (model == null) {
            return;
        }

        // The footer is hidden by default. It is shown only for a LessonDTO that carries its own
        // assignment.
        bottomContainer.setVisibility(GONE);
        if (model instanceof LessonDTO) {
            if (!fromAssignment) {
                this.assignment = ((LessonDTO) model).getAssignment();
            }
            if (model.getAssignment() != null) {
                bottomContainer.setVisibility(VISIBLE);
                setAssignmentInfo((LessonDTO) model);
            } else {
                bottomContainer.setVisibility(GONE);
            }
        }

        // A card with id 0 gets only its margins. Content stays as init or the previous bind left
        // it, and the root stays in its prior enabled state.
        if (model.getId() == 0) {
            setMarginsForItems(info, withoutSpacing);
            return;
        }

        // The friends row shows only when no assignment is bound, the lesson has at least one
        // friend, and the user is not a DKT member.
        if ((lesson.getAlliableFriends() != null && lesson.getAlliableFriends().getCount() != 0 && this.assignment == null) && !sessionManager.isDktMember()) {
            friendsOnCardView.bind(lesson.getAlliableFriends());
            friendsOnCardView.setVisibility(VISIBLE);
        } else {
            friendsOnCardView.setVisibility(GONE);
        }

        final boolean MOCK_LOADING = !model.isSkeleton();
        List<Animator> animatorsList = new ArrayList<>();

        lessonTitle.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Turns literal backslash-n sequences in the name into real line breaks.
        lessonTitle.setText(model.getName().replace("\\n", "\n"));
        lessonTitle.setVisibility(VISIBLE);
        if (!hideLessonInfo()) {
            infoIconContainer.setVisibility(VISIBLE);
        }

        // The first bind reveals content that init hid. It fades in only when system animations
        // are enabled.
        if (contentRoot.getVisibility() == View.INVISIBLE) {
            if (UiUtils.isAnimationEnabled(getContext())) {
                AnimationHelper.alphaFadeInAnimation(contentRoot);
            } else {
                contentRoot.setVisibility(View.VISIBLE);
            }
        }

        // Same URL as the last completed load means a redisplay without a fade, which avoids a
        // flicker when a card is rebound. Any other non-null URL goes through the listener, and a
        // null URL shows the fallback.
        if (getCoverImageUrl(model) != null && coverImageUrl != null && !coverImageUrl.isEmpty() && coverImageUrl.equals(getCoverImageUrl(model))) {
            UiUtils.displayImage(getCoverImageUrl(model), coverImage, UiUtils.ImageOption.NO_FADE);
        } else if (getCoverImageUrl(model) != null) {
            UiUtils.displayImage(getCoverImageUrl(model), coverImage, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    try {
                        setFallbackImage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The URL is recorded only on success, so after a failure the next bind loads
                    // through the listener again.
                    coverImageUrl = getCoverImageUrl(model);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    try {
                        // Assignment binds pass false here, so a cancelled load keeps whatever
                        // image is already shown.
                        if (showFallbackOnCancel) {
                            setFallbackImage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, UiUtils.ImageOption.DEFAULT);
        } else {
            setFallbackImage();
        }

        int lessonTypeIcon = getLessonTypeIcon();
        int lessonTypeLabel = getLessonTypeLabel();

        // Text margins are reset in both branches because recycled cards may carry the other
        // case's margin.
        if (lessonTypeIcon != 0) {
            this.lessonTypeIcon.setImageResource(lessonTypeIcon);
            this.lessonTypeIcon.setVisibility(VISIBLE);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) lessonTypeText.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            lessonTypeText.setLayoutParams(lp);
        } else {
            this.lessonTypeIcon.setVisibility(GONE);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) lessonTypeText.getLayoutParams();
            lp.setMargins(Math.round(getContext().getResources().getDimension(R.dimen._8sdp)), 0, 0, 0);
            lessonTypeText.setLayoutParams(lp);
        }

        contentSplitContainer.setBackground(getResources().getDrawable(getItemBg()));

        if (!model.isSkeleton()) {
            if (lessonTypeLabel != 0) {
                // For ENPAM learners, an island exam with a non-empty title shows that title
                // instead of the type label. A thematic exam shows its title whenever the type
                // matches, even if the title is empty. Other learners see the label with the read
                // time, or only a placeholder read time, without the label, when the read time is
                // null.
                if (app.getUser_2().learnedLanguageIsEnpam()) {
                    if ((lesson.getLessonType() != null && lesson.getTitle() != null && (!lesson.getTitle().isEmpty()
                            && lesson.getLessonType().equals(LessonType.PUBLIC_ADMINISTRATION_ISLAND_EXAM)))
                            || (LessonType.PUBLIC_ADMINISTRATION_THEMATIC_EXAM.equals(lesson.getLessonType()))) {
                        lessonTypeText.setText(lesson.getTitle());
                    } else {
                        lessonTypeText.setText(getResources().getString(lessonTypeLabel));
                    }
                } else {
                    if (lesson.getReadTime() != null) {
                        String text = getContext().getResources().getString(R.string.LessonListItemView_TypeFormat, getResources().getString(lessonTypeLabel), getContext().getResources().getString(R.string.x_minute, lesson.getReadTime()));
                        lessonTypeText.setText(text);
                    } else {
                        lessonTypeText.setText(getContext().getResources().getString(R.string.x_minute, getContext().getResources().getString(R.string.mock_read_time)));
                    }
                }
            } else {
                lessonTypeText.setText(lesson.getReadTime() != null ? getContext().getResources().getString(R.string.x_minute, lesson.getReadTime()) : getContext().getResources().getString(R.string.x_minute, getContext().getResources().getString(R.string.mock_read_time)));
            }

            if (MOCK_LOADING) {
                animatorsList.add(AnimationHelper.buildAlphaFadeInAnimation(lessonTypeText, FADE_IN_TIME));
            } else {
                lessonTypeText.setVisibility(VISIBLE);
            }

            // The info icon joins the fade set unless the lesson is one of the exam types.
            if (!hideLessonInfo()) {
                animatorsList.add(AnimationHelper.buildAlphaFadeInAnimation(infoIconContainer, FADE_IN_TIME));
            }

            // animateStars runs the star transition from the old result to the best result.
            // Otherwise the best result is shown statically.
            if (animateStars) {
                UiUtils.updateStars(getContext(), star1, star2, star3, lesson.getOldResult(), lesson.getBestResult());
            } else {
                UiUtils.setupStars(getContext(), star1, star2, star3, lesson.getBestResult(), false);
            }

            // DAILY cards hide the stars and divider and push the percentage in by _9sdp. Other
            // types use _4sdp and fade the stars in.
            if (lesson != null && lesson.getLessonType() == LessonType.DAILY) {
                Log.d("STARS", "Set stars for" + lessonTitle + (lesson.getLessonType() == LessonType.DAILY ? "GONE" : "VISIBLE"));
                starsContainer.setVisibility(GONE);
                percentageDivider.setVisibility(GONE);
                setPercentageMargins(Math.round(getResources().getDimension(R.dimen._9sdp)), 0, 0, 0);
                percentage.setVisibility(View.VISIBLE);
            } else {
                setPercentageMargins(Math.round(getResources().getDimension(R.dimen._4sdp)), 0, 0, 0);
                if (MOCK_LOADING) {
                    animatorsList.add(AnimationHelper.buildAlphaFadeInAnimation(starsContainer, FADE_IN_TIME));
                } else {
                    starsContainer.setVisibility(VISIBLE);
                }
            }

            // The invitation appears only outside evaluation, on the last card of the first
            // section, when no assignment is bound and the user is not a DKT member. Otherwise the
            // container is emptied and the reference cleared.
            if (itemLocation != LessonRecyclerAdapter.ItemLocation.ON_EVALUATION && info.isLastItemInSection() && info.getSectionPosition() == 0 && hasToShowInvitationTooltip()) {
                invitationContainer.setVisibility(VISIBLE);
                if (invitationItemView == null) {
                    invitationItemView = ThematicInvitationItemView_.build(getContext());
                    invitationItemView.bind(app.getUser_2().getState().getPayment().isProStatus());
                    invitationContainer.addView(invitationItemView);
                } else {
                    invitationItemView.bind(app.getUser_2().getState().getPayment().isProStatus());
                }
            } else {
                invitationContainer.removeAllViews();
                invitationContainer.setVisibility(GONE);
                invitationItemView = null;
            }

            if (model.showChatbotTooltip() && tooltipManager.shouldShow(TooltipType.CHAT_BOT_THEMATIC)) {
                tooltipContainer.setVisibility(VISIBLE);
                tooltipManager.createTooltip(getContext(), TooltipType.CHAT_BOT_THEMATIC, tooltipContainer);
            } else {
                tooltipContainer.setVisibility(GONE);
            }
        }

        // When the A/B flag shows the pro label to everyone, the tag reflects the lock state
        // ignoring pro status. Otherwise pro users never see it, and for others it is bound from
        // the full subscription state and faded in. Skeleton models leave the tag untouched on the
        // first path and hide it on the second.
        if (app.getUser_2().getAbInfo().isProLabelVisibleToEveryone()) {
            if (!model.isSkeleton()) {
                subscriptionStateTag.setVisibility(View.VISIBLE);
                subscriptionStateTag.bind(model.getSubscriptionStateWithoutProState().equals(SubscriptionState.LOCKED));
            }
        } else {
            if (app.getUser_2() != null && app.getUser_2().getState().getPayment().isProStatus()) {
                subscriptionStateTag.setVisibility(GONE);
            } else {
                if (!model.isSkeleton()) {
                    subscriptionStateTag.bind(model.getSubscriptionState().equals(SubscriptionState.LOCKED));
                    animatorsList.add(AnimationHelper.buildAlphaFadeInAnimation(subscriptionStateTag, FADE_IN_TIME));
                } else {
                    subscriptionStateTag.setVisibility(View.GONE);
                }

            }
        }

        // Runs after the invitation's visibility is decided, because the last-in-list bottom
        // margin depends on it.
        setMarginsForItems(info, withoutSpacing);

        if (animatorsList.size() > 0) {
            AnimatorSet animatorSet = new AnimatorSet();
            // Each animator in the list must be an ObjectAnimator, or toArray into this array type
            // throws ArrayStoreException.
            animatorSet.playTogether(animatorsList.toArray(new ObjectAnimator[animatorsList.size()]));
            animatorSet.setDuration(FADE_IN_TIME);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isAnimationsRunning = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimationsRunning = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            // While an earlier set from this view is still running, this new set is skipped and
            // not queued.
            if (!isAnimationsRunning) {
                animatorSet.start();
            }
        }
        // Clicks are enabled only here, after a full bind. Null models and id-0 models return
        // before this point.
        root.setEnabled(true);
        root.setClickable(true);

        // Outside evaluation and for non-exam lessons, the info icon gets a listener that posts
        // one info event and then removes itself. Otherwise the icon is hidden.
        if (itemLocation != LessonRecyclerAdapter.ItemLocation.ON_EVALUATION && !hideLessonInfo()) {
            infoIconContainer.setFocusable(true);
            infoIconContainer.setClickable(true);
            infoClickListener = v -> {
                ServiceBus.triggerEvent(new OpenLessonInfoEvent(lesson, assignment != null ? assignment : lesson.getAssignment()));
                infoIconContainer.setOnClickListener(null);
            };
            infoIconContainer.setOnClickListener(infoClickListener);
        } else {
            infoIconContainer.setVisibility(View.GONE);
        }
    }

    /**
     * True only when no assignment is bound and the session does not report a DKT member.
     */
    private boolean hasToShowInvitationTooltip() {
        return this.assignment == null && !sessionManager.isDktMember();
    }
}
