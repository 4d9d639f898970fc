/*
 * Shows one classroom as a tabbed pager with open assignments, closed assignments and chat, plus a
 * league page when the classroom settings let students see the leaderboard. reloadPages builds the
 * page list and a new adapter from the classroom held in classRoom. From the second resume on,
 * getClassRoom refetches the classroom, rebuilds the pages only when leaderboard visibility has
 * changed, and otherwise refreshes the league if it is showing. Permission results, picker results
 * and the file-source popup are routed to the ChatFragment at the chat position. Leaving the
 * classroom chains a leave request, a profile fetch and a user refresh before firing a leave event
 * and closing.
 */
package com.application.xeropan.classroom.activity;

import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import chat.FileNotValidHandler;
import chat.MessageInputClickHandler;

import chatsdk.ChatSdk;

import app.image.SharedUri;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.classroom.adapter.ClassRoomPagerAdapter;
import com.application.xeropan.classroom.fragment.AssignmentListFragment;
import com.application.xeropan.classroom.fragment.ClosedAssignmentsFragment_;
import com.application.xeropan.classroom.fragment.OpenAssignmentsFragment_;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.ClassRoomJoinOrLeaveEvent;
import com.application.xeropan.classroom.model.InterestsSavedEvent;
import com.application.xeropan.classroom.model.ReloadIslandEvent;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.model.StudentNotFoundEvent;
import com.application.xeropan.classroom.model.TogglIsDropdownNotificationDelayed;
import com.application.xeropan.classroom.utils.ClassRoomErrorHandler;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.ClassroomPagerActivityResumedEvent;
import com.application.xeropan.core.event.ProSubscriptionEvent;
import com.application.xeropan.core.event.StudentNotFoundInClassEvent;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.interfaces.StatusBarColorCallback;
import com.application.xeropan.models.SelectableLanguageRes;
import com.application.xeropan.models.dto.LeagueDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.models.enums.ProfileScopes;
import com.application.xeropan.profile.fragment.LeagueFragment;
import com.application.xeropan.profile.fragment.LeagueFragment_;
import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.tests.LessonTimer;
import com.application.xeropan.tests.LessonTimer_;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.KeyboardManager;
import com.application.xeropan.utils.ScrollStateSwitcherViewPager;
import com.application.xeropan.ux.dropdown.model.DropDownModel;
import com.valvolor.chat.demo.chat.fragment.view.ChatFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import org.jdeferred.impl.DefaultDeferredManager;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import org.greenrobot.eventbus.Subscribe;

@EActivity(R.layout.activity_classroom_pager)
public class ClassRoomPagerActivity extends XActivity {

    /**
     * Page indices follow the order in which reloadPages adds pages, so index 3 exists only when
     * the leaderboard is visible.
     */
    public static final int OPEN_ASSIGNMENTS_FRAGMENT_POSITION = 0;
    public static final int CLOSED_ASSIGNMENTS_FRAGMENT_POSITION = 1;
    public static final int CHAT_FRAGMENT_POSITION = 2;
    public static final int LEAGUE_FRAGMENT_POSITION = 3;
    /**
     * Source codes that the file-source popup passes back to the switch in
     * initializeMessageInputClickHandler.
     */
    public static final int FILE_SOURCE_CAMERA = 0;
    public static final int FILE_SOURCE_GALLERY = 1;
    public static final int FILE_SOURCE_FILE_MANAGER = 2;

    /**
     * Milliseconds that onBackPressed waits on the chat page after hiding the keyboard before it
     * decides whether to close the shop or go back.
     */
    private static final int KEYBOARD_HIDE_TIMEOUT = 500;

    /**
     * Created lazily by startLookingForAvailableTimeIfRequired, so it stays null until then, and
     * stopLookingForAvailableTimeIfRequired checks for that.
     */
    protected LessonTimer lessonTimer;

    /**
     * Restored across recreation through instance state. init, reloadPages and initChatSDK read
     * its name, settings and chat room id, so it must be set before they run.
     */
    @Extra
    @InstanceState
    ClassRoomDTO classRoom;

    /**
     * Forwarded to the settings screen and to each ClassRoomJoinOrLeaveEvent fired here.
     */
    @Extra
    protected boolean openedFromIsland;

    /**
     * When true, the first resume that refetches the classroom also marks the open-assignments
     * page as initialized, and then the flag is cleared so this happens only once.
     */
    @Extra
    protected boolean fromDktRedirect;

    @FragmentById
    protected TitleBar titleBar;

    @ViewById
    protected ScrollStateSwitcherViewPager viewPager;

    @ViewById
    protected SmartTabLayout smartTabLayout;

    @ViewById
    protected RelativeLayout shopContainer;

    @ViewById
    ConstraintLayout assignmentParentRoot;

    @Bean
    SalesFlowManager salesFlowManager;

    private FileNotValidHandler fileNotValidHandler;
    private MessageInputClickHandler messageInputClickHandler;

