/*
 * Shows a paged list of in-app notifications grouped into sections, and opens a friend profile,
 * the shop or a classroom page when an item is tapped. A parent calls bind to fetch the first
 * page. That fetch runs in the background, and its callback hands a valid response to
 * initInAppNotifications on the UI thread, which stops the shimmer placeholder and passes the
 * items to the provider. The provider's overrides then append sections or items to the adapter.
 * Each page with a non-empty next link advances currentPage and shows a loading row, and reaching
 * the list's bottom fetches that page until noMorePages is set. refreshNotifications resets the
 * paging state and reloads from page 0, guarded by bindFinished and refreshInProgress.
 */
package com.application.xeropan.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.ProfileFriendActivity;
import com.application.xeropan.ProfileFriendActivity_;
import com.application.xeropan.R;
import com.application.xeropan.adapters.InAppNotificationAdapter;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.classroom.activity.ClassRoomPagerActivity_;
import com.application.xeropan.classroom.utils.ClassRoomDataHolder;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.core.event.AuthFragmentClosedEvent;
import com.application.xeropan.models.dto.InAppNotificationGroupDTO;
import com.application.xeropan.models.dto.InAppNotificationsDTO;
import com.application.xeropan.models.dto.InAppNotificationsWrapperDTO;
import com.application.xeropan.models.dto.NotificationsEventDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.presentation.RecyclerItemClickListener;
import com.application.xeropan.profile.controller.InAppNotificationProvider;
import com.application.xeropan.profile.controller.ProfilePageProvider;
import com.application.xeropan.tests.view.NotificationEmptyView;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.ShimmerLoader;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.fragment_notifications)
public class NotificationsFragment extends XFragment {

    /**
     * Reported to the parent through viewBindingFinished so it can tell which child has finished
     * binding.
     */
    public static final String TAG = NotificationsFragment.class.getSimpleName();
    public static final String LOGIN_FRAGMENT_TAG = "notifications_login_fragment";

    /**
     * Set when a first-page load ends, whether it succeeds or shows an error; refreshNotifications
     * does nothing until then.
     */
    private boolean bindFinished;
    /**
     * True from the start of refreshNotifications until the reload ends, so a second refresh
     * cannot overlap the first.
     */
    private boolean refreshInProgress;

    @ViewById
    ShimmerFrameLayout shimmerLayout;
    @ViewById
    RecyclerView sectionRecyclerView;
    @ViewById
    NotificationEmptyView emptyView;
    @ViewById
    RelativeLayout notificationsRoot;

    private InAppNotificationAdapter notificationAdapter;
    private InAppNotificationProvider inAppNotificationProvider;

    private ShimmerLoader shimmerLoader;
    /**
     * The parent fragment, set in onAttach only when the parent implements ProfilePageProvider;
     * otherwise null and never notified.
     */
    private ProfilePageProvider listener;

    @Bean
    WebServerService service;
    @App
    public XeropanApplication app;
    /**
     * Height in pixels given to the full-page empty view; it stays 0 until bind stores it.
     */
    private int emptyViewHeight;

    /**
     * The fetch is queued before the height is stored, and the parent is told binding finished at
     * once, without waiting for the network result.
     */
    public void bind(int emptyViewHeight) {
        getInAppNotifications(false);
        this.emptyViewHeight = emptyViewHeight;
        if (listener != null) {
            listener.viewBindingFinished(TAG);
        }
    }

