/*
 * Shows a paged list of classroom assignments and opens their lessons from a shimmer placeholder
 * list, leaving the page source to subclasses through getAssignments and a few overridable
 * resources. init builds the list and calls initAssignmentsLists, which waits on the first page,
 * collects its lesson ids into the shared lessonIds set and fetches the full lessons in the
 * background. onLessonsLoaded then either binds the first page or appends a later one, after
 * matching each assignment's lesson ids to the fetched LessonDTOs. Bus events for lesson taps go
 * through onOpenLessonInfoEvent and onOpenLessonItem, which act only while this fragment is the
 * selected page of a ClassRoomPagerActivity. Paging state (currentPage, hasMorePages,
 * firstPageLoaded) is reset in onPause and rebuilt on the next resume.
 */
package com.application.xeropan.classroom.fragment;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.LessonDetailsActivity_;
import com.application.xeropan.R;
import com.application.xeropan.classroom.activity.ClassRoomPagerActivity;
import com.application.xeropan.classroom.adapter.AssignmentAdapter;
import com.application.xeropan.classroom.model.AssignmentDTO;
import com.application.xeropan.classroom.model.AssignmentResponse;
import com.application.xeropan.classroom.model.LessonIdListRequest;
import com.application.xeropan.classroom.model.LessonIdWrapper;
import com.application.xeropan.classroom.view.AssignmentListEmptyView;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.core.event.OpenLessonEvent;
import com.application.xeropan.core.event.OpenLessonInfoEvent;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.SubscriptionState;
import com.application.xeropan.models.viewmodel.LessonVM;
import com.application.xeropan.modules.LessonManager;
import com.application.xeropan.modules.tooltip.TooltipManager;
import com.application.xeropan.modules.tooltip.TooltipType;
import com.application.xeropan.presentation.RecyclerItemClickListener;
import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.shop.logic.ShopProvider;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.IslandRes;
import com.application.xeropan.utils.ProPopUpFactory;
import com.application.xeropan.utils.ShimmerLoader;
import com.application.xeropan.utils.StringUtils;
import com.application.xeropan.utils.UiUtils;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import org.greenrobot.eventbus.Subscribe;

import org.jdeferred.Promise;

import org.jdeferred.impl.DefaultDeferredManager;

@EFragment
public abstract class AssignmentListFragment extends XFragment {

    /**
     * Key into the map built by getTargetLessonPositionInLessonGroup for the index of the
     * assignment that holds the lesson.
     */
    private static final String TARGET_GROUP_INDEX = "target_group_index";
    /**
     * Request code handed to LessonManager.startLesson.
     */
    private static final int RESOLVE_LESSON = 200;
    private static final String LESSON_INDEX = "lesson_index";
    /**
     * Gates the bottom-reached listener; it is set from each loaded response and also forced to
     * true by the shimmer loader before the first page is loaded.
     */
    private boolean hasMorePages = false;

    /**
     * Saved with the fragment's instance state; set in init from the app's current island.
     */
    @InstanceState
    IslandRes islandRes;

    @Bean
    LessonManager lessonManager;

    @Bean
    SalesFlowManager salesFlowManager;

    @Bean
    protected TooltipManager tooltipManager;

    @ViewById
    RecyclerView assignmentsRecyclerView;
    @ViewById
    AssignmentListEmptyView listEmptyView;
    @ViewById
    RelativeLayout contentRoot;
    @ViewById
    RelativeLayout root;
    @ViewById
    RelativeLayout mainRoot;
    @ViewById
    TextView coinValue;
    @ViewById
    FrameLayout tooltipContainer;
    @ViewById
    ShimmerFrameLayout shimmerLayout;

    /**
     * Accumulated assignments across pages; null until the first page resolves, then replaced on
     * every initAssignmentsLists and appended to by doOnAssignmentsLoaded.
     */
    private List<AssignmentDTO> assignments;

    /**
     * Next page to request; setHasMorePages increments it, so after the first page (page 0) the
     * next request asks for page 1.
     */
    private int currentPage = 0;

    private boolean firstPageLoaded = false;

    AssignmentAdapter adapter;

    boolean firstVisit = true;

    private ShimmerLoader shimmerLoader;

    private RecyclerItemClickListener recyclerItemClickListener;
    boolean initialized = false;

    /**
     * Blocks a second lesson start while one is being opened; set in startLesson and cleared on
     * lock, in bindAssignmentList, or when an open event lacks lesson data.
     */
    private boolean openLessonInProgress;