    /**
     * Both are replaced together on each reloadPages and dropped in onDestroy. Delayed callbacks
     * check adapter for null for that reason.
     */
    private FragmentPagerItems pages;
    private ClassRoomPagerAdapter adapter;

    /**
     * Read once in init to seed selectedPage.
     */
    @Extra
    int startingPage;
    protected List<DropDownModel> menuItems;
    /**
     * isLeagueSelected marks a league fetch started from tab selection that is still in flight.
     * isLeagueFirstBinded turns true after the first successful bind and stops later tab
     * selections from fetching again.
     */
    boolean isLeagueSelected = false;
    boolean isLeagueFirstBinded = false;
    /**
     * Updated 400 ms after a tab is selected. It is used by onBackPressed, getClassRoom and
     * getSelectedPage, and reloadPages restores it when it is still in range.
     */
    int selectedPage;
    /**
     * Set by InterestsSavedEvent, then read and reset by the next onResume, which shows the info
     * bar.
     */
    boolean showInterestSavedInfoBar = false;

    /**
     * Set to true only at the end of a non-finishing onResume. It keeps the first resume from
     * refetching the classroom, and it makes init do nothing if init runs after that point.
     */
    private boolean initialized = false;
    private boolean isLeaderboardShownPreviously;
    /**
     * Set when a missing-student event arrives while the activity is not resumed, so the next
     * onResume finishes the activity instead.
     */
    private boolean hasToFinishOnNextResume = false;
    /**
     * Prevents a second unsupported-file dialog from opening while one is already shown; the
     * dialog's button clears it.
     */
    private boolean isFileValidationDialogVisible = false;

    private boolean resumed = false;
    /**
     * Set once the leave request succeeds, so a later missing-student event just finishes the
     * activity instead of showing the timeout dialog.
     */
    private boolean classroomLeftByUser = false;

    @AfterViews
    void init() {
        // Skipped when the activity is finishing or when onResume has already marked it
        // initialized.
        if (!initialized && !isFinishing()) {
            selectedPage = startingPage;
            setStatusBarColor(R.color.ux_general_blue);
            titleBar.hideShadow();
            titleBar.addLeftGravityToTitle();
            titleBar.customizeToolbar(R.color.ux_general_blue, R.color.white);
            // Both handlers are created before reloadPages, because the post in reloadPages hands
            // them to the chat page.
            initializeMessageInputClickHandler();
            initFileValidationErrorHandler();
            if (titleBar != null) {
                final ClassRoomPagerActivity classRoomPagerActivity = ClassRoomPagerActivity.this;

                menuItems = new ArrayList<>();
                menuItems.add(new DropDownModel(R.string.classroom_menu_settings_item_notifications,
                     getResources().getString(R.string.classroom_menu_settings_item_notifications)));
                // The edit-topics entry is offered only to users who are not Dkt members.
                if (!sessionManager.isDktMember()) {
                    menuItems.add(new DropDownModel(R.string.classroom_menu_settings_item_edit_topics,
                            getResources().getString(R.string.classroom_menu_settings_item_edit_topics)));
                }

                // The leave entry appears only for a classroom without Dkt info; a null classroom
                // also hides it.
                if (this.classRoom != null && this.classRoom.getClassDktInfo() == null) {
                    menuItems.add(new DropDownModel(R.string.leave_classroom,
                            getResources().getString(R.string.leave_classroom), R.color.ux_failed_monster_test));
                }

                // The menu callback tells items apart by their string resource id. The results of
                // the settings and interest screens come back through onActivityResult.
                titleBar.init(classRoomPagerActivity, classRoom.getName(), menuItems, model -> {
                    if (model.getStringResId() == R.string.classroom_menu_settings_item_notifications) {
                        ClassRoomSettingsActivity_
                                .intent(classRoomPagerActivity)
                                .classId(classRoom.getId())
                                .classRoomName(classRoom.getName())
                                .openedFromIsland(openedFromIsland)
                                .startForResult(ClassRoomSettingsActivity.CLASSROOM_SETTINGS_ACTIVITY_REQUEST_CODE);
                    } else if (model.getStringResId() == R.string.classroom_menu_settings_item_edit_topics) {
                        InterestListActivity_.intent(classRoomPagerActivity)
                                .classRoom(classRoom)
                                .startForResult(InterestListActivity.CLASSROOM_INTEREST_LIST_ACTIVITY_REQUEST_CODE);
                    } else if (model.getStringResId() == R.string.leave_classroom) {
                        showLeaveClassroomPopup();
                    }
                });
                titleBar.setSettingsIconResource(R.drawable.ic_three_dots_white);
            }

            reloadPages();

            // Used by showShop and closeShopScreen to recolor the status bar while the shop covers
            // the pager.
            statusBarColorCallback = new StatusBarColorCallback() {
                @Override
                public void changeColor(int color) {
                    ClassRoomPagerActivity.this.setStatusBarColor(color);
                }
            };
        }
    }

