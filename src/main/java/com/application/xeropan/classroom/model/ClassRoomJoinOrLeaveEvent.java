/*
 * Announces that the user joined or left a classroom. Its flags tell listeners whether to refresh
 * the island now or on the next start, open the classroom at once, or show onboarding. The three
 * constructors set different subsets, and any flag left unset reads false while an unset classroom
 * reads null.
 */
package com.application.xeropan.classroom.model;

import com.application.xeropan.core.event.Event;

public class ClassRoomJoinOrLeaveEvent extends Event {

    private ClassRoomDTO classRoom;
    private boolean isJoin;
    private boolean hasToRefreshIslandOnNextStart;
    private boolean showClassroomImmediately;
    private boolean showOnboarding;
    private boolean hasToRefreshIslandImmediately;

    public ClassRoomJoinOrLeaveEvent(boolean isJoin, ClassRoomDTO classRoom, boolean hasToRefreshIslandOnNextStart, boolean showOnboarding, boolean hasToRefreshIslandImmediately, boolean showClassroomImmediately) {
        this.isJoin = isJoin;
        this.classRoom = classRoom;
        this.hasToRefreshIslandOnNextStart = hasToRefreshIslandOnNextStart;
        this.showOnboarding = showOnboarding;
        this.hasToRefreshIslandImmediately = hasToRefreshIslandImmediately;
        this.showClassroomImmediately = showClassroomImmediately;
    }

    /**
     * showOnboarding and hasToRefreshIslandImmediately stay false with this constructor.
     */
    public ClassRoomJoinOrLeaveEvent(boolean isJoin, ClassRoomDTO classRoom, boolean hasToRefreshIslandOnNextStart, boolean showClassroomImmediately) {
        this.isJoin = isJoin;
        this.classRoom = classRoom;
        this.hasToRefreshIslandOnNextStart = hasToRefreshIslandOnNextStart;
        this.showClassroomImmediately = showClassroomImmediately;
    }

    /**
     * No classroom is given, so getClassRoom returns null for events built this way.
     */
    public ClassRoomJoinOrLeaveEvent(boolean isJoin, boolean hasToRefreshIslandOnNextStart, boolean showClassroomImmediately) {
        this.isJoin = isJoin;
        this.hasToRefreshIslandOnNextStart = hasToRefreshIslandOnNextStart;
        this.showClassroomImmediately = showClassroomImmediately;
    }

    public ClassRoomDTO getClassRoom() {
        return classRoom;
    }

    public boolean isHasToRefreshIslandImmediately() {
        return hasToRefreshIslandImmediately;
    }

    public boolean isHasToRefreshIslandOnNextStart() {
        return hasToRefreshIslandOnNextStart;
    }

    public boolean isJoin() {
        return isJoin;
    }

    public boolean isShowClassroomImmediately() {
        return showClassroomImmediately;
    }

    public boolean isShowOnboarding() {
        return showOnboarding;
    }

}
