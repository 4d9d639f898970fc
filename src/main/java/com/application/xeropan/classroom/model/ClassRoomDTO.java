/*
 * Holds one classroom as read by Gson: roster, teacher, message and assignment counters, settings
 * and dkt info, served to list code through ClassRoomListItem. The derived answers come from two
 * sources. Assignment counts come from assignmentsCount. Join eligibility and the faculty flag
 * come from whether the teacher and the class carry dkt info.
 */
package com.application.xeropan.classroom.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ClassRoomDTO implements ClassRoomListItem, Serializable {

    @SerializedName("_id")
    private String id;
    private String learnedLanguage;
    private String code;
    private String name;
    private Teacher teacher;
    private int unreadMessages;
    private int openAssignments;
    /**
     * The JSON key "roster" fills the students list.
     */
    @SerializedName("roster")
    private List<StudentResponse> students;
    private String chatRoomId;
    private AssignmentsCount assignmentsCount;
    private ClassroomSettings settings;
    @SerializedName("dkt")
    private ClassDktInfo classDktInfo;

    public ClassRoomDTO(){

    }

    public boolean canJoinToClass(Boolean hasDkt) {
        // True when hasDkt matches whether the teacher has dkt info. For example, hasDkt true with
        // teacher info present gives true, and hasDkt false with it present gives false. hasDkt
        // must not be null because it is unboxed, and a teacher must be set.
        return hasDkt && getTeacher().getDktInfo() != null || hasDkt == false && getTeacher().getDktInfo() == null;
    }

    public ClassRoomDTO(String id) {
        this.id = id;
    }

    public AssignmentsCount getAssignmentsCount() {
        return assignmentsCount;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public ClassDktInfo getClassDktInfo() {
        return classDktInfo;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getLearnedLanguage() {
        return learnedLanguage;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getOpenAssignments() {
        // Reads the count from assignmentsCount, with no null check, so that object must be
        // present.
        return getAssignmentsCount().getAll();
    }

    public ClassroomSettings getSettings() {
        return settings;
    }

    @Override
    public List<StudentResponse> getStudents() {
        return students;
    }

    @Override
    public Teacher getTeacher() {
        return teacher;
    }

    public int getUnreadMessages() {
        return unreadMessages;
    }

    @Override
    public int getUnresolvedAssignments() {
        // Missing assignment counts read as 0 unresolved.
        if(getAssignmentsCount() == null) {
            return 0;
        }

        return getAssignmentsCount().getUnresolved();
    }

    @Override
    public int getUnseenMessages() {
        // Returns the same value as getUnreadMessages.
        return unreadMessages;
    }

    public boolean isFaculty() {

        // True only when the teacher has dkt info and the class has none. A missing teacher gives
        // false.
        return getTeacher() != null && getTeacher().getDktInfo() != null && classDktInfo == null;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLearnedLanguage(String learnedLanguage) {
        this.learnedLanguage = learnedLanguage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTeacher(Teacher teacher) {
        this.teacher = teacher;
    }

    public void setUnreadMessages(int unreadMessages) {
        this.unreadMessages = unreadMessages;
    }
}
