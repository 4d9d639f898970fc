/*
 * Shows a friends screen: one RecyclerView whose adapter holds a friends header plus a paged list
 * of friends' in-app notifications, with a shimmer placeholder while the first page loads. init
 * runs once the views are bound and creates the adapter, the InAppNotificationProvider that turns
 * server pages into adapter sections, and the ShimmerLoader. bindFragment, called later from
 * outside, fetches friends, may add a login child fragment and requests the current notification
 * page. Retrofit callbacks carry the replies back, and currentPage, noMorePages, loadingMore and
 * notificationRefreshInProgress keep first loads, paging and refreshes from overlapping.
 */
package com.application.xeropan.profile.fragment;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.ProfileFriendActivity;
import com.application.xeropan.R;
import com.application.xeropan.adapters.InAppNotificationAdapter;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.fragments.AuthFragment;
import com.application.xeropan.fragments.AuthFragment_;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.models.dto.InAppNotificationGroupDTO;
import com.application.xeropan.models.dto.InAppNotificationsDTO;
import com.application.xeropan.models.dto.InAppNotificationsWrapperDTO;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.profile.controller.InAppNotificationProvider;
import com.application.xeropan.profile.controller.ProfilePageProvider;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.ShimmerLoader;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.fragment_ux_friends)
public class UxFriendsFragment extends XFragment {

    public static final String TAG = UxFriendsFragment.class.getSimpleName();

    private ShimmerLoader shimmerLoader;
    /**
     * Minimum gap between two getInAppNotifications requests: 15 * 1000 = 15000 ms, compared
     * against lastLoadTime, where 0 means no request has been made yet.
     */
    private static final long REFRESH_MIN_INTERVAL = 15 * 1000;
    long lastLoadTime;
    @Bean
    protected WebServerService webServerService;
    @ViewById
    protected RecyclerView friendRecyclerView;
    @ViewById
    protected ShimmerFrameLayout recyclerViewShimmerLayout;
    protected ProfilePageProvider listener;
    protected AuthFragment loginFragment;
    protected InAppNotificationAdapter notificationAdapter;
    /**
     * Set before a first load or a refresh and cleared when that request succeeds, fails or is
     * throttled; refresh() is ignored while it is true.
     */
    private boolean notificationRefreshInProgress; // to avoid multiple server requests
    /**
     * True from a bottom-reached event until loadMoreNotifications gets a reply, so repeated
     * scrolling to the bottom starts only one page request.
     */
    private boolean loadingMore;
    /**
     * Index of the next page to request: 0 at start, advanced in addNewNotificationsToList when
     * the server reports a next page, reset to 0 by refreshNotifications.
     */
    private int currentPage;
    /**
     * Starts true so bottom-reached does nothing until the shimmer's onLoaded sets it false; set
     * true again on a refresh or when a page has no next link.
     */
    private boolean noMorePages = true;
    private InAppNotificationProvider inAppNotificationProvider;
    @FragmentArg
    protected boolean fromFriendsActivitiesActivity;
    @FragmentArg
    protected boolean hasHeader = true;
    /**
     * Set at the end of bindFragment; refresh() does nothing before that.
     */
    private boolean bindFinished;

    /**
     * Needs init to have run, because it uses shimmerLoader and, through fetchFriends and
     * setOpenFrom, notificationAdapter.
     */
    public void bindFragment() {
        fetchFriends();
        // The login fragment is created only once and put into loginContainer; when the user no
        // longer needs auth it is dropped, so refreshFriends will not open it.
        if (!fromFriendsActivitiesActivity) {
            if (app.getUser_2().shouldDisplayAuth()) {
                if (loginFragment == null) {
                    loginFragment = AuthFragment_.builder()
                            .openedByDefault(false)
                            .paddingBottom(Math.round(getResources().getDimension(R.dimen._10sdp)))
                            .build();
                    getChildFragmentManager().beginTransaction().replace(R.id.loginContainer, loginFragment).commit();
                }
            } else {
                loginFragment = null;
            }
        }
        // With notifications disabled no reply will arrive to stop the shimmer, so it is stopped
        // here directly.
        if (isEnabledFetchNotifications()) {
            notificationRefreshInProgress = true;
            getInAppNotifications(currentPage, false);
        } else
            shimmerLoader.stopLoading();
        if (listener != null) {
            listener.viewBindingFinished(TAG);
        }
        bindFinished = true;
    }

