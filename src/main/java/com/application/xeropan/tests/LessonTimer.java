/*
 * Keeps one app-wide countdown that limits time spent in lessons and, once that time runs out,
 * counts down until the session restarts. Timer figures come from LessonTimerStatistics, read
 * first from the user's AB info and then replaced by each successful syncTimer response. The
 * public start methods decide whether to sync first, then run startTimer in BLOCK mode for
 * available lesson time or UNBLOCK mode for time until restart. Each tick pushes a formatted
 * string to every registered LessonTimerCallback, and a finished countdown syncs burned time with
 * the server before BLOCK hands over to UNBLOCK. The timer, burned time, cached statistics and
 * listeners are shared state that dispose resets.
 */
package com.application.xeropan.tests;

import android.os.CountDownTimer;
import android.util.Log;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.event.TimerDTO;
import com.application.xeropan.models.dto.LessonTimerStatistics;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.presentation.SimpleSuccessCallback;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EBean(scope = EBean.Scope.Singleton)
public class LessonTimer {

    public static final int MAX_RETRY_COUNT = 2;

    /**
     * Sentinel passed as burned time when no usage is reported; syncTimer skips rounding for it
     * and sends it unchanged.
     */
    private static final int DOES_NOT_MATTER = -1;

    @App
    protected XeropanApplication app;

    @Bean
    protected WebServerService webServerService;

    /**
     * Listeners keyed by the caller's id, so registering again with the same id replaces the
     * earlier listener.
     */
    private HashMap<String, LessonTimerCallback> callbacks = new HashMap<>();
    private CountDownTimer countDownTimer;
    private LessonTimerStatistics lessonTimerStatistics;
    /**
     * Milliseconds used in the current BLOCK countdown, recomputed on each tick and reset to zero
     * after a sync.
     */
    private long burnedTime;
    /**
     * False until the first needSyncTimer call, and set back to false by dispose or by a failed or
     * empty sync, which forces the next check to request a sync.
     */
    private boolean initialized;
    /**
     * Mode of the most recently started countdown; it stays set after that countdown ends.
     */
    private Mode mode;

    /**
     * Returns the server-provided available lesson time, or 0 without statistics, which keeps
     * startTimerForTimeInLessons from starting a countdown.
     */
    private long calculateAvailableTime() {
        if (getTimerStatistics() != null) {
            return getTimerStatistics().getAvailableTime();
        } else {
            return 0L;
        }
    }

    /**
     * Returns the server countdown until restart, or 0 without statistics, in which case
     * startTimerForRestartSession starts no timer.
     */
    private long calculateRemainingTimeUntilRestart() {
        if (getTimerStatistics() != null) {
            return getTimerStatistics().getCountDown();
        } else {
            return 0L;
        }

    }

    /**
     * Current time in epoch milliseconds, compared with the statistics end date in needSyncTimer.
     */
    private long getCurrentTime() {
        return Calendar.getInstance(TimeZone.getTimeZone("Europe/Budapest")).getTimeInMillis();
    }

    /**
     * Converts milliseconds to whole seconds and splits them; 3,725,000 ms is 3725 s, giving 1
     * hour, 62 - 60 = 2 minutes and 3725 - 62 * 60 = 5 seconds. BLOCK text receives only minutes
     * and seconds, UNBLOCK text receives all three.
     */
    private String getFormattedRemainingTime(long remainingTime, Mode mode) {
        long hours = TimeUnit.SECONDS.toHours(remainingTime / 1000);

        long minutes =
            TimeUnit.SECONDS.toMinutes(remainingTime / 1000) - TimeUnit.SECONDS
                .toHours(remainingTime / 1000) * 60;

        long seconds;
        String remainingAvailableTimeFormatted;

        if (mode.equals(Mode.BLOCK)) {
            seconds =
                TimeUnit.SECONDS.toSeconds(remainingTime / 1000)
                    - TimeUnit.SECONDS.toMinutes(remainingTime / 1000) * 60;
            remainingAvailableTimeFormatted =
                app.getResources()
                    .getString(R.string.remaining_time_until_block, minutes, seconds);
        } else {
            seconds =
                TimeUnit.SECONDS.toSeconds(remainingTime / 1000)
                    - TimeUnit.SECONDS.toMinutes(remainingTime / 1000) * 60;
            remainingAvailableTimeFormatted =
                app.getResources()
                    .getString(R.string.remaining_time_until_unblock, hours, minutes, seconds);
        }

        return remainingAvailableTimeFormatted;
    }