    @AfterViews
    void init() {
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        sectionRecyclerView.setLayoutManager(llm);
        // The adapter starts empty; rows arrive only through the provider below.
        notificationAdapter = new InAppNotificationAdapter(getContext(),  new ArrayList<>(), null, false);
        sectionRecyclerView.setAdapter(notificationAdapter);
        // Paging is allowed only while noMorePages is false. It starts true and is cleared in the
        // shimmer loader's onLoaded, so scrolling cannot ask for a page before the first load has
        // been shown.
        notificationAdapter.setOnBottomReachedListener(() -> {
            if (!noMorePages) {
                loadMoreNotifications();
            }
        });
        // These overrides are how processed notifications reach the adapter: a new group becomes a
        // new section, and items that continue the last group are appended to it.
        inAppNotificationProvider = new InAppNotificationProvider(getContext()) {
            @Override
            public void insertNewNotificationSection(InAppNotificationGroupDTO sectionToInsert) {
                notificationAdapter.addNewSection(sectionToInsert);
            }

            @Override
            public void insertNotificationsToLastSection(List<InAppNotificationsDTO> notifications) {
                notificationAdapter.addNewItemsToLastSection(notifications);
            }
        };
        // onLoading asks the provider for placeholder items to show while the first page loads.
        // onLoaded resets the adapter to an empty list, dropping those placeholders, and
        // re-enables paging.
        shimmerLoader = new ShimmerLoader(shimmerLayout) {

            @Override
            protected void onLoaded() {
                notificationAdapter.refreshData(new ArrayList<>());
                noMorePages = false;
            }

            @Override
            protected void onLoading() {
                inAppNotificationProvider.createMockInAppNotificationsForLoading("");
            }
        };

        sectionRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemTapped(View view, int position) {

                    }

                    @Override
                    public void onItemReleased(View view, int position) {

                    }

                    @Override
                    public void onItemClick(View view, int position) {
                        // A position of -1 means no row is under the touch; both it and an empty
                        // slot are ignored.
                        if (position == -1 || notificationAdapter.getItem(position) == null) {
                            return;
                        }
                        InAppNotificationsDTO item = notificationAdapter.getItem(position);
                        // The friend types open the profile named in a USER_NAME event. SALES
                        // opens the shop when the activity has one. CLASSROOM_ASSIGNMENT opens the
                        // classroom page. Any other type does nothing.
                        switch (item.getNotificationType()) {
                            case InAppNotificationsDTO.FRIEND_STARTED_FOLLOW: case InAppNotificationsDTO.NEW_FRIEND_LOGIN: case InAppNotificationsDTO.INVITER_FRIEND_LOGIN:
                                // This flag stops repeated taps from sending more profile
                                // requests. It is cleared before the request and set back when the
                                // target is the current user or when the request has finished.
                                if (friendsProfileCanBeOpened) {
                                    // Only the first USER_NAME event is used. If there is none,
                                    // the flag stays true and nothing opens.
                                    for (NotificationsEventDTO event : item.getEvents()) {
                                        if (event.getType() != null && event.getType().equals(NotificationsEventDTO.EvenType.USER_NAME)) {
                                            friendsProfileCanBeOpened = false;
                                            //open user profile from notification
                                            openFriendProfile(event.getValue());
                                            break;
                                        }
                                    }

                                }
                                break;
                            case InAppNotificationsDTO.SALES:
                                if (getXActivity() != null && getXActivity().getShop() != null) {
                                    getXActivity().showShop();
                                }
                                break;
                            case InAppNotificationsDTO.CLASSROOM_ASSIGNMENT:
                                // The attachment check keeps navigation, which needs the host
                                // activity, from running after the fragment is detached.
                                if (item.getClassroomId() != null && isAdded()) {
                                    navigateToClassroomPage(item.getClassroomId());
                                }
                                break;
                        }
                    }
                })
        );
        // The placeholder animation starts as soon as the views are ready, and stops when the
        // first page arrives in initInAppNotifications.
        shimmerLoader.startLoading();
    }

    private boolean noMorePages = true;
    /**
     * Page index sent with every request. It starts at 0, grows by one after each page that has a
     * next link, and is reset to 0 by refreshNotifications.
     */
    private int currentPage;
    private boolean friendsProfileCanBeOpened = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is guarded by instanceof, so a parent of any other type leaves listener null.
        if (getParentFragment() instanceof ProfilePageProvider) {
            listener = (ProfilePageProvider) getParentFragment();
        }
    }

    /**
     * Runs on a background thread. Tapping one's own name only re-enables taps. A valid profile
     * opens the friend profile screen, and a failure shows an error dialog whose retry asks for
     * the same id again.
     */
    @Background
    public void openFriendProfile(int friendID) {
        if (friendID == app.getUser_2().getId()) {
            friendsProfileCanBeOpened = true;
            return;
        }
        webServerService.getFriendProfile(friendID, new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profileDTO, Response response) {
                if (profileDTO != null && profileDTO.getUser() != null && profileDTO.getUser().isValid()) {
                    // Copies the response's follow state onto the user object, so the profile
                    // screen receives it with the user.
                    profileDTO.getUser().setFollowed(profileDTO.isFollowed());
                    ProfileFriendActivity_
                            .intent(getContext())
                            .userDTO(profileDTO.getUser())
                            .openFrom(ProfileFriendActivity.OpenFrom.NOTIFICATIONS)
                            .position(0)
                            .start();
                    friendsProfileCanBeOpened = true;
                } else {
                    friendsProfileCanBeOpened = true;
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The dialog is shown only while the fragment is attached and its activity is
                // alive. The message is the error cause's text, or an empty string when there is
                // no cause.
                if (isAdded() && getXActivity() != null && !getXActivity().isFinishing()) {
                    String errorMsg = "";
                    if (error != null && error.getCause() != null)
                        errorMsg = error.getCause().toString();
                    getXActivity().handleError(new DialogMessage(errorMsg, DialogMessage.DialogType.ERROR,
                            new DialogErrorMessageAdapter() {
                                @Override
                                public void onRetry() {
                                    if (isAdded()) {
                                        openFriendProfile(friendID);
                                    }
                                }
                            }));
                    friendsProfileCanBeOpened = true;
                }

            }
        });
    }

    /**
     * Fetches the page at currentPage. A valid response goes to initInAppNotifications. An invalid
     * response or a network failure shows an error dialog whose retry fetches again, and then
     * clears refreshInProgress and sets bindFinished so a later refresh is not blocked.
     */
    @Background
    public void getInAppNotifications(boolean forRefresh) {
        service.getInAppNotifications(currentPage, new Callback<InAppNotificationsWrapperDTO>() {
            @Override
            public void success(InAppNotificationsWrapperDTO inAppNotificationsDTOS, Response response) {
                if (inAppNotificationsDTOS != null && inAppNotificationsDTOS.isValid()) {
                    initInAppNotifications(inAppNotificationsDTOS, forRefresh);
                } else if (isAdded() && getXActivity() != null && !getXActivity().isFinishing()) {
                    String errorMsg = "";
                    // The server's own error message is preferred when the response carries one.
                    if (inAppNotificationsDTOS != null && inAppNotificationsDTOS.getErrorMessage() != null)
                        errorMsg = inAppNotificationsDTOS.getErrorMessage();
                    getXActivity().handleError(new DialogMessage(errorMsg, DialogMessage.DialogType.ERROR,
                            new DialogErrorMessageAdapter() {
                                @Override
                                public void onRetry() {
                                    if (isAdded()) {
                                        getInAppNotifications(false);
                                    }
                                }
                            }));
                    refreshInProgress = false;
                    bindFinished = true;
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (isAdded() && getXActivity() != null && !getXActivity().isFinishing()) {
                    String errorMsg = "";
                    if (error != null && error.getCause() != null)
                        errorMsg = error.getCause().toString();
                    getXActivity().handleError(new DialogMessage(errorMsg, DialogMessage.DialogType.ERROR,
                            new DialogErrorMessageAdapter() {
                                @Override
                                public void onRetry() {
                                    if (isAdded()) {
                                        getInAppNotifications(false);
                                    }
                                }
                            }));
                    refreshInProgress = false;
                    bindFinished = true;
                }
            }
        });
    }

    /**
     * Fetches the page at currentPage and appends it. Validation, the empty-state check and page
     * advancing all happen in addNewNotificationsToList.
     */
    @Background
    public void loadMoreNotifications() {
        service.getInAppNotifications(currentPage, new Callback<InAppNotificationsWrapperDTO>() {
            @Override
            public void success(InAppNotificationsWrapperDTO inAppNotificationsDTOS, Response response) {
                addNewNotificationsToList(inAppNotificationsDTOS);
            }

            @Override
            public void failure(RetrofitError error) {
                if (isAdded() && getXActivity() != null && !getXActivity().isFinishing()) {
                    String errorMsg = "";
                    if (error != null && error.getCause() != null)
                        errorMsg = error.getCause().toString();
                    getXActivity().handleError(new DialogMessage(errorMsg, DialogMessage.DialogType.ERROR,
                            new DialogErrorMessageAdapter() {
                                @Override
                                public void onRetry() {
                                    if (isAdded()) {
                                        getInAppNotifications(false);
                                    }
                                }
                            }));
                }
            }
        });
    }

    /**
     * Does nothing until init has created the shimmer loader. Otherwise it ends the loading state,
     * appends the page, and marks the first load and any refresh as done.
     */
    @UiThread
    protected void initInAppNotifications(InAppNotificationsWrapperDTO dto, boolean forRefresh) {
        if (shimmerLoader != null) {
            shimmerLoader.stopLoading();
            addNewNotificationsToList(dto);
            bindFinished = true;
            refreshInProgress = false;
        }
    }

    /**
     * Returns early when the fragment is detached, the provider is not yet created, or the
     * response is null or invalid.
     */
    private void addNewNotificationsToList(InAppNotificationsWrapperDTO dto) {
        if (!isAdded() || inAppNotificationProvider == null || dto == null || !dto.isValid()) {
            return;
        }

        // The full-page empty view appears only when this page has no items and the adapter is
        // also empty. For example, page 0 with an empty list and 0 rows shows it. An empty page 2
        // arriving while 20 rows are shown only hides it.
        if ((dto.getNotifications() == null || dto.getNotifications().size() == 0) && notificationAdapter.getItemCount() == 0) {
            notificationAdapter.clear();
            setFullPageEmptyScreen();
        } else {
            emptyView.setVisibility(View.GONE);
        }
        if (dto.getNotifications() != null) {
            inAppNotificationProvider.processNotifications(dto);
        }
        // A non-empty next link means another page exists. A loading row is shown and currentPage
        // advances, so a first page with a next link makes the next bottom-reached fetch ask for
        // page 1. Otherwise the loading row is removed and paging stops.
        if (dto.getNext() != null && !dto.getNext().isEmpty()) {
            notificationAdapter.showLoading();
            currentPage++;
        } else {
            if (notificationAdapter.isLoadingOnScreen()) {
                notificationAdapter.hideLoading();
            }
            noMorePages = true;
        }
    }

    /**
     * Pins the empty view to the top of its parent at full width and at emptyViewHeight. The
     * bottom rule is removed so the view is not stretched down to the parent's bottom edge.
     */
    private void setFullPageEmptyScreen() {
        if (emptyView != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, emptyViewHeight);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            emptyView.setLayoutParams(params);
            emptyView.requestLayout();
            if (emptyView.getVisibility() != View.VISIBLE) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns without navigating when no classrooms are cached or the id is not among them;
     * otherwise opens that classroom on its first page.
     */
    @UiThread
    void navigateToClassroomPage(String classroomId) {
        if (ClassRoomDataHolder.getClassRooms() == null || ClassRoomDataHolder.getClassRooms().isEmpty()) {
            return;
        }
        if (ClassRoomDataHolder.getClassRoomById(classroomId) == null) {
            return;
        }
        ClassRoomPagerActivity_
                .intent(getXActivity())
                .classRoom(ClassRoomDataHolder.getClassRoomById(classroomId))
                .startingPage(0)
                .openedFromIsland(true)
                .start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration follows the fragment's lifetime, not its view's, and is paired with the
        // unregister call in onDestroy.
        ServiceBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceBus.unregister(this);
    }
    /**
     * When the auth screen closes while no rows are shown, the full-page empty view is laid out
     * again.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onAuthFragmentClosedEvent(AuthFragmentClosedEvent e) {
        if (notificationAdapter.getItemCount() == 0) {
            setFullPageEmptyScreen();
        }
    }

    /**
     * Ignored before the views exist, before the first load has ended, or while another refresh
     * runs. Setting noMorePages blocks paging while the list reloads from page 0.
     */
    public void refreshNotifications() {
        if (!isAdded() || notificationAdapter == null || shimmerLayout == null || !bindFinished || refreshInProgress) {
            return;
        }
        refreshInProgress = true;
        friendsProfileCanBeOpened = true;
        currentPage = 0;
        noMorePages = true;
        inAppNotificationProvider.clear();
        getInAppNotifications(true);
    }

    /**
     * Reads the auth-display decision from the current user object.
     */
    private boolean showLoginContainer() {
        return app.getUser_2().shouldDisplayAuth();
    }
}
