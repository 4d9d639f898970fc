package com.application.xeropan.classroom.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.SettingsActivity;
import com.application.xeropan.classroom.activity.ClassRoomPagerActivity_;
import com.application.xeropan.classroom.adapter.ClassRoomAdapter;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.ClassRoomListItem;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.net.ClassRoomWebServerService;
import com.application.xeropan.classroom.net.UnseenMessagesWrapper;
import com.application.xeropan.classroom.utils.ClassRoomDataHolder;
import com.application.xeropan.classroom.utils.ClassRoomErrorHandler;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.fragments.ClassroomJoinDialogActivity_;
import com.application.xeropan.modules.tooltip.TooltipManager;
import com.application.xeropan.modules.tooltip.TooltipType;
import com.application.xeropan.presentation.RecyclerItemClickListener;
import com.application.xeropan.profile.controller.ProfilePageProvider;
import com.application.xeropan.views.UxMainButtonView;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The profile's classes tab: the user's classrooms with their unread chat messages; a tap opens
 * the classroom page, the join button opens the join-by-code dialog (its result is handled by the
 * host activity, which refreshes the classes through RefreshMyClassesEvent).
 */
@EFragment(R.layout.fragment_my_classrooms)
public class MyClassRoomsFragment extends XFragment {

    public static final String TAG = "MyClassRoomsFragment";

    @Bean
    protected ClassRoomWebServerService service;
    @Bean
    protected TooltipManager tooltipManager;

    @ViewById
    protected FrameLayout tooltipContainer;
    @ViewById
    protected UxMainButtonView joinToClassroomButton;
    @ViewById
    protected RecyclerView classRoomRecyclerView;
    @ViewById
    protected ShimmerFrameLayout shimmerLayout;

    private ClassRoomAdapter adapter;
    private boolean hasToReload;

    @AfterViews
    void init() {
        adapter = new ClassRoomAdapter(view -> showManualJoinToClassroomPopup());
        classRoomRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        classRoomRecyclerView.setAdapter(adapter);
        classRoomRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openClassRoom(position);
            }

            @Override
            public void onItemTapped(View view, int position) {
            }

