/*
 * Shows a horizontal row of lesson cards under a title and subtitle in one of three modes: bonus
 * lessons, a fixed set of follow-us cards, or a themed lesson recommendation. Each bind method
 * sets the texts and passes its list to bindRecyclerView, which creates the adapter and one shared
 * click listener on the first call and afterwards only clears and refills the list. Opening a
 * lesson goes through LessonManager, and the lesson's position is recorded once the start is
 * reported. While the view is attached it listens on ServiceBus; unless it is marked as on an
 * island, a successful DailyLessonCloseEvent re-fetches that lesson and refreshes its card.
 */
package com.application.xeropan.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.ContactsActivity_;
import com.application.xeropan.LessonCatalogueActivity_;
import com.application.xeropan.LessonDetailsActivity_;
import com.application.xeropan.R;
import com.application.xeropan.adapters.DailyLessonCardAdapter;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.DailyLessonCloseEvent;
import com.application.xeropan.core.event.LessonRecommendationItemViewClickedEvent;
import com.application.xeropan.dkt.SessionManager;
import com.application.xeropan.interfaces.DailyLessonItemClickListener;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.LessonRecommendationsDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.SubscriptionState;
import com.application.xeropan.modules.LessonManager;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.utils.ThematicRes;
import com.application.xeropan.utils.UiUtils;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import org.greenrobot.eventbus.Subscribe;

@EViewGroup(R.layout.view_lesson_recommendations)
public class LessonRecommendationsView extends RelativeLayout {

    protected static final String MEDIUM_FONT_PATH = "fonts/Roboto-Medium.ttf";

    /**
     * Request codes passed to LessonManager.startLesson; getDesiredLessonResultCode picks one for
     * each lesson.
     */
    public static final int RESOLVE_DAILY_LESSON = 12341;
    public static final int RESOLVE_BONUS_LESSON = 12342;
    public static final int RESOLVE_THEMATIC_RECOMMENDATION_LESSON = 12343;

    @ViewById
    LinearLayout root;

    @ViewById
    TextView weeklyLessonsSectionTitle;

    @ViewById
    RecyclerView weeklyLessonRecycleView;

    @ViewById
    LinearLayout titleContainer;

    @ViewById
    TextView title;

    @ViewById
    TextView subTitle;

    @ViewById
    View divider;

    @ViewById
    RelativeLayout openCatalogue;

    @ViewById
    ImageView openCatalogueIcon;

    @ViewById
    TextView openCatalogueText;

    @ViewById
    CircularProgressView openCatalogueLoading;

    @Bean
    SessionManager sessionManager;

    @Bean
    LessonManager lessonManager;

    @Bean
    WebServerService webServerService;

    @App
    XeropanApplication app;

    /**
     * Optional callback that is told when a locked lesson is opened; it may stay null.
     */
    private LessonRecommendationsManager lessonRecommendationsManager;

    protected DailyLessonCardAdapter adapter;

    /**
     * Adapter position of the last lesson whose start was reported, or -1. Each rebind resets it,
     * so a late close event cannot refresh a card from an older list.
     */
    private int openedItemPosition = -1;

    /**
     * Blocks repeat catalogue launches until the view is next attached to a window, where the flag
     * is cleared.
     */
    private boolean openCatalogueInProgress;

    private boolean onIsland;

    private ThematicRes thematicRes;

    protected DailyLessonItemClickListener dailyLessonItemClickListener;

    /**
     * Set by bindForLessonRecommendation and never cleared, so after one recommendation bind every
     * lesson opened from this view uses the thematic result code.
     */
    private boolean isLessonRecommendation;

    public LessonRecommendationsView(Context context) {
        super(context);
    }

    /**
     * When sessionManager.isDktMember() holds, root gets _24sdp of bottom padding once the views
     * are bound.
     */
    @AfterViews
    protected void init() {
        if (sessionManager.isDktMember()) {
            setBottomPadding(Math.round(getResources().getDimension(R.dimen._24sdp)));
        }
    }