    /**
     * The negative button only closes the dialogs, and the positive button starts leaveClassRoom.
     */
    private void showLeaveClassroomPopup() {
        simplePopupHelper.showWordInfoDialog(this, getResources().getString(
                R.string.leave_classroom_popup_title, classRoom.getName()),
                getResources().getString(R.string.leave_classroom_popup_description),
                getResources().getString(R.string.leave_classroom_popup_negative_button_label),
                getResources().getString(R.string.leave_classroom_popup_positive_button_label), 0,
              new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                     simplePopupHelper.closeDialogs();
                  }
              },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        leaveClassRoom();
                    }
                }, false, true);
    }

    /**
     * Runs off the main thread. On failure it hides the loading overlay, closes dialogs and hands
     * the error handler a retry that calls leaveClassRoom again. On success the chain continues
     * through getProfile, refreshLocalUser and finally doOnClassroomLeft.
     */
    @Background
    void leaveClassRoom() {
        showXLoading(200, 0.6F);
        // The student's external id is narrowed to int for this request.
        classRoomWebServerService.leaveClassByStudent((int) app.getStudent().getExternalId(), classRoom.getId(),
                app.getStudent().getToken(), new Callback<Student>() {
                    @Override
                    public void failure(RetrofitError e) {
                        hideXLoading();
                        simplePopupHelper.closeDialogs();
                        ClassRoomErrorHandler.handleError(e,
                                ClassRoomPagerActivity.this, () -> leaveClassRoom());
                    }

                    @Override
                    public void success(Student student, Response response) {
                        // Set before the profile refresh, so a missing-student event that arrives
                        // meanwhile finishes the activity quietly.
                        classroomLeftByUser = true;
                        getProfile(student);
                        // The island reload event fires right away and does not wait for the
                        // profile and user refresh to finish.
                        ServiceBus.triggerEvent(new ReloadIslandEvent());
                    }
                });
    }

    /**
     * Marked UiThread because it is reached from the deferred done callback in refreshLocalUser.
     * It announces the leave, closes any popup and finishes.
     */
    @UiThread
    void doOnClassroomLeft() {
        ServiceBus.triggerEvent(new ClassRoomJoinOrLeaveEvent(false, openedFromIsland, false));
        simplePopupHelper.closeDialogs();
        finish();
    }

    /**
     * Does nothing when there is no student, no classroom or no classroom id. On success it
     * replaces classRoom. For example, if the leaderboard was visible and is now hidden, the pages
     * are rebuilt without index 3. If visibility is unchanged and the league page is selected,
     * only the league is refetched.
     */
    @Background
    void getClassRoom() {
        if (app.getStudent() != null && classRoom != null && classRoom.getId() != null) {
            classRoomWebServerService.getClassById(app.getStudent().getExternalId(),
                    classRoom.getId(), new Callback<ClassRoomDTO>() {
                @Override
                public void success(ClassRoomDTO classRoom, Response response) {
                    ClassRoomPagerActivity.this.classRoom = classRoom;
                    if (classRoom.getSettings().isStudentCanSeeLeaderboard() != isLeaderboardShownPreviously) {
                        reloadPages();
                    } else {
                        // Checking pages.size() > 3 confirms that the league page exists before
                        // the adapter is asked for it.
                        if (selectedPage == LEAGUE_FRAGMENT_POSITION && pages.size() > LEAGUE_FRAGMENT_POSITION
                                && adapter.getItem(LEAGUE_FRAGMENT_POSITION) instanceof LeagueFragment) {
                            fetchLeague();
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    ClassRoomErrorHandler.handleError(error, ClassRoomPagerActivity.this, () -> getClassRoom());
                }
            });
        }
    }

    /**
     * Marked UiThread because getClassRoom calls it from a network callback and it touches views.
     */
    @UiThread
    void reloadPages() {
        if (!isFinishing()) {
            // The old page list is emptied before a new one is built and assigned.
            if (pages != null && !pages.isEmpty()) {
                pages.clear();
            }

            // Stores the visibility that getClassRoom compares against on its next refetch.
            isLeaderboardShownPreviously = classRoom.getSettings().isStudentCanSeeLeaderboard();
            FragmentPagerItems.Creator builder = FragmentPagerItems.with(this)
                    .add(getResources().getString(R.string.open_assignments), OpenAssignmentsFragment_.class)
                    .add(getResources().getString(R.string.closed_assignments), ClosedAssignmentsFragment_.class)
                    .add(getResources().getString(R.string.messages_fragment_title), ChatFragment.class);

            // The league page is appended only when students may see the leaderboard, which gives
            // four pages instead of three.
            if (classRoom.getSettings().isStudentCanSeeLeaderboard()) {
                builder.add(getResources().getString(R.string.leaderboard_fragment_title), LeagueFragment_.class);
            }

            pages = builder.create();

            // Creates a new adapter over the new pages. The pager is handed the adapter just
            // below, which is why the chat handlers must be passed again.
            populateViewPager();
            // With at most four pages, an offscreen limit of 4 keeps every other page retained
            // while one is shown.
            viewPager.setOffscreenPageLimit(4);
            viewPager.setSwipeAble(true);
            viewPager.setAdapter(adapter);
            // The chat fragment receives the picker and file-error handlers on every rebuild,
            // because each rebuild creates a new adapter. The pager builds its pages at its first
            // layout, so they are handed over once that has run.
            viewPager.post(() -> {
                if (adapter != null && pages.size() >= 2 && adapter.getPage(CHAT_FRAGMENT_POSITION) instanceof ChatFragment) {
                    ((ChatFragment) adapter.getPage(CHAT_FRAGMENT_POSITION))
                            .setInputHandlers(messageInputClickHandler, fileNotValidHandler);
                }
            });

            // The tab layout is rebound to the pager and its page listener set again on each
            // rebuild.
            smartTabLayout.setViewPager(viewPager);
            setOnPageChangedListenerForSmartTabLayout();

            // selectedPage may point past the new list. For example, with selectedPage 3 and only
            // three pages after the leaderboard is hidden, the current item is left unchanged.
            if (selectedPage < pages.size()) {
                viewPager.setCurrentItem(selectedPage);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Configures the chat SDK during creation, before the views and pages are set up.
        initChatSDK();

        // Requests the action-bar window feature, then hides the bar if one is present, leaving
        // titleBar as the visible toolbar.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    /**
     * Drops references to the title bar, the pages, the adapter and the chat handlers. Posted
     * callbacks that run later check viewPager or adapter for null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        titleBar = null;
        if (pages != null) {
            pages.clear();
            pages = null;
        }
        adapter = null;
        messageInputClickHandler = null;
        fileNotValidHandler = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isFinishing()) {
            // Acts on a missing-student event that was deferred while the activity was not
            // resumed.
            if (hasToFinishOnNextResume) {
                finish();
            }

            resumed = true;
            // Each resume toggles delayed dropdown notifications through the service bus.
            ServiceBus.triggerEvent(new TogglIsDropdownNotificationDelayed(true));
            // False on the first resume, because initialized is only set at the end of this
            // method. The refetch therefore starts from the second resume on.
            if (initialized) {
                getClassRoom();
                if (fromDktRedirect) {
                    setOpenAssignmentsInitializedAfterDktRedirect();
                    fromDktRedirect = false;
                }
            }

            if (showInterestSavedInfoBar) {
                if (notificationHelper != null) {
                    notificationHelper.clear();
                    try {
                        // Waits 400 ms after clearing existing notifications. The title resource
                        // holds HTML, which is converted to plain text for the info bar.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                notificationHelper.showInfoBar(ClassRoomPagerActivity.this,
                                        new NotificationDTO(NotificationType.CLASSROOM_INTERESTS_SAVED, "ic_notification_pipe_blue_bg",
                                                getHtmlText(getResources().getString(R.string.popup_topic_saved_title)).toString(),
                                                getResources().getString(R.string.popup_topic_saved_description)));
                        }, 400);
                    } catch (Exception ex) {
                        // A failure while posting the info bar is printed and does not stop the
                        // resume.
                        ex.printStackTrace();
                    }
                }
                showInterestSavedInfoBar = false;
            }
            // Set only here, after the first full non-finishing resume.
            initialized = true;
        }

        // Fired on every resume, including when the activity is finishing.
        ServiceBus.triggerEvent(new ClassroomPagerActivityResumedEvent());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any open popup when the activity stops, so dialogs do not stay attached while it
        // is hidden.
        simplePopupHelper.closeDialogs();
    }

    @Override
    protected void onPause() {
        // The keyboard is hidden before the superclass pause runs.
        KeyboardManager.hideKeyboardFromActivity(this);
        super.onPause();

        resumed = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 132: classroom settings, 124: interest list
        if (requestCode == ClassRoomSettingsActivity.CLASSROOM_SETTINGS_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            finish();
        }

        if (requestCode == InterestListActivity.CLASSROOM_INTEREST_LIST_ACTIVITY_REQUEST_CODE && resultCode == RESULT_CANCELED) {
            finish();
        }

        // 172: image captured with the camera
        if (requestCode == 172 && resultCode == RESULT_OK) {
            // The captured image is read from the SharedUri singleton, so the result data is not
            // used.
            doOnImageCaptured(resultCode, data);
        }

        // Collects the Uri of each ClipData item, then adds getData when it is not already in the
        // list. For example, a two-item selection whose getData equals the first item yields two
        // Uris.
        if (requestCode == 301 && resultCode == RESULT_OK) {
            ClipData clipData = data.getClipData();
            Uri photoUri = data.getData();
            ArrayList<Uri> imageList = new ArrayList<>();

            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    Uri uri = item.getUri();
                    imageList.add(clipData.getItemAt(i).getUri());
                }
            }

            if (photoUri != null && !imageList.contains(photoUri)) {
                imageList.add(photoUri);
            }

            doOnFilePicked(imageList);
        }

        // Unlike the branch above, null ClipData Uris are skipped. The list goes to every
        // ChatFragment the fragment manager holds, and only when it is non-empty.
        if (requestCode == 300 && resultCode == RESULT_OK) {
            ClipData clipData = data.getClipData();
            Uri fileUri = data.getData();
            List<Uri> imageList = new ArrayList<>();

            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    if (clipData.getItemAt(i).getUri() != null) {
                        imageList.add(clipData.getItemAt(i).getUri());
                    }
                }
            }

            if (fileUri != null && !imageList.contains(fileUri)) {
                imageList.add(fileUri);
            }

            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof ChatFragment) {
                    if (!imageList.isEmpty()) {
                        ((ChatFragment) fragment).onFilesAttached(imageList);
                    }
                }
            }
        }

        // The superclass handler runs after the activity's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Forwards the capture only when the chat page exists at its index and the adapter is set.
     */
    private void doOnImageCaptured(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (pages.size() >= 2 && adapter != null && adapter.getItem(CHAT_FRAGMENT_POSITION) instanceof ChatFragment) {
                ((ChatFragment) adapter.getPage(CHAT_FRAGMENT_POSITION)).onImageCaptured(SharedUri.instance.getUri());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The superclass handler runs first. Each chat action below proceeds only when every
        // requested permission was granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 172: camera, 171: gallery, 173: files
        if (requestCode == 172 && areAllPermissionsAccepted(grantResults)) {
            doOnCameraPermissionAccepted();
        }

        if (requestCode == 171 && areAllPermissionsAccepted(grantResults)) {
            doOnGalleryPermissionAccepted();
        }

        if (requestCode == 173 && areAllPermissionsAccepted(grantResults)) {
            doOnFilesPermissionAccepted();
        }
    }

    /**
     * Runs after camera permission is granted and opens the camera on the chat page.
     */
    private void doOnCameraPermissionAccepted() {
        if (pages.size() >= 2 && adapter.getItem(CHAT_FRAGMENT_POSITION) instanceof ChatFragment) {
            ((ChatFragment) adapter.getPage(CHAT_FRAGMENT_POSITION)).openCamera();
        }
    }

    /**
     * Runs after gallery permission is granted and opens the gallery on the chat page.
     */
    private void doOnGalleryPermissionAccepted() {
        if (pages.size() >= 2 && adapter.getItem(CHAT_FRAGMENT_POSITION) instanceof ChatFragment) {
            ((ChatFragment) adapter.getPage(CHAT_FRAGMENT_POSITION)).openGallery();
        }
    }

    /**
     * Runs after file permission is granted and opens the file manager on the chat page.
     */
    private void doOnFilesPermissionAccepted() {
        if (pages.size() >= 2 && adapter.getItem(CHAT_FRAGMENT_POSITION) instanceof ChatFragment) {
            ((ChatFragment) adapter.getPage(CHAT_FRAGMENT_POSITION)).openFileManager();
        }
    }

    /**
     * Passes the Uris collected in onActivityResult to the chat page.
     */
    private void doOnFilePicked(List<Uri> filePath) {
        if (pages.size() >= 2 && adapter.getItem(CHAT_FRAGMENT_POSITION) instanceof ChatFragment) {
            ((ChatFragment) adapter.getPage(CHAT_FRAGMENT_POSITION)).onFilesPicked(filePath);
        }
    }

    @Override
    public void showShop() {
        // The shopScreenActive check keeps the shop from being shown twice. The status bar takes
        // the shop's background color while the shop is open.
        if (getShop() != null && !shopScreenActive) {
            shopScreenActive = true;
            getShop().showShopScreen(shopContainer);
            if (statusBarColorCallback != null) {
                statusBarColorCallback.changeColor(R.color.shop_bg_start_color);
            }
        }
    }

    /**
     * Only page 0 is marked initialized. Any exception from the adapter or fragment is printed and
     * ignored.
     */
    protected void setOpenAssignmentsInitializedAfterDktRedirect() {
        try {
            if (adapter.getPage(0) instanceof AssignmentListFragment) {
                AssignmentListFragment fragment = (AssignmentListFragment) adapter.getPage(0);
                fragment.setInitialized();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Restores the pager's status bar color and turns off back-press handling. shopClosed is
     * passed as the callback for hideShopScreen.
     */
    @Override
    protected void closeShopScreen() {
        if (statusBarColorCallback != null) {
            statusBarColorCallback.changeColor(R.color.ux_general_blue);
        }
        backPressEnabled = false;
        getShop().hideShopScreen(shopContainer, () -> shopClosed());
    }

    /**
     * A missing student and a student not found in the class are handled the same way.
     */
    @Override
    @Subscribe
    public void onStudentNotFoundEvent(StudentNotFoundEvent event) {
        doOnStudentNotFound();
    }

    @Subscribe
    public void onStudentNotFoundInClassEvent(StudentNotFoundInClassEvent event) {
        doOnStudentNotFound();
    }

    /**
     * When resumed, a user who has already left the classroom just finishes. Otherwise a timeout
     * dialog is shown, and its button fires a leave event and finishes. When not resumed, the
     * finish is deferred to the next onResume.
     */
    private void doOnStudentNotFound() {
        if (resumed) {
            if (classroomLeftByUser) {
                finish();
            } else {
                simplePopupHelper.showWordInfoDialog(this,
                        getResources().getString(R.string.popup_classroom_service_timeout_title),
                        getResources().getString(R.string.popup_classroom_service_timeout_description),
                        getResources().getString(R.string.popup_classroom_service_timeout_button_label),
                        null, 0, view -> {
                            ServiceBus.triggerEvent(new ClassRoomJoinOrLeaveEvent(false, openedFromIsland, false));
                            simplePopupHelper.closeDialogs();
                            finish();
                        }, null, false);
            }
        } else {
            hasToFinishOnNextResume = true;
        }
    }

    @Subscribe
    public void onProSubscriptionEvent(ProSubscriptionEvent event) {
        // A change in subscription refreshes both assignment lists, since their content can depend
        // on it.
        refreshAssignmentFragment();
    }

    @Subscribe
    public void onInterestsSavedEvent(InterestsSavedEvent event) {
        // Only records the event; the info bar is shown on the next resume.
        showInterestSavedInfoBar = true;
    }

    /**
     * Clears the stuck-in-class setting before finishing, and does not call finish again if the
     * activity is already finishing.
     */
    void navigateBack() {
        if (app.getSettings().isStuckInClass()) {
            app.getSettings().clearStuckInClass();
        }

        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * An empty result array counts as not accepted. For example, {GRANTED, DENIED} gives false at
     * the second entry, and {GRANTED} gives true.
     */
    private boolean areAllPermissionsAccepted(int[] grantResults) {
        if (grantResults.length < 1) {
            return false;
        }

        boolean result = true;
        for (final int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Given to the chat page. It opens a source picker whose choice is turned into gallery, camera
     * or file-manager actions on the chat page. A source code outside the three constants is
     * ignored.
     */
    private void initializeMessageInputClickHandler() {
        messageInputClickHandler = () -> {
            simplePopupHelper.showSelectProfileImagePopup(ClassRoomPagerActivity.this, source -> {
                if (pages.size() >= 2 && adapter.getItem(CHAT_FRAGMENT_POSITION) instanceof ChatFragment) {

                    switch (source) {
                        case FILE_SOURCE_GALLERY:
                            ((ChatFragment) adapter.getPage(CHAT_FRAGMENT_POSITION)).openGallery();
                            break;
                        case FILE_SOURCE_CAMERA:
                            ((ChatFragment) adapter.getPage(CHAT_FRAGMENT_POSITION)).openCamera();
                            break;
                        case FILE_SOURCE_FILE_MANAGER:
                            ((ChatFragment) adapter.getPage(CHAT_FRAGMENT_POSITION)).openFileManager();
                            break;
                    }
                }
            }, getResources().getString(R.string.chat_select_file_source_popup_title));
        };
    }

    /**
     * A new adapter is built on the current fragment manager for each rebuild.
     */
    private void populateViewPager() {
        adapter = new ClassRoomPagerAdapter(getSupportFragmentManager(), pages);
    }

    @Override
    public void onBackPressed() {
        // On the chat page, the keyboard is hidden first and the decision waits 500 ms. It then
        // either closes the shop, if shown and back-press handling is on, or navigates back. Other
        // pages navigate back immediately.
        if (selectedPage == 2) {
            KeyboardManager.hideKeyboardFromActivity(this);
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (shopIsOnScreen() && backPressEnabled) {
                    closeShopScreen();
                    setStatusBarColor(R.color.ux_general_blue);
                } else {
                    navigateBack();
                }
            }, KEYBOARD_HIDE_TIMEOUT);
        } else {
            navigateBack();
        }
    }

    /**
     * Falls back to the English language code when there is no classroom or its learned language
     * is null or empty.
     */
    public String getClassLanguageCode() {
        if (classRoom != null && classRoom.getLearnedLanguage() != null &&
                !classRoom.getLearnedLanguage().isEmpty()) {
            return classRoom.getLearnedLanguage();
        }

        return SelectableLanguageRes.ENGLISH.getLanguageCode();
    }

    /**
     * Returns FALSE when there is no classroom, without reading settings.
     */
    public Boolean isShowClassMatesResults() {
        if (classRoom != null) {
            return classRoom.getSettings().isStudentCanSeeEachOtherResults();
        }

        return Boolean.FALSE;
    }

    /**
     * Like the two getters below, this reads classRoom directly and needs it to be non-null.
     */
    public String getTeacherImageUrl() {
        return classRoom.getTeacher().getProfileImageUrl();
    }

    public String getClassId() {
        return classRoom.getId();
    }

    public String getClassroomCode() {
        return classRoom.getCode();
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, on every path, uses the fade transition.
        overridePendingTransition(R.anim.skills_fade_in, R.anim.skills_fade_out);
    }

    /**
     * The handler shows its dialog only while the activity is started and no such dialog is open.
     * The dialog's button closes it and allows the next one.
     */
    private void initFileValidationErrorHandler() {
        fileNotValidHandler = () -> {
            if (started && !isFileValidationDialogVisible) {
                isFileValidationDialogVisible = true;
                simplePopupHelper.showWordInfoDialog(ClassRoomPagerActivity.this,
                        getResources().getString(R.string.popup_file_not_supported_title),
                        getResources().getString(R.string.popup_file_not_supported_description),
                        getResources().getString(R.string.popup_file_not_supported_button_label),
                        null, 0, view -> {
                            simplePopupHelper.closeDialogs();
                            isFileValidationDialogVisible = false;
                        }, null, false);
            }
        };
    }

    private void setOnPageChangedListenerForSmartTabLayout() {
        // Replaced on each reloadPages along with the tab binding.
        smartTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d("TAG", "onPageScrolled: ");
            }

            @Override
            public void onPageSelected(int position) {
                // Leaving chat hides the keyboard, tells the chat page it was deselected, and
                // refreshes whichever assignment list was selected. Selecting chat tells the chat
                // page it was selected.
                if (position != 2) {
                    KeyboardManager.hideKeyboardFromActivity(ClassRoomPagerActivity.this);
                    if (pages.size() >= 2 && adapter.getPage(CHAT_FRAGMENT_POSITION) instanceof ChatFragment) {
                        ((ChatFragment) adapter.getPage(CHAT_FRAGMENT_POSITION)).onChatPageDeselected();
                    }

                    if (position == OPEN_ASSIGNMENTS_FRAGMENT_POSITION && pages.size() >= 2 &&
                            adapter.getPage(OPEN_ASSIGNMENTS_FRAGMENT_POSITION) instanceof AssignmentListFragment) {
                        ((AssignmentListFragment) adapter.getPage(OPEN_ASSIGNMENTS_FRAGMENT_POSITION)).refreshUi();
                    }

                    if (position == CLOSED_ASSIGNMENTS_FRAGMENT_POSITION && pages.size() > 1 &&
                            adapter.getPage(CLOSED_ASSIGNMENTS_FRAGMENT_POSITION) instanceof AssignmentListFragment) {
                        ((AssignmentListFragment) adapter.getPage(CLOSED_ASSIGNMENTS_FRAGMENT_POSITION)).refreshUi();
                    }
                } else {
                    if (pages.size() >= 2 && adapter.getPage(CHAT_FRAGMENT_POSITION) instanceof ChatFragment) {
                        ((ChatFragment) adapter.getPage(CHAT_FRAGMENT_POSITION)).onChatPageSelected();
                    }
                }

                // After 400 ms, the null checks guard against the activity having been destroyed.
                // selectedPage is updated only then. The league is fetched on the first visit to
                // its tab, and only if it was never bound and no fetch is in flight.
                new Handler().postDelayed(() -> {
                    if (viewPager == null || adapter == null) {
                        return;
                    }

                    selectedPage = position;
                    if (position == LEAGUE_FRAGMENT_POSITION && !isLeagueFirstBinded && !isLeagueSelected) {
                        isLeagueSelected = true;
                        fetchLeague();
                    }
                }, 400);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("TAG", "onPageScrollStateChanged: ");
            }
        });
    }

    /**
     * Runs off the main thread. Failure clears the in-flight flag and shows an error built from
     * the cause, with a retry that fetches again. Success marks the league as bound and rebinds
     * page 3 through the pager's current adapter.
     */
    @Background
    public void fetchLeague() {
        webServerService.getLeagueForClassroom(classRoom.getCode(), new Callback<LeagueDTO>() {
            @Override
            public void failure(RetrofitError retrofitError) {
                isLeagueSelected = false;
                String erroBody = "";
                if (retrofitError != null && retrofitError.getCause() != null) {
                    erroBody = retrofitError.getCause().toString();
                }
                handleError(new DialogMessage(erroBody, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        fetchLeague();
                    }
                }));
            }

            @Override
            public void success(LeagueDTO leagueDTO, Response response) {
                isLeagueFirstBinded = true;
                isLeagueSelected = false;
                LeagueFragment fragment = (LeagueFragment) ((FragmentPagerItemAdapter) viewPager.getAdapter()).getPage(LEAGUE_FRAGMENT_POSITION);
                fragment.clearAndRebindUi(leagueDTO);
            }
        });
    }

    public RelativeLayout getShopContainer() {
        return shopContainer;
    }

    /**
     * Runs only when the activity is not finishing and the timer applies. The timer instance is
     * obtained once and then reused.
     */
    public void startLookingForAvailableTimeIfRequired() {
        if (!isFinishing() && lessonTimerAvailable()) {
            if (lessonTimer == null) {
                lessonTimer = LessonTimer_.getInstance_(this);
            }
            startLookingForAvailableTime();
        }
    }

    public void stopLookingForAvailableTimeIfRequired() {
        if (lessonTimerAvailable() && lessonTimer != null) {
            lessonTimer.stopLookingForRestartTimer();
        }
    }

    /**
     * Applies only when there is a lessons time limit and a user who is not pro.
     */
    private boolean lessonTimerAvailable() {
        return hasTimeInLessonsLimit() && app.getUser_2() != null && !app.getUser_2().isPro();
    }

    /**
     * Only onSessionRestarted acts, and the other callbacks are empty. After a 200 ms delay it
     * refreshes the assignment lists, checking again that the activity is not finishing.
     */
    private void startLookingForAvailableTime() {
        if (!isFinishing()) {
            LessonTimer.LessonTimerCallback restartListener = new LessonTimer.LessonTimerCallback() {
                @Override
                public void provideInitialAvailableTime(String timeInterval) {
                }

                @Override
                public void onSessionRestarted() {
                    if (!isFinishing()) {
                        new Handler().postDelayed(() -> {
                            if (!isFinishing()) {
                                refreshAssignmentFragment();
                            }
                        }, 200);
                    }
                }

                @Override
                public void onAvailableTimeTick(String timeInterval) {
                }

                @Override
                public void onRemainingTimeUntilSessionRestartTick(String timeInterval) {
                }
            };

            lessonTimer.startLookingForRestartTimer(restartListener, "assignment_list");
        }
    }

    /**
     * Refreshes both assignment lists, but only while started, when both pages exist and an
     * adapter is set.
     */
    private void refreshAssignmentFragment() {
        if (isStarted() && pages.size() > 1 && adapter != null) {
            if (adapter.getPage(OPEN_ASSIGNMENTS_FRAGMENT_POSITION) instanceof AssignmentListFragment &&
                    adapter.getPage(CLOSED_ASSIGNMENTS_FRAGMENT_POSITION) instanceof AssignmentListFragment) {
                ((AssignmentListFragment) adapter.getPage(OPEN_ASSIGNMENTS_FRAGMENT_POSITION)).refreshUi();
                ((AssignmentListFragment) adapter.getPage(CLOSED_ASSIGNMENTS_FRAGMENT_POSITION)).refreshUi();
            }
        }
    }

    /**
     * Configures the shared ChatSdk instance with the app name and file provider authority. For
     * classroom or Nexus members, it also chooses endpoints based on isNexusMember, sets list
     * styles and the access token, and sets the room id when the classroom has one.
     */
    private void initChatSDK() {
        ChatSdk chatSDk = ChatSdk.INSTANCE;
        chatSDk.init(getApplication(), getResources().getString(R.string.app_name));
        chatSDk.setFileProviderAuthority("com.application.xeropan.fileprovider");

        if (app.getUser_2() != null && app.getUser_2().isClassroomOrNexusMember()) {
            if (app.getUser_2().isNexusMember()) {
                chatSDk.setApiAddress("https://chat-api.partner.example");
                chatSDk.setSocketAddress("https://chat-socket.partner.example");
            } else {
                chatSDk.setApiAddress(XeropanApplication.CLASSROOM_CHAT_API_ADDRESS);
                chatSDk.setSocketAddress(XeropanApplication.CLASSROOM_CHAT_SOCKET_ADDRESS);
            }

            chatSDk.setListEmptyTextStyle(R.style.AssignmentListEmptyText);
            chatSDk.setSectionEmptyTextStyle(R.style.AssignmentSectionEmptyText);
            chatSDk.setAccessToken(app.getAccessToken());

            if (classRoom.getChatRoomId() != null) {
                chatSDk.setChatRoomId(classRoom.getChatRoomId());
            }
        }
    }

    /**
     * Returns null when there is no adapter or selectedPage is negative.
     */
    public Fragment getSelectedPage() {
        if (adapter != null && selectedPage >= 0) {
            return adapter.getPage(selectedPage);
        }

        return null;
    }

    /**
     * Uses the legacy mode flag from API 24 on, and the single-argument form on older versions.
     */
    private Spanned getHtmlText(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(text);
        }
    }

    /**
     * The student parameter is used only for the retry. A valid profile continues to
     * refreshLocalUser. A null or invalid profile ends the chain without closing the screen.
     */
    @Background
    public void getProfile(Student student) {
        webServerService.getProfileWithScopes(ProfileScopes.getForSimpleUser(), new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profileDTO, Response response) {
                if (profileDTO != null && profileDTO.isValid()) {
                    refreshLocalUser();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                String erroBody = "";
                if (retrofitError != null && retrofitError.getCause() != null) {
                    erroBody = retrofitError.getCause().toString();
                }
                handleError(new DialogMessage(erroBody, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        getProfile(student);
                    }
                }));
            }
        });
    }

    /**
     * Waits for the sales flow user refresh. On success the classroom-left steps run. On failure
     * an error dialog is shown, whose retry runs again only if the activity is not finishing.
     */
    private void refreshLocalUser() {
        new DefaultDeferredManager()
                .when(salesFlowManager.refreshUser())
                .done(dto -> {
                    doOnClassroomLeft();
                })
                .fail(error -> {
                    String errorMessage = "";
                    if (error != null && error.getCause() != null) {
                        errorMessage = error.getCause().toString();
                    }
                    String finalErrorMessage = errorMessage;
                    handleError(new DialogMessage(finalErrorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                        @Override public void onRetry() {
                            if (!isFinishing()) {
                                refreshLocalUser();
                            }
                        }
                    }));
                });
    }
}