            @Override
            public void onItemReleased(View view, int position) {
            }
        }));
        joinToClassroomButton.bind(getResources().getString(R.string.settings_join_to_class), view -> showManualJoinToClassroomPopup());
        bind();
    }

    /**
     * Shows the classes the app already holds and fetches them again, then tells the profile
     * (which raised its click trap for the bind) that the tab is bound.
     */
    public void bind() {
        if (adapter == null) {
            return;
        }
        if (ClassRoomDataHolder.getClassRooms() != null) {
            updateUi(ClassRoomDataHolder.getClassRooms());
        } else {
            shimmerLayout.setVisibility(View.VISIBLE);
            shimmerLayout.startShimmer();
        }
        getClassRooms();
        if (getParentFragment() instanceof ProfilePageProvider) {
            ((ProfilePageProvider) getParentFragment()).viewBindingFinished(TAG);
        }
    }

    /**
     * Fetches the classes again when the profile asked for a reload (setHasToReload).
     */
    @UiThread
    public void refresh() {
        if (hasToReload && adapter != null) {
            hasToReload = false;
            getClassRooms();
        }
    }

    public void setHasToReload(boolean hasToReload) {
        this.hasToReload = hasToReload;
    }

    @Background
    void getClassRooms() {
        if (app.getUser_2() == null) {
            return;
        }
        service.setRestService(app.getUser_2().isNexusMember());
        service.getClassRooms(app.getUser_2().getId(), new Callback<List<ClassRoomDTO>>() {
            @Override
            public void success(List<ClassRoomDTO> classRooms, Response response) {
                if (classRooms != null) {
                    ClassRoomDataHolder.setClassRooms(classRooms);
                    updateUi(classRooms);
                    getUnreadMessagesForClasses(classRooms);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (isAdded()) {
                    ClassRoomErrorHandler.handleError(error, getXActivity(), () -> getClassRooms());
                }
            }
        });
    }

    @UiThread
    public void updateUi(List<ClassRoomDTO> classRooms) {
        if (adapter == null || !isAdded()) {
            return;
        }
        shimmerLayout.stopShimmer();
        shimmerLayout.setVisibility(View.GONE);
        adapter.clear();
        adapter.addAll(classRooms);
        adapter.notifyDataSetChanged();
        if (classRooms != null && !classRooms.isEmpty()) {
            tooltipManager.createTooltip(getContext(), TooltipType.CLASSROOM_LIST, tooltipContainer);
        }
    }

    @Background
    void getUnreadMessagesForClasses(List<ClassRoomDTO> classRooms) {
        for (int i = 0; i < classRooms.size(); i++) {
            getUnreadMessageByClassId(classRooms.get(i), i);
        }
    }

    /**
     * A class without a chat room, or a failed count, keeps the count it has.
     */
    @Background
    void getUnreadMessageByClassId(ClassRoomDTO classRoom, int position) {
        if (classRoom == null || classRoom.getChatRoomId() == null || app.getUser_2() == null || getXActivity() == null) {
            return;
        }
        getXActivity().classRoomChatService.setRestService(app.getUser_2().isNexusMember());
        getXActivity().classRoomChatService.getUnseenMessagesByChatRoomId(classRoom.getChatRoomId(), app.getAccessToken(), new Callback<UnseenMessagesWrapper>() {
            @Override
            public void success(UnseenMessagesWrapper unseenMessagesWrapper, Response response) {
                if (unseenMessagesWrapper != null) {
                    updateClassListItem(classRoom, position, unseenMessagesWrapper.getTotal());
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    @UiThread
    void updateClassListItem(ClassRoomDTO classRoom, int position, int unreadMessageCount) {
        ClassRoomDataHolder.setUnreadMessagesCountForClassroom(classRoom.getId(), unreadMessageCount);
        updateUnseenMessagesForItem(classRoom.getId(), position, unreadMessageCount);
    }

    /**
     * The row shows the count that ClassRoomDataHolder holds for the class (set by the island's
     * own lookups).
     */
    @UiThread
    public void updateClassListItemWithLocalData(String classRoomId, int position) {
        ClassRoomDTO classRoom = ClassRoomDataHolder.getClassRoomById(classRoomId);
        if (classRoom != null) {
            updateUnseenMessagesForItem(classRoomId, position, classRoom.getUnreadMessages());
        }
    }

    @UiThread
    void updateUnseenMessagesForItem(String classId, int position, int unseenMessagesCount) {
        if (adapter == null || position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        ClassRoomListItem item = adapter.getItem(position);
        if (item instanceof ClassRoomDTO && ((ClassRoomDTO) item).getId().equals(classId)) {
            ((ClassRoomDTO) item).setUnreadMessages(unseenMessagesCount);
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * The dialog joins by code; the host activity gets its result.
     */
    @UiThread
    public void showManualJoinToClassroomPopup() {
        if (getXActivity() != null) {
            ClassroomJoinDialogActivity_.intent(getXActivity()).startForResult(SettingsActivity.CLASSROOM_JOIN_RESULT_CODE);
        }
    }

    /**
     * Joins the class with the stored invitation token, then reloads the classes.
     */
    @Background
    void startJoinRequest(ClassRoomDTO classRoom) {
        if (app.getUser_2() == null || classRoom == null) {
            return;
        }
        Student student = new Student(app.getSettings().getInvitationToken(),
                app.getUser_2().getName(),
                app.getAccessToken(),
                app.getUser_2().getProfileImageUrl(),
                app.getUser_2().getEmail(),
                app.getUser_2().getState().getPayment().isProStatus() ? 1 : 0,
                app.getUser_2().getId(),
                app.getUser_2().getLevel().getPoints(),
                Calendar.getInstance().getTime().toString(),
                new ArrayList<>(),
                app.getUser_2().getProvider().getValue());
        service.joinToClassWithInvitationToken(classRoom.getCode(), student, new Callback<Student>() {
            @Override
            public void success(Student joined, Response response) {
                app.getSettings().setInvitationToken(null);
                app.setStudent(joined);
                getClassRooms();
            }

            @Override
            public void failure(RetrofitError error) {
                app.getSettings().setInvitationToken(null);
                if (isAdded()) {
                    ClassRoomErrorHandler.handleError(error, getXActivity(), () -> startJoinRequest(classRoom));
                }
            }
        });
    }

    private void openClassRoom(int position) {
        if (adapter == null || position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        ClassRoomListItem item = adapter.getItem(position);
        if (item instanceof ClassRoomDTO) {
            ClassRoomPagerActivity_.intent(getContext()).classRoom((ClassRoomDTO) item).startingPage(0).start();
        }
    }
}