    /**
     * Marks the header as opened from the profile, then loads all friends; success goes to
     * refreshFriends, and failure shows an error dialog whose retry calls this method again.
     */
    public void fetchFriends() {
        setOpenFrom(ProfileFriendActivity.OpenFrom.PROFILE);
        webServerService.getAllFriends(new Callback<List<FriendDTO>>() {
            @Override
            public void failure(RetrofitError error) {
                String code = "";
                // The cause's text becomes the dialog message; it stays empty when Retrofit gives
                // no cause.
                if (error != null && error.getCause() != null) {
                    code = error.getCause().toString();
                }
                // The reply may arrive after the fragment was detached, in which case no dialog is
                // shown.
                if (!isAdded() || getXActivity() == null) return;
                getXActivity().handleError(new DialogMessage(code, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (isAdded()) {
                            fetchFriends();
                        }
                    }
                }));
            }

            @Override
            public void success(List<FriendDTO> friends, Response response) {
                refreshFriends(friends);
            }
        });
    }

    /**
     * Runs on a background thread. Example: last request at 100000 ms and this call at 108000 ms
     * gives 8000 < 15000, so it returns and clears the in-progress flag; the first call always
     * passes because lastLoadTime is still 0.
     */
    @Background
    public void getInAppNotifications(int page, final boolean forRefresh) {
        //don't let more notification reload arrive at once
        if (System.currentTimeMillis() - lastLoadTime < REFRESH_MIN_INTERVAL && lastLoadTime > 0) {
            notificationRefreshInProgress = false;
            return;
        }

        // Stamped before the request, so a failed request also starts the 15-second window.
        lastLoadTime = System.currentTimeMillis();
        webServerService.getFriendsInAppNotifications(page, new Callback<InAppNotificationsWrapperDTO>() {
            @Override
            public void failure(RetrofitError error) {
                notificationRefreshInProgress = false;
                String message = "";
                if (error != null && error.getCause() != null) {
                    message = error.getCause().toString();
                }
                if (isAdded() && getXActivity() != null) {
                    getXActivity().handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                        @Override
                        public void onRetry() {
                            if (isAdded())
                                getInAppNotifications(currentPage, false);
                        }
                    }));
                }
            }

            @Override
            public void success(InAppNotificationsWrapperDTO result, Response response) {
                // The reply goes to initInAppNotifications, which runs on the UI thread.
                initInAppNotifications(result, forRefresh);
            }
        });
    }

    @AfterViews
    protected void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        friendRecyclerView.setLayoutManager(layoutManager);
        friendRecyclerView.setHasFixedSize(true);
        friendRecyclerView.setItemAnimator(null);
        // The adapter starts with empty lists; hasHeader decides whether it shows the header row.
        notificationAdapter = new InAppNotificationAdapter(getActivity(), new ArrayList<>(), new ArrayList<>(), hasHeader);
        if (fromFriendsActivitiesActivity)
            notificationAdapter.setHideSectionTitle(true);
        friendRecyclerView.setAdapter(notificationAdapter);
        notificationAdapter.notifyDataSetChanged();
        // A new page is requested only when more pages exist and no page load is already running.
        notificationAdapter.setOnBottomReachedListener(() -> {
            if (!noMorePages && !loadingMore) {
                loadingMore = true;
                loadMoreNotifications();
            }
        });
        // The provider builds sections from the server data and hands them to the adapter through
        // these two hooks.
        inAppNotificationProvider = new InAppNotificationProvider(getContext()) {
            @Override
            public void insertNewNotificationSection(InAppNotificationGroupDTO section) {
                notificationAdapter.addNewSection(section);
            }

            @Override
            public void insertNotificationsToLastSection(List<InAppNotificationsDTO> notifications) {
                notificationAdapter.addNewItemsToLastSection(notifications);
            }
        };
        // While loading, mock notifications fill the list as placeholders; once loaded they are
        // cleared, keeping the header, and paging is switched on.
        shimmerLoader = new ShimmerLoader(recyclerViewShimmerLayout) {
            @Override
            protected void onLoaded() {
                notificationAdapter.clearItemsAndLeaveHeader(new ArrayList<>());
                noMorePages = false;
            }

            @Override
            protected void onLoading() {
                if (isEnabledFetchNotifications())
                    inAppNotificationProvider.createMockInAppNotificationsForLoading("");
            }
        };
        shimmerLoader.startLoading();
        // When opened from the friends-activities screen, the first page is requested here
        // directly.
        if (fromFriendsActivitiesActivity)
            getInAppNotifications(currentPage, false);
    }

    /**
     * Stopping the shimmer clears the placeholders; a refresh also clears the old items before the
     * new page is added. Does nothing until init has created shimmerLoader.
     */
    @UiThread
    protected void initInAppNotifications(final InAppNotificationsWrapperDTO inAppNotificationsWrapperDTOS, boolean forRefresh) {
        if (shimmerLoader != null) {
            shimmerLoader.stopLoading();
            if (forRefresh)
                notificationAdapter.clearItemsAndLeaveHeader(new ArrayList<>());
            addNewNotificationsToList(inAppNotificationsWrapperDTOS);
            notificationRefreshInProgress = false;
        }
    }

    /**
     * Null, invalid or empty pages are dropped without change. Example: page 0 with a non-empty
     * next link shows the loading row and moves currentPage from 0 to 1, so the next bottom-reach
     * asks for page 1.
     */
    private void addNewNotificationsToList(final InAppNotificationsWrapperDTO inAppNotificationsWrapperDTO) {
        if (!isAdded()) return;
        if (inAppNotificationProvider == null) return;
        if (inAppNotificationsWrapperDTO == null) return;
        if (inAppNotificationsWrapperDTO.getNotifications() == null) return;
        if (!inAppNotificationsWrapperDTO.isValid()) return;
        if (inAppNotificationsWrapperDTO.getNotifications().size() == 0) return;
        if (inAppNotificationsWrapperDTO.getNotifications().size() == 0) {
            Log.d("NOTTI", "call clearItemsAndLeaveHeader from addNewNotificationsToList");
            notificationAdapter.clearItemsAndLeaveHeader(new ArrayList<>());
            return;
        }

        inAppNotificationProvider.createNotificationSectionsWithOneTitle(inAppNotificationsWrapperDTO, getResources().getString(R.string.ProfileFriendsFragment_friends_activity));

        if (inAppNotificationsWrapperDTO.getNext() != null && !inAppNotificationsWrapperDTO.getNext().isEmpty()) {
            notificationAdapter.showLoading();
            currentPage += 1;
        } else {
            noMorePages = true;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the parent fragment implements ProfilePageProvider;
        // otherwise bindFragment skips the binding-finished call.
        if (getParentFragment() instanceof ProfilePageProvider) {
            listener = (ProfilePageProvider) getParentFragment();
        }
    }


    /**
     * Reloads notifications from page 0 and friends; the in-progress flag makes overlapping calls
     * no-ops until the notification request ends.
     */
    public void refresh() {
        if (isAdded() && bindFinished && !notificationRefreshInProgress) {
            notificationRefreshInProgress = true;
            refreshNotifications();
            fetchFriends();
        }
    }

    /**
     * Does nothing when the adapter or its header view is missing; the login container opens 1000
     * ms after the friends arrive.
     */
    public void refreshFriends(List<FriendDTO> friends) {
        if (notificationAdapter != null && notificationAdapter.getHeaderView() != null) {
            notificationAdapter.getHeaderView().refreshFriends(friends);
            notificationAdapter.setFriends(friends);
            if (loginFragment != null)
                new Handler().postDelayed(() -> {
                    loginFragment.openContainer();
                }, 1000);
        }
    }

    /**
     * Resets paging and the provider's state, then asks for page 0 as a refresh, so the old items
     * are replaced rather than appended.
     */
    @UiThread
    public void refreshNotifications() {
        if (notificationAdapter != null) {
            currentPage = 0;
            noMorePages = true;
            inAppNotificationProvider.clear();
            if (isEnabledFetchNotifications())
                getInAppNotifications(currentPage, true);
            else
                notificationRefreshInProgress = false;
        }
    }

    /**
     * Forwards the loading state to the header view if one exists.
     */
    public void setLoading(boolean isLoading) {
        if (notificationAdapter.getHeaderView() != null)
            notificationAdapter.getHeaderView().setLoading(isLoading);
    }

    /**
     * Requires init to have run, since notificationAdapter is read without a null check.
     */
    public void setOpenFrom(ProfileFriendActivity.OpenFrom openFrom) {
        if (notificationAdapter.getHeaderView() != null)
            notificationAdapter.getHeaderView().setOpenFrom(openFrom);
    }

    public AuthFragment getLoginFragment() {
        return loginFragment;
    }

    /**
     * Hook for subclasses; returning false skips every notification request and stops the shimmer
     * at bind time.
     */
    protected boolean isEnabledFetchNotifications() {
        return true;
    }

    /**
     * Runs on a background thread and requests currentPage without the 15-second throttle;
     * loadingMore is cleared on both success and failure.
     */
    @Background
    public void loadMoreNotifications() {
        webServerService.getFriendsInAppNotifications(currentPage, new Callback<InAppNotificationsWrapperDTO>() {

            @Override
            public void failure(RetrofitError error) {
                loadingMore = false;
                String message = "";
                if (error != null && error.getCause() != null) {
                    message = error.getCause().toString();
                }
                if (!isAdded() || getXActivity() == null) return;
                getXActivity().handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        // Retry goes through getInAppNotifications with forRefresh false, so it is
                        // subject to the 15-second throttle.
                        if (isAdded())
                            getInAppNotifications(currentPage, false);
                    }
                }));
            }

            @Override
            public void success(InAppNotificationsWrapperDTO result, Response response) {
                // Cleared before the checks, so a later bottom-reach can try again even when this
                // page is discarded.
                loadingMore = false;
                //check if in the time when we were getting data, the page was destroyed
                if (!isAdded())
                    return;
                if (result == null) return;
                if (result.getNotifications() == null) return;
                if (!result.isValid()) return;
                if (result.getNotifications().size() == 0) return;

                addNewNotificationsToList(result);
            }
        });
    }
}