    /**
     * Animates the same margin slot that init zeroes, from the given value down to 0 over 200 ms,
     * updating the recycler view on every frame.
     */
    private void animateMarginChange(int readMargin) {
        ValueAnimator animator = ValueAnimator.ofInt(readMargin, 0);
        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            UiUtils.setMargin(assignmentsRecyclerView, null, value, null, null);
        });

        animator.setDuration(200);
        animator.start();
    }

    private boolean shouldThematicTooltipShow() {
        if (this.tooltipManager.shouldShow(TooltipType.THEMATIC_LESSON)) return true;
        else return false;
    }

    /**
     * Indexes lessons by id; if two lessons share an id, the later one in the list wins.
     */
    private Map<Integer,LessonDTO> getHashMapFromLessonList(List<LessonDTO> lessons){
        Map<Integer, LessonDTO> lessonsMap = new HashMap<Integer, LessonDTO>();
        for (LessonDTO lesson : lessons) {
            lessonsMap.put(lesson.getId(),lesson);
        }
        return lessonsMap;
    }

    /**
     * Scans the groups in order and returns the first match of the lesson id against an external
     * id; e.g. a match at group 2, position 1 gives {group: 2, lesson: 1}. With no match both
     * entries stay 0, the same as a real match at the first position of the first group.
     */
    private HashMap<String, Integer> getTargetLessonPositionInLessonGroup(LessonVM lesson){
        HashMap<String, Integer> targetLessonIndexMap = new HashMap<>();
        int targetAssignmentLessonGroupIndex = 0;
        int targetAssignmentLessonIndex = 0;
        boolean lessonFounded = false;
        for (int i = 0; i < assignments.size(); i++) {
            for (int j = 0; j < assignments.get(i).getLessons().size(); j++) {
                if (assignments.get(i).getLessons().get(j).getExternalId() == lesson.getId()) {
                    targetAssignmentLessonGroupIndex = i;
                    targetAssignmentLessonIndex = j;
                    lessonFounded = true;
                    break;
                }
            }
            if (lessonFounded) {
                break;
            }

        }
        targetLessonIndexMap.put(TARGET_GROUP_INDEX, targetAssignmentLessonGroupIndex);
        targetLessonIndexMap.put(LESSON_INDEX, targetAssignmentLessonIndex);
        return targetLessonIndexMap;

    }
    /**
     * Events arrive over the shared bus, so a fragment that is not the pager's selected page
     * ignores them.
     */
    private boolean isFragmentActive() {
        return isAdded() && getXActivity() instanceof ClassRoomPagerActivity && ((ClassRoomPagerActivity) getXActivity()).getSelectedPage().equals(this);
    }

    /**
     * Uses the first xero lesson of the group that has a chatbot; the result is true only when
     * that lesson lists the given id as one of its expression learners.
     */
    private boolean isItChatbotExpressionLearner(int assignmentGroupIndex, int lessonId) {
        LessonDTO chatbotLesson = null;
        List<LessonDTO> groupXeroLessons = assignments.get(assignmentGroupIndex).getXeroLessons();
        for (LessonDTO xeroLesson : groupXeroLessons) {
            if (xeroLesson.getChatbot() != null) {
                chatbotLesson = xeroLesson;
                break;
            }
        }
        return chatbotLesson != null && chatbotLesson.containsSpecificExpressionLearner(lessonId);
    }

    /**
     * Placeholder rows shown while the shimmer runs: one assignment with five empty lessons.
     */
    private List<AssignmentDTO> provideMockData(){
        List<AssignmentDTO> mockAssignments = new ArrayList<>();
        AssignmentDTO assignment = new AssignmentDTO("",
                Arrays.asList(new LessonDTO(), new LessonDTO(), new LessonDTO(), new LessonDTO(), new LessonDTO()));
        mockAssignments.add(assignment);
        return mockAssignments;
    }

    /**
     * Besides storing the flag, advances currentPage, so it must be called once per loaded page.
     */
    private void setHasMorePages(AssignmentResponse assignmentResponse){
        hasMorePages = assignmentResponse.hasMoreItems();
        currentPage++;
    }

    private void showEmptyList() {
        listEmptyView.bind(getXActivity().getResources().getString(getEmptyViewHeader()),
                StringUtils.parseEmoji(getXActivity().getResources().getString(getEmptyViewDescription())).toString());
        AnimationHelper.crossfade(assignmentsRecyclerView, listEmptyView);
    }

    /**
     * Marks the lesson completed when its best result is above 0, and locked when its subscription
     * state is missing or LOCKED.
     */
    private void showLessonInfo(LessonVM lesson, int expressionLearnerLessonId, boolean showSolvePrevLessonsPopup, boolean showClassMateResults, String classroomCode, String assignmentId) {
        LessonDetailsActivity_.intent(this)
                .lessonId(lesson.getId())
                .lessonType(lesson.getLessonType())
                .lessonName(lesson.getName())
                .classRoomCode(classroomCode)
                .assignmentId(assignmentId)
                .showClassMatesResults(showClassMateResults)
                .lessonCompleted(lesson.getBestResult() > 0)
                .lessonLocked(lesson.getSubscriptionState() == null || lesson.getSubscriptionState().equals(SubscriptionState.LOCKED))
                .expressionLearnerLessonIdForChatbot(expressionLearnerLessonId)
                .showSolvePrevLessonsPopup(showSolvePrevLessonsPopup)
                .start();
    }

    /**
     * Shows the classroom pro popup in the pager's shop container; a null lesson shows nothing.
     */
    private void showProPopUp(LessonVM lesson, String teacherImageUrl) {
        if (lesson != null) {
            ProPopUpFactory.Type proPopUpType = ProPopUpFactory.Type.CLASSROOM_ASSIGNMENT_PRO;
            getXActivity().initAndShowProPopup(proPopUpType, ((ClassRoomPagerActivity) getXActivity()).getShopContainer(), teacherImageUrl);
        }
    }

    /**
     * The lock callback clears openLessonInProgress and offers pro; on a successful start the flag
     * stays set until bindAssignmentList clears it.
     */
    private void startLesson(LessonVM lesson, String assignmentId) {
        String classRoomCode = ((ClassRoomPagerActivity) this.getXActivity()).getClassroomCode();
        this.openLessonInProgress = true;
        lessonManager.startLesson(getContext(), lesson, RESOLVE_LESSON, new LessonManager.LessonCallback() {
            @Override
            public void onLessonLocked() {
                openLessonInProgress = false;
                showProPopUp(lesson, ((ClassRoomPagerActivity) getXActivity()).getTeacherImageUrl());
            }

            @Override
            public void onLessonStarted() {

                // Guarded because the callback can run after the host activity has begun finishing
                // or without a shop.
                if (!getXActivity().isFinishing() && getXActivity().getShop() != null) {
                    getXActivity().getShop().setEnablePurchaseFromMoreAboutPro(false);
                }

            }
        }, assignmentId, ((ClassRoomPagerActivity) this.getXActivity()).isShowClassMatesResults(), classRoomCode);
    }

    /**
     * With no assignments only the loading indicator is hidden; otherwise the shimmer is stopped
     * before the real data replaces the placeholder rows.
     */
    @UiThread
    protected void bindAssignmentList() {
        if (assignments == null) {
            hideXLoading();
        } else {

            if (shimmerLoader != null) {
                shimmerLoader.stopLoading();
            }
            if (adapter != null) {
                refreshAdapterData(assignments);
            }
            hideXLoading();

            // The banner shop fragment is attached only when a pro banner exists and the fragment
            // is still attached.
            if (salesFlowManager.hasProBanner() && isAdded()) {
                getXActivity().initShopFragment(((ClassRoomPagerActivity) this.getXActivity()).getShopContainer(), ShopProvider.ProvideFor.BANNER);
            }
        }

        if (getXActivity() instanceof ClassRoomPagerActivity) {
            ((ClassRoomPagerActivity)getXActivity()).startLookingForAvailableTimeIfRequired();
        }

        // Lets lesson taps start lessons again after the list is rebuilt.
        this.openLessonInProgress = false;

    }

    /**
     * Handles pages after the first: the new assignments are matched with their lessons before
     * being appended, then the lesson id set is emptied for the next page.
     */
    @UiThread
    void doOnAssignmentsLoaded(AssignmentResponse assignmentResponse, List<LessonDTO> lessons) {
        if (assignmentResponse != null && assignmentResponse.getAssignments() != null) {
            matchAssignmentsWithLessons(assignmentResponse.getAssignments(), lessons);
            this.assignments.addAll(assignmentResponse.getAssignments());
            lessonIds.clear();
            setHasMorePages(assignmentResponse);

            if(assignments != null) {
                refreshAdapterData(assignments);
            }
        }
    }

    @AfterViews
    void init(){
        // onLoaded re-registers the touch listener (removed first so it is never added twice) and,
        // before the first page has arrived, enables paging; onLoading refills the adapter with
        // placeholders.
        shimmerLoader = new ShimmerLoader(shimmerLayout) {
            @Override
            protected void onLoaded() {
                if (assignmentsRecyclerView != null) {
                    assignmentsRecyclerView.removeOnItemTouchListener(recyclerItemClickListener);
                    assignmentsRecyclerView.addOnItemTouchListener(recyclerItemClickListener);
                }

                if (!firstPageLoaded) {
                    hasMorePages = true;
                }
            }

            @Override
            protected void onLoading() {
                adapter.refreshData(provideMockData());
            }
        };

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLayoutManager.setStackFromEnd(false);
        assignmentsRecyclerView.setLayoutManager(mLayoutManager);
        // Starts with placeholder data so the shimmer has rows to draw before the first response.
        adapter = new AssignmentAdapter(getContext(), provideMockData(), null);
        // Requests the next page when the end of the list is reached
        adapter.setOnBottomReachedListener(() -> {
            if (hasMorePages) {
                getAssignments(currentPage);
            }
        });
        assignmentsRecyclerView.setAdapter(adapter);
        // Must run after the adapter is set, because the first response is bound through it.
        initAssignmentsLists();
        assignmentsRecyclerView.setNestedScrollingEnabled(false);
        // All three handlers are empty; the listener is only attached and detached around loading.
        recyclerItemClickListener = new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onItemTapped(View view, int position) {
            }

            @Override
            public void onItemReleased(View view, int position) {
            }
        });
        shimmerLoader.startLoading();
        this.islandRes = UiUtils.getIslandResById(this.app.getCurrentIsland());

        // With the thematic tooltip, the margin is zeroed first and, when the tooltip callback
        // fires, animated from the negative dimension back to zero.
        if(shouldThematicTooltipShow()) {
            int marginNegativeTop = Math.round(getResources().getDimension(R.dimen.tooltip_container_negative_margin));
            UiUtils.setMargin( assignmentsRecyclerView, null, 0, null, null );
            tooltipContainer.setVisibility(View.VISIBLE);
            tooltipManager.createTooltip(getContext(), TooltipType.THEMATIC_LESSON, tooltipContainer, () ->
            {
                animateMarginChange(marginNegativeTop);
            });
        } else{
            UiUtils.setMargin( assignmentsRecyclerView,null,0,null,null );
        }
        // Subclass hook, called last so all views, the adapter and the loader are ready.
        doOnViewCreated();
    }

    /**
     * Resets paging and reloads from page 0; a null result is ignored and a failure is ignored as
     * well.
     */
    public void initAssignmentsLists() {
        currentPage = 0;
        hasMorePages = false;

        new DefaultDeferredManager()
                .when(getAssignments(currentPage))
                .then(o -> {
                    if (o != null) {
                        AssignmentResponse assignmentResponse = (AssignmentResponse) o;

                        // Replaces the whole list, so earlier pages are dropped on every reload.
                        this.assignments = assignmentResponse.getAssignments();

                        for (AssignmentDTO assignment : this.assignments) {
                            for (LessonIdWrapper lesson : assignment.getLessons()) {
                                lessonIds.add(lesson.getExternalId());
                            }
                        }

                        setHasMorePages(assignmentResponse);
                        // firstInit is true, so no response needs to be passed along.
                        loadLessonsForAssignments(lessonIds, true, null);

                    }
                })
                .fail(a -> {
                });
    }

    /**
     * Runs off the UI thread; with ids it requests their lessons for the class language, and with
     * none it reports an empty lesson list straight away. If the host is not a
     * ClassRoomPagerActivity, nothing is requested and onLessonsLoaded is not called.
     */
    @Background
    void loadLessonsForAssignments(HashSet<Integer> lessonIds, boolean firstInit, AssignmentResponse assignmentResponse) {
        if (!lessonIds.isEmpty()) {
            if (getActivity() != null && getActivity() instanceof ClassRoomPagerActivity) {
                String classLanguageCode = ((ClassRoomPagerActivity) getActivity()).getClassLanguageCode();

                // The set is copied into a list for the request.
                webServerService.getLessonsByLessonIds(new LessonIdListRequest(new ArrayList<>(lessonIds), classLanguageCode), new Callback<List<LessonDTO>>() {
                    @Override
                    public void success(List<LessonDTO> lessons, Response response) {
                        onLessonsLoaded(firstInit, lessons, assignmentResponse);
                    }

                    @Override
                    public void failure(RetrofitError error) {

                        // The dialog shows the cause's text when there is one, otherwise an empty
                        // message.
                        String errorMessage = "";

                        if (error != null && error.getCause() != null) {
                            errorMessage = error.getCause().toString();
                        }

                        if (getXActivity() != null) {
                            getXActivity().handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                                @Override
                                public void onRetry() {

                                    // Retry repeats the same request with the same ids, flag and
                                    // response unless the activity is finishing.
                                    if (!getXActivity().isFinishing()) {
                                        loadLessonsForAssignments(lessonIds, firstInit, assignmentResponse);
                                    }

                                }
                            }));
                        }

                    }
                });
            }
        } else {
            onLessonsLoaded(firstInit, new ArrayList<>(), assignmentResponse);
        }
    }

    /**
     * Skipped when the fragment is detached, which also leaves lessonIds uncleared.
     */
    @UiThread
    void loadLessonsForFirstInit(List<LessonDTO> lessons) {
        if (isAdded()) {
            matchAssignmentsWithLessons(assignments, lessons);

            if (assignments.isEmpty()) {
                showEmptyList();
            } else {
                bindAssignmentList();

                // Brings the list back when the empty view had been shown by an earlier load.
                if (this.listEmptyView != null && this.listEmptyView.getVisibility() != View.GONE) {
                    AnimationHelper.crossfade(listEmptyView, assignmentsRecyclerView);
                }
            }

            lessonIds.clear();
        }
    }

    /**
     * Ensures every assignment has a xero lesson list, then adds lessons in the order of its
     * lesson ids; ids with no fetched lesson are skipped, so the two lists can differ in length.
     */
    @UiThread
    void matchAssignmentsWithLessons(List<AssignmentDTO> assignments, List<LessonDTO> lessons) {
        Map<Integer, LessonDTO> lessonsMap = getHashMapFromLessonList(lessons);
        for (AssignmentDTO assignment : assignments) {
            if (assignment.getXeroLessons() == null) {
                assignment.setXeroLessons(new ArrayList<>());
            }

            for (LessonIdWrapper lesson : assignment.getLessons()) {
                LessonDTO lessonDTO = lessonsMap.get(lesson.getExternalId());
                if (lessonDTO != null) {
                    assignment.addXeroLesson(lessonDTO);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the @Subscribe handlers below receive events; onDestroy unregisters.
        ServiceBus.register(this);
    }

    @Override
    public void onDestroy() {

        // Teardown runs only when both the adapter and the list view exist; the shop fragment is
        // disposed and detached from the activity here too.
        if (adapter != null) {
            if (assignmentsRecyclerView != null) {
                assignmentsRecyclerView.setAdapter(null);

                assignmentsRecyclerView.removeOnItemTouchListener(recyclerItemClickListener);

                this.recyclerItemClickListener = null;

                adapter.clear();
                tooltipManager.removeTooltipViews(tooltipContainer);
                this.adapter = null;

                if (getXActivity().getShopFragment() != null) {
                    getXActivity().getShopFragment().onDispose();
                    getXActivity().setShopFragment(null);
                }
            }
        }

        ServiceBus.unregister(this);
        super.onDestroy();
    }

    /**
     * Marks the first page as loaded on both paths, which stops the shimmer callback from forcing
     * paging on.
     */
    @UiThread
    protected void onLessonsLoaded(boolean firstInit, List<LessonDTO> lessons, AssignmentResponse assignmentResponse) {
        if(firstInit) {
            Log.d("ASSIGNMENT_MATCH", "START");
            loadLessonsForFirstInit(lessons);
        } else {
            doOnAssignmentsLoaded(assignmentResponse, lessons);
        }
        firstPageLoaded = true;

    }

    @Subscribe
    public void onOpenLessonInfoEvent(OpenLessonInfoEvent event) {

        String classRoomCode = ((ClassRoomPagerActivity) this.getXActivity()).getClassroomCode();

        if (isFragmentActive() && event != null && assignments != null && event.getLesson() != null && classRoomCode != null) {

            LessonVM lesson = event.getLesson();
            boolean showClassMatesResult = ((ClassRoomPagerActivity) this.getXActivity()).isShowClassMatesResults();

            // A lesson already scored above 0 never gets the solve-previous popup.
            if (lesson.getBestResult() > 0) {
                showLessonInfo(lesson, -1, false, showClassMatesResult, classRoomCode, event.getAssignment().getId());

            } else {

                // The position comes from the group's lesson ids, while the scan below walks that
                // group's xero lessons.
                HashMap<String, Integer> targetLessonIndexMap = getTargetLessonPositionInLessonGroup(lesson);
                int lessonIndex = targetLessonIndexMap.get(LESSON_INDEX);
                boolean showSolvePrevLessonsPopup = false;

                // An expression learner that belongs to the group's chatbot lesson opens without
                // the popup.
                if (lesson.getLessonType().equals(LessonType.EXPRESSION_LEARNER) && isItChatbotExpressionLearner(targetLessonIndexMap.get(TARGET_GROUP_INDEX), lesson.getId())) {
                    showLessonInfo(lesson, -1, false, showClassMatesResult, classRoomCode, event.getAssignment().getId());

                } else {

                    // Any unsolved lesson before this one in the group triggers the popup
                    if (lessonIndex != 0) {
                        // Walks earlier lessons until reaching this one; e.g. with best results
                        // A=50, B=0 before tapped lesson C, B triggers the popup.
                        for (LessonDTO prevLesson : assignments.get(targetLessonIndexMap.get(TARGET_GROUP_INDEX)).getXeroLessons()) {
                            if (prevLesson.getId() == lesson.getId()) {
                                break;
                            }
                            if (prevLesson.getBestResult() == 0) {
                                showSolvePrevLessonsPopup = true;
                                break;
                            }
                        }
                    }
                    showLessonInfo(lesson, -1, showSolvePrevLessonsPopup, showClassMatesResult, classRoomCode, event.getAssignment().getId());
                }

            }

        }

    }

    @Subscribe
    public void onOpenLessonItem(OpenLessonEvent event) {
        // Ignored while another lesson is still being opened.
        if (isFragmentActive() && event.getAssignment() != null && !this.openLessonInProgress) {
            if (event.getLesson() != null && event.getLesson().getSubscriptionState() != null && assignments != null) {
                // Locked lessons show the pro popup instead of starting.
                if (event.getLesson().getSubscriptionState().equals(SubscriptionState.LOCKED)) {
                    showProPopUp(event.getLesson(), ((ClassRoomPagerActivity) this.getXActivity()).getTeacherImageUrl());
                } else {
                    startLesson(event.getLesson(), event.getAssignment().getId());
                }
            } else {
                // Missing lesson data releases the in-progress flag.
                this.openLessonInProgress = false;
            }
        }
    }

    @Override
    public void onPause() {
        // Paging state is reset so the reload on the next resume starts again from page 0.
        firstVisit = false;
        currentPage = 0;
        firstPageLoaded = false;
        hasMorePages = false;
        if (getXActivity() instanceof ClassRoomPagerActivity) {
            ((ClassRoomPagerActivity)getXActivity()).stopLookingForAvailableTimeIfRequired();
        }
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();

        // The first resume only sets the flag, because init has already loaded the list; later
        // resumes reload through refreshUi.
        if(root != null && initialized) {

            refreshUi();
        }

        setInitialized();
    }

    /**
     * Scrolls the item at the position to 100 pixels from the list's start edge.
     */
    @UiThread
    public void scrollOnUI(int position){

        if(assignmentsRecyclerView != null) {
            ((LinearLayoutManager) assignmentsRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 100);
        }

    }

    protected abstract int getHeader();

    protected int getEmptyViewHeader() {
        return R.string.assignments_empty_text;
    }

    protected int getEmptyViewDescription() {
        return R.string.assignments_empty_description;
    }

    /**
     * Overridable so subclasses can change how the data reaches the adapter.
     */
    protected void refreshAdapterData(List<AssignmentDTO> assignments) {
        adapter.refreshData(assignments);
    }

    protected abstract void doOnViewCreated();

    /**
     * Subclasses load the given page; a resolved value is cast to AssignmentResponse by
     * initAssignmentsLists.
     */
    protected abstract Promise getAssignments(int page);

    public void refreshUi() {
        initAssignmentsLists();
    }

    public void setInitialized() {
        initialized = true;
    }

    /**
     * Lesson ids waiting to be fetched; filled by initAssignmentsLists and cleared once the
     * matching lessons are bound.
     */
    HashSet<Integer> lessonIds = new HashSet<>();

    public enum Mode {
        THEMATIC_LESSONS, GRAMMAR_LESSONS, CHAT_BOT_LESSONS
    }

}