    /**
     * Recommendation mode takes priority over lesson type, so a bonus lesson in that mode still
     * gets RESOLVE_THEMATIC_RECOMMENDATION_LESSON. A null lesson or a null type falls back to
     * RESOLVE_DAILY_LESSON, as does any non-bonus type outside recommendation mode.
     */
    private int getDesiredLessonResultCode(LessonDTO lesson) {
        int resultCode = RESOLVE_DAILY_LESSON;
        if (lesson != null && lesson.getLessonType() != null) {
            if(isLessonRecommendation) {
                resultCode = RESOLVE_THEMATIC_RECOMMENDATION_LESSON;
            } else if (lesson.getLessonType().equals(LessonType.BONUS_LESSON)) {
                resultCode = RESOLVE_BONUS_LESSON;
            }
        }
        return resultCode;
    }

    private void restyleForIsland() {
        // The null check skips all restyling when the views are not bound yet. The restyle hides
        // the section title, divider and catalogue button, then tightens padding and margin and
        // changes the title's size, font and colors.
        if (weeklyLessonsSectionTitle != null) {
            weeklyLessonsSectionTitle.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            openCatalogue.setVisibility(View.GONE);
            titleContainer.setPadding(titleContainer.getPaddingLeft(), 0, titleContainer.getPaddingRight(), titleContainer.getPaddingBottom());
            subTitle.setPadding(subTitle.getPaddingLeft(), Math.round(getResources().getDimension(R.dimen._4sdp)), subTitle.getPaddingRight(), Math.round(getResources().getDimension(R.dimen._3sdp)));
            UiUtils.setMargin(root, null, Math.round(getResources().getDimension(R.dimen._5sdp)), null, null);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._25ssp));
            CalligraphyUtils.applyFontToTextView(getContext(), title, MEDIUM_FONT_PATH);
            title.setTextColor(getResources().getColor(R.color.island_thematics_name_text_color));
            subTitle.setTextColor(getResources().getColor(R.color.island_thematics_name_text_color));
        }
    }

    private void setCatalogueButtonLoading(boolean loading) {
        // INVISIBLE keeps the space of the text and icon, so the button does not change size while
        // the spinner shows.
        openCatalogueText.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        openCatalogueIcon.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        openCatalogueLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public void bindForBonusLessons(List<LessonDTO> lessonList, String description) {
        // A null list leaves the view untouched, titles included.
        if (lessonList != null) {
            setTitle(getResources().getString(R.string.bonus_lessons_title), description);
            bindRecyclerView(lessonList);
            restyleForIsland();
        }
    }

    /**
     * The row always holds three cards, titled with the three follow_us_*_title strings. The click
     * handler tells them apart only by comparing each card's name with these same strings, so the
     * three titles must stay distinct.
     */
    public void bindForFollowUs() {
        setTitle(getResources().getString(R.string.follow_us_title),
                getResources().getString(R.string.follow_us_description));
        restyleForIsland();
        List<LessonDTO> items = new ArrayList<>();
        items.add(new LessonDTO(LessonCardView.CardType.FOLLOW_US_CARD, getResources().getString(R.string.follow_us_invite_title)));
        items.add(new LessonDTO(LessonCardView.CardType.FOLLOW_US_CARD, getResources().getString(R.string.follow_us_facebook_title)));
        items.add(new LessonDTO(LessonCardView.CardType.FOLLOW_US_CARD, getResources().getString(R.string.follow_us_instagram_title)));
        bindRecyclerView(items);
    }

    public void bindForLessonRecommendation(LessonRecommendationsDTO item) {
        if (item != null) {
            isLessonRecommendation = true;
            String categoryName = item.getCategoryName();
            // Unlike the other modes, this one keeps the section title visible with the category
            // name and applies no island restyle.
            weeklyLessonsSectionTitle.setText(categoryName);
            setTitle(item.getTitle(), item.getDescription());
            bindRecyclerView(item.getLessons());
        }
    }

    public void bindRecyclerView(List<LessonDTO> lessonList) {
        // The first call builds the adapter, a horizontal layout manager and the listener; later
        // calls reuse them and only clear the old items before adding the new list.
        if (adapter == null) {
            adapter = new DailyLessonCardAdapter(thematicRes) {
                @Override
                public void addNewItems(int position) {
                }
            };
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            weeklyLessonRecycleView.setLayoutManager(layoutManager);
            weeklyLessonRecycleView.setHasFixedSize(true);
            // With no item animator, updates such as the notifyItemChanged after a re-fetch redraw
            // the card without animation.
            weeklyLessonRecycleView.setItemAnimator(null);
            adapter.setHasStableIds(true);
            weeklyLessonRecycleView.setAdapter(adapter);
        } else adapter.clear();
        openedItemPosition = -1;
        // The listener is created once and looks up the lesson by position at click time, so it
        // keeps working across rebinds.
        if (dailyLessonItemClickListener == null) {
            dailyLessonItemClickListener = (view, position, action) -> {
                final LessonDTO lesson = adapter.getItem(position);
                ServiceBus.triggerEvent(new LessonRecommendationItemViewClickedEvent());
                switch (action) {
                    case INFO:
                        // A locked bonus lesson only shakes its star; any other lesson opens the
                        // details screen. lessonLocked is true when the subscription state is null
                        // or LOCKED, and false only for any other non-null state.
                        if (lesson.getLessonType().equals(LessonType.BONUS_LESSON) && lesson.getSubscriptionState() != null && lesson.getSubscriptionState().equals(SubscriptionState.LOCKED)) {
                            ((DailyLessonBasicCardView) view).shakeStarAnim();
                        } else {
                            LessonDetailsActivity_.intent(getContext())
                                    .lessonId(lesson.getId())
                                    .lessonType(lesson.getLessonType())
                                    .lessonCompleted(lesson.getBestResult() > 0)
                                    .lessonLocked(lesson.getSubscriptionState() != null && !lesson.getSubscriptionState().equals(SubscriptionState.LOCKED) ? false : true)
                                    .lessonName(lesson.getName())
                                    .start();
                        }
                        break;
                    case OPEN_LESSON:
                        // Tutorial cards, skeleton placeholders and lessons with id 0 are never
                        // started.
                        if (lesson != null && !lesson.getCardType().equals(LessonCardView.CardType.TUTORIAL_CARD) && !lesson.isSkeleton() && lesson.getId() != 0) {
                            final int desiredLessonResultCode = getDesiredLessonResultCode(lesson);
                            lessonManager.startLesson(getContext(), lesson, desiredLessonResultCode, new LessonManager.LessonCallback() {
                                @Override
                                public void onLessonStarted() {
                                    // The position is recorded only when LessonManager reports
                                    // that the lesson started, and not when it reports the lesson
                                    // locked.
                                    openedItemPosition = position;
                                }

                                @Override
                                public void onLessonLocked() {
                                    if (lesson.getLessonType().equals(LessonType.BONUS_LESSON)) {
                                        ((DailyLessonBasicCardView) view).shakeStarAnim();
                                    }
                                    if (lessonRecommendationsManager != null) {
                                        lessonRecommendationsManager.onLockedLessonClick();
                                    }
                                }
                            });
                        }
                        break;
                    case ON_FOLLOW_US:
                        if (lesson != null) {
                            // Cards are matched by display name against the strings used in
                            // bindForFollowUs.
                            if (lesson.getName().equals(getResources().getString(R.string.follow_us_facebook_title))) {
                                Intent facebook = getFacebookPageIntent(getContext().getPackageManager(),
                                        getResources().getString(R.string.facebook_link),
                                        getResources().getString(R.string.facebook_page_id));
                                getContext().startActivity(facebook);
                            } else if (lesson.getName().equals(getResources().getString(R.string.follow_us_instagram_title))) {
                                Uri uri = Uri.parse(getResources().getString(R.string.instagram_link));
                                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                                // The intent is pinned to one app package; if no activity can
                                // handle it, the same link is opened without a package so any
                                // handler can take it.
                                likeIng.setPackage("com.instagram.android");
                                try {
                                    getContext().startActivity(likeIng);
                                } catch (ActivityNotFoundException e) {
                                    getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(getResources().getString(R.string.instagram_link))));
                                }
                            } else if (lesson.getName().equals(getResources().getString(R.string.follow_us_invite_title))) {
                                try {
                                    // Any exception from tracking is caught, so the contacts
                                    // screen still opens.
                                    AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.INVITE_BANNER_FOLLOW);
                                } catch (Exception e) {

                                }
                                ContactsActivity_.intent(getContext())
                                        .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        .start();
                            }
                        }
                        break;
                }
            };
            adapter.setClickListener(dailyLessonItemClickListener);
        }
        adapter.addAll(lessonList);
        adapter.notifyDataSetChanged();
    }

    public Intent getFacebookPageIntent(PackageManager packageManager, String link, String id) {
        try {
            String uri;
            if (packageManager.getApplicationInfo("com.facebook.katana", 0).enabled) {
                uri = "fb://page/" + id;
            } else {
                uri = link;
            }
            return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        } catch (PackageManager.NameNotFoundException ignored) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching clears the loading state that was set when the catalogue was opened.
        // Registering here pairs with unregistering on detach, so events reach the view only while
        // it is attached.
        setCatalogueButtonLoading(false);
        openCatalogueInProgress = false;
        ServiceBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ServiceBus.unregister(this);
    }

    @Subscribe
    public void onDailyLessonCloseEvent(DailyLessonCloseEvent event) {
        // Views on an island ignore close events. The bounds check keeps openedItemPosition a
        // valid adapter index before the lesson is read.
        if (!onIsland) {
            if (event.getResultCode().equals(DailyLessonCloseEvent.ResultCode.SUCCESS) && adapter != null
                    && openedItemPosition >= 0 && openedItemPosition < adapter.getItemCount()) {
                reFetchLesson(adapter.getItem(openedItemPosition).getId());
            }
        }
    }

    @Click(2131428834)
    void openCatalouge() {
        // Ignored while a launch is pending; the flag is cleared only in onAttachedToWindow.
        if (!openCatalogueInProgress) {
            openCatalogueInProgress = true;
            setCatalogueButtonLoading(true);
            LessonCatalogueActivity_.intent(getContext()).start();
        }
    }

    /**
     * Runs on a background thread. The position is checked again when the result arrives, so if a
     * rebind set it to -1 in the meantime, the fetched lesson is dropped.
     */
    @Background
    void reFetchLesson(int id) {
        lessonManager.getLesson(id, new Callback<LessonDTO>() {
            @Override
            public void success(LessonDTO lessonDTO, Response response) {
                if (openedItemPosition >= 0 && openedItemPosition < adapter.getItemCount()) {
                    adapter.refresh(openedItemPosition, lessonDTO);
                    adapter.notifyItemChanged(openedItemPosition);
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    public void setBottomPadding(int padding) {
        // Before the views are bound, the call does nothing and the padding is not kept for later.
        if (root != null) {
            root.setPadding(root.getPaddingLeft(), root.getPaddingTop(), root.getPaddingRight(), padding);
        }
    }

    /**
     * The value is stored even when root is null, but bindRecyclerView passes it to the adapter
     * only when it first creates that adapter. It must therefore be set before the first bind to
     * reach the cards.
     */
    public void setThematicRes(ThematicRes thematicRes) {
        this.thematicRes = thematicRes;
        if (root != null && thematicRes != null) {
            root.setBackgroundColor(getResources().getColor(thematicRes.getPrimaryColorRes()));
        }
    }

    public void setTitle(String title, String subTitle) {
        // Ignored until both text views are bound.
        if (this.title != null && this.subTitle != null) {
            this.title.setText(title);
            this.subTitle.setText(subTitle);
        }
    }

    public LessonRecommendationsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LessonRecommendationsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLessonRecommendationsManager(LessonRecommendationsManager lessonRecommendationsManager) {
        this.lessonRecommendationsManager = lessonRecommendationsManager;
    }

    /**
     * Set this before a lesson closes; true stops cards from being refreshed after close events.
     */
    public void setOnIsland(boolean onIsland) {
        this.onIsland = onIsland;
    }

    /**
     * Implemented by the host to react when a locked lesson is opened from this view.
     */
    public interface LessonRecommendationsManager {
        void onLockedLessonClick();
    }
}
