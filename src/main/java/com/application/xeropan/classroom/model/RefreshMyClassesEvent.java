/*
 * Event carrying a list of ClassRoomDTO; the list reference is kept as given, so later changes to
 * that list are visible through the getter.
 */
package com.application.xeropan.classroom.model;

import com.application.xeropan.core.event.Event;

import java.util.List;

public class RefreshMyClassesEvent extends Event {

    private List<ClassRoomDTO> classRooms;

    public RefreshMyClassesEvent(List<ClassRoomDTO> classRooms) {
        this.classRooms = classRooms;
    }

    public List<ClassRoomDTO> getClassRooms() {
        return classRooms;
    }
}