    /**
     * Lazily caches statistics from the user's AB info the first time they exist; afterwards the
     * cached value is returned until syncTimer replaces it or dispose clears it.
     */
    private LessonTimerStatistics getTimerStatistics() {
        if (lessonTimerStatistics == null && app.getUser_2() != null
            && app.getUser_2().getAbInfo() != null) {
            lessonTimerStatistics = app.getUser_2().getAbInfo().getTimerStatistics();
        }
        return lessonTimerStatistics;
    }

    /**
     * Cancels any running countdown first so only one instance ticks, then ticks once per second
     * over the given milliseconds.
     */
    private void startTimer(long time, final Mode mode) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        this.mode = mode;

        countDownTimer = new CountDownTimer(time, 1000) {
            @Override public void onTick(long remainingTime) {
                String remainingTimeFormatted = getFormattedRemainingTime(remainingTime, mode);

                switch (mode) {
                    case BLOCK:
                        // Example: 600,000 ms available with 540,000 ms remaining gives 60,000 ms
                        // burned, the figure stopTimeInLessons later reports.
                        burnedTime = calculateAvailableTime() - remainingTime;
                        for (HashMap.Entry<String, LessonTimerCallback> entry : callbacks
                            .entrySet()) {
                            entry.getValue().onAvailableTimeTick(remainingTimeFormatted);
                        }

                        Log.d("MY_TIMER-->",
                            "onTick: Available time to solve lessons: "
                                + remainingTimeFormatted);
                        break;

                    case UNBLOCK:
                        // Restart ticks reach listeners only while no lesson time is left.
                        if (!hasTimeToSolveLessons()) {
                            for (HashMap.Entry<String, LessonTimerCallback> entry : callbacks
                                .entrySet()) {
                                entry.getValue()
                                    .onRemainingTimeUntilSessionRestartTick(
                                        remainingTimeFormatted);
                            }
                        }

                        Log.d("MY_TIMER-->",
                            "onTick: Time until session restart: " + remainingTimeFormatted);
                        break;
                }
            }

            @Override public void onFinish() {

                if (mode != null) {
                    Log.d("MY_TIMER-->", "Timer onFinish called");
                    switch (mode) {
                        case BLOCK:
                            Log.d("MY_TIMER-->",
                                "call syncTimer from BLOCK_LESSONS");
                            if (callbacks != null) {
                                for (HashMap.Entry<String, LessonTimerCallback> entry : callbacks
                                    .entrySet()) {
                                    entry.getValue().onAvailableTimeTick(
                                        app.getResources().getString(R.string.run_out_time));
                                }
                            }

                            // When the countdown runs out, the full available time is reported as
                            // burned if the statistics hold a positive value; otherwise the last
                            // tick's figure is used.
                            long correctedBurnedTime = burnedTime;
                            if (getTimerStatistics() != null
                                && getTimerStatistics().getAvailableTime() > 0L) {
                                correctedBurnedTime = getTimerStatistics().getAvailableTime();
                            }
                            // After the server accepts the burned time, the cleared timer hands
                            // over to the restart countdown through
                            // startLookingForEndDateInLesson.
                            syncTimer(false, correctedBurnedTime, () -> {
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                }
                                countDownTimer = null;
                                burnedTime = 0;
                                startLookingForEndDateInLesson();
                            });
                            break;

                        case UNBLOCK:
                            Log.d("MY_TIMER-->",
                                "call syncTimer from RESTART_SESSION");
                            // The restart sync reports no burned time; on success listeners learn
                            // the session restarted and the timer is cleared so a new BLOCK run
                            // can start.
                            syncTimer(false, DOES_NOT_MATTER, () -> {
                                if (callbacks != null) {
                                    for (HashMap.Entry<String, LessonTimerCallback> entry : callbacks
                                        .entrySet()) {
                                        entry.getValue().onSessionRestarted();
                                    }

                                    if (countDownTimer != null) {
                                        countDownTimer.cancel();
                                    }

                                    countDownTimer = null;
                                    burnedTime = 0;
                                }
                            });
                            break;
                    }

                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Gives every listener the formatted available time, then runs UNBLOCK only when the
     * statistics still count down to a restart.
     */
    private void startTimerForRestartSession() {
        if (callbacks != null) {
            for (HashMap.Entry<String, LessonTimerCallback> entry : callbacks.entrySet()) {
                entry.getValue().provideInitialAvailableTime(getFormattedAvailableTime());
            }
        }

        long remainingTime = calculateRemainingTimeUntilRestart();
        if (remainingTime > 0) {
            //start session timer
            Log.d("MY_TIMER-->",
                "Start RESTART timer. Remaining time: " + remainingTime);
            startTimer(remainingTime, Mode.UNBLOCK);
        }
    }

    /**
     * Setting the session-started flag lets needSyncTimer later detect that the end date has
     * passed.
     */
    private void startTimerForTimeInLessons() {
        long remainingTime = calculateAvailableTime();
        if (remainingTime > 0) {
            //start session timer
            app.getSettings().setLessonTimerSessionStarted(true);
            startTimer(remainingTime, Mode.BLOCK);
        }
        Log.d("MY_TIMER-->",
            "startTimeInLessons called. Available time: " + remainingTime);
    }

    /**
     * Null callbacks are ignored, so startLookingForEndDateInLesson registers nothing.
     */
    public void addLessonTimerCallback(LessonTimerCallback callback, String id) {
        if (callbacks != null && callback != null) {
            callbacks.put(id, callback);
        }
    }

    /**
     * With syncNeeded the countdown is cancelled and its burned time sent before being zeroed;
     * listeners are removed in both cases, so with syncNeeded false a running timer keeps ticking
     * with nobody notified.
     */
    public void clearTimer(boolean syncNeeded) {
        Log.d("MY_TIMER-->", "clearTimer called. Need sync: " + syncNeeded);

        if (syncNeeded) {
            Log.d("MY_TIMER-->", "call syncTimer from clear");
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = null;

            syncTimer(false, burnedTime, () -> {
                burnedTime = 0;
            });
        }

        callbacks.clear();
    }

    /**
     * Resets all shared state; because initialized becomes false, the next needSyncTimer returns
     * true and forces a fresh sync.
     */
    public void dispose() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;

        callbacks.clear();
        burnedTime = 0;
        initialized = false;
        lessonTimerStatistics = null;
    }

    /**
     * Formats the whole available time in BLOCK style, used as the starting value listeners
     * receive.
     */
    public String getFormattedAvailableTime() {
        return getFormattedRemainingTime(calculateAvailableTime(), Mode.BLOCK);
    }

    /**
     * Returns true on the first check after start, dispose or a failed sync, when the end date is
     * 0, or when the end date is past while a lesson session was started, clearing that flag so
     * this case fires once. Without statistics it returns false.
     */
    public boolean needSyncTimer() {
        Log.d("MY_TIMER-->", "needSyncTimer called");
        if (getTimerStatistics() != null) {
            if (!initialized) {
                initialized = true;
                return true;
            }
            if (getTimerStatistics().getEndDate() == 0) {
                return true;
            }
            if (getTimerStatistics().getEndDate() < getCurrentTime() && app.getSettings()
                .getLessonTimerSessionStarted()) {
                app.getSettings().setLessonTimerSessionStarted(false);
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Registers the listener, then either starts the restart countdown, syncing first when
     * needSyncTimer asks for it, or, if a countdown already runs, only sends the new listener the
     * initial available time.
     */
    public void startLookingForRestartTimer(LessonTimerCallback callback, String id) {
        addLessonTimerCallback(callback, id);
        Log.d("MY_TIMER-->", "startLookingForRestartTimer called");

        if (countDownTimer == null) {
            if (needSyncTimer()) {
                Log.d("MY_TIMER-->", "syncTimer called from startLookingForRestartTimer");
                syncTimer(false, DOES_NOT_MATTER, () -> {
                    startTimerForRestartSession();
                });
            } else {
                startTimerForRestartSession();
            }
        } else {
            if (callback != null) {
                callback.provideInitialAvailableTime(getFormattedAvailableTime());
            }

            Log.d("MY_TIMER-->", "startLookingForRestartTimer: timer ticking already");
        }
    }

    /**
     * Syncs with initNewSession set when needed and starts BLOCK afterwards; otherwise starts
     * BLOCK only when no countdown exists or the running one is UNBLOCK, so re-entering a lesson
     * does not restart a running BLOCK countdown.
     */
    public void startTimeInLessons(LessonTimerCallback callback, String id) {
        addLessonTimerCallback(callback, id);
        Log.d("MY_TIMER-->", "startTimeInLessons called");

        if (needSyncTimer()) {
            Log.d("MY_TIMER-->", "syncTimer called from startTimeInLessons");
            syncTimer(true, DOES_NOT_MATTER, () -> {
                startTimerForTimeInLessons();
            });
        } else if (countDownTimer == null || mode != Mode.BLOCK) {
            startTimerForTimeInLessons();
        }
    }

    /**
     * Only drops listeners; the countdown itself is not cancelled.
     */
    public void stopLookingForRestartTimer() {
        Log.d("MY_TIMER-->", "stopLookingForRestartTimer called");
        clearTimer(false);
    }

    /**
     * Only a running BLOCK countdown is stopped, which reports its burned time; UNBLOCK countdowns
     * are left running.
     */
    public void stopTimeInLessons() {
        Log.d("MY_TIMER-->", "stopTimeInLessons called");
        if (countDownTimer != null && mode == Mode.BLOCK) {
            Log.d("MY_TIMER-->", "clearTimer called from stopTimeInLessons");
            clearTimer(true);
        }
    }

    /**
     * Sends burned time to the server and stores the returned statistics in both the cache and the
     * user's AB info before running the success callback.
     */
    @Background
    protected void syncTimer(final boolean initNewSession, final long burnedTime,
        final SimpleSuccessCallback simpleSuccessCallback) {
        Log.d("MY_TIMER-->", "------SYNC TIMER CALLED -------. Burned time: "
            + burnedTime);

        // Round up to the next whole second
        long correctedBurnedTime = burnedTime;
        // Example: 59,400 ms becomes 60,400 / 1000 = 60 whole seconds, so 60,000 ms; an exact
        // 60,000 becomes 61,000.
        if (correctedBurnedTime != DOES_NOT_MATTER) {
            correctedBurnedTime =
                ((correctedBurnedTime + 1000L) / 1000L)
                    * 1000L;
        }

        Log.d("MY_TIMER-->", "Burned time corrected: " + correctedBurnedTime);

        webServerService
            .syncTimer(initNewSession, correctedBurnedTime, new Callback<TimerDTO>() {
                @Override public void success(TimerDTO timerDTO, Response response) {
                    if (timerDTO != null && timerDTO.getResponse() != null
                        && timerDTO.getResponse().getLessonTimerStatistics() != null) {
                        lessonTimerStatistics =
                            timerDTO.getResponse().getLessonTimerStatistics();

                        app.getUser_2().getAbInfo().setTimerStatistics(lessonTimerStatistics);

                        Log.d("MY_TIMER-->", "syncTimer new available time: "
                            + lessonTimerStatistics.getAvailableTime());
                        Log.d("MY_TIMER-->", "syncTimer new end date time: "
                            + lessonTimerStatistics.getEndDate());
                        Log.d("MY_TIMER-->", "syncTimer new count down: "
                            + lessonTimerStatistics.getCountDown());

                        if (simpleSuccessCallback != null) {
                            simpleSuccessCallback.success();
                        }
                    } else {
                        // A response without statistics is handled like a failure: the timer is
                        // dropped and initialized reset so the next needSyncTimer syncs again, and
                        // the success callback is not run.
                        initialized = false;
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        countDownTimer = null;
                    }
                }

                @Override public void failure(RetrofitError error) {
                    Log.d("MY_TIMER-->", "syncTimer error: " + error);
                    initialized = false;
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    countDownTimer = null;
                }
            });
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * Remaining time under one second counts as none; with 600,000 ms available and 599,500
     * burned, the 500 ms left yields false.
     */
    public boolean hasTimeToSolveLessons() {
        long remainingTime = calculateAvailableTime() - burnedTime;

        if (remainingTime < 1000L) {
            remainingTime = 0L;
        }

        return remainingTime > 0;
    }

    /**
     * Restarts the restart-countdown flow without registering a listener, relying on those already
     * stored.
     */
    public void startLookingForEndDateInLesson() {
        startLookingForRestartTimer(null, null);
    }

    /**
     * True while a timer object exists, including after a BLOCK countdown finishes until its sync
     * completes.
     */
    public boolean timerIsTicking() {
        return countDownTimer != null;
    }

    /**
     * Listeners receive preformatted strings from the timer rather than raw milliseconds.
     */
    public interface LessonTimerCallback {
        void provideInitialAvailableTime(String formattedAvailableTime);

        void onAvailableTimeTick(String availableTime);

        void onRemainingTimeUntilSessionRestartTick(String remainingTimeUntilSessionRestart);

        void onSessionRestarted();
    }

    /**
     * BLOCK counts down available lesson time; UNBLOCK counts down until the session restarts.
     */
    public enum Mode {
        BLOCK, UNBLOCK;
    }
}
