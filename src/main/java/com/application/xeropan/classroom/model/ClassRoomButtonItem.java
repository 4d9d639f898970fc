package com.application.xeropan.classroom.model;

/**
 * The footer button row of the classroom list.
 */
public class ClassRoomButtonItem {
}
