/*
 * Models one classroom assignment as read by Gson from the server, plus a separate list of full
 * LessonDTO objects kept next to the server's lesson references. As a section, it shows the
 * subtitle as its title and those lessons as its children, and its users are the student
 * assignments. getAssignmentCompletionStatus combines the assignment's status with the current
 * user's results, which getMyResultByLessonId finds by lesson external id.
 */
package com.application.xeropan.classroom.model;

import com.application.xeropan.adapters.section.Section;
import com.application.xeropan.models.dto.IBindableUserWrapper;
import com.application.xeropan.models.dto.LessonDTO;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AssignmentDTO implements IBindableUserWrapper, Serializable, Section<LessonDTO> {

    @SerializedName("_id")
    private String id;
    private String subTitle;
    private String belongsToClass;
    private Boolean isVoluntary;
    private String deadline;
    private AssignmentStatus status;
    /**
     * Server-side lesson references carrying external ids. xeroLessons holds the matching full
     * lesson objects, filled through the constructors or setXeroLessons.
     */
    private List<LessonIdWrapper> lessons;
    private List<StudentAssignment> studentAssignments;
    private List<AssignmentResult> myResults;

    /**
     * addXeroLesson needs this list to be non-null and mutable.
     */
    private List<LessonDTO> xeroLessons;

    @Override
    public List<LessonDTO> getChildItems() {
        return xeroLessons;
    }

    public AssignmentDTO(List<LessonDTO> xeroLessons) {
        this.xeroLessons = xeroLessons;
    }

    public AssignmentDTO(String subTitle, List<LessonDTO> xeroLessons) {
        this.subTitle = subTitle;
        this.xeroLessons = xeroLessons;
    }

    public void addXeroLesson(LessonDTO lesson){
        // Throws if xeroLessons is null or was given as an unmodifiable list.
        this.xeroLessons.add(lesson);
    }


    public String getBelongsToClass() {
        return belongsToClass;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getId() {
        return id;
    }

    public List<LessonIdWrapper> getLessons() {
        return lessons;
    }

    public AssignmentStatus getStatus() {
        return status;
    }

    public List<StudentAssignment> getStudentAssignments() {
        return studentAssignments;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public Boolean getVoluntary() {
        return isVoluntary;
    }
    public List<LessonDTO> getXeroLessons() {
        return xeroLessons;
    }

    @Override
    public String getTitle() {
        return subTitle;
    }

    public String getEmptyLayoutText() {
        return "";
    }

    @Override
    public List getUsers() {
        return studentAssignments;
    }

    public void setXeroLessons(ArrayList<LessonDTO> xeroLessons) {
        this.xeroLessons = xeroLessons;
    }

    /**
     * Status OPEN yields OPEN with no result and COMPLETED with one. Any other status, including
     * null, yields MISSED with no result, otherwise LATE_SUBMISSION or COMPLETED depending on
     * lateSubmission. For example, a CLOSED assignment with a result flagged late gives
     * LATE_SUBMISSION.
     */
    public AssignmentCompletionStatus getAssignmentCompletionStatus(int lessonId) {
        AssignmentResult assignmentResult = getMyResultByLessonId(lessonId);

        if (status == AssignmentStatus.OPEN) {
            if (assignmentResult == null) {
                return AssignmentCompletionStatus.OPEN;
            } else {
                return AssignmentCompletionStatus.COMPLETED;
            }
        } else {
            if (assignmentResult == null) {
                return AssignmentCompletionStatus.MISSED;
            } else {
                if (assignmentResult.isLateSubmission()) {
                    return AssignmentCompletionStatus.LATE_SUBMISSION;
                } else{
                    return AssignmentCompletionStatus.COMPLETED;
                }
            }
        }

    }

    /**
     * Linear scan where the first result whose lesson external id equals lessonId wins. Returns
     * null when myResults is null or nothing matches.
     */
    public AssignmentResult getMyResultByLessonId(int lessonId) {
        if (myResults == null) {
            return null;
        }

        for (AssignmentResult myResult : myResults) {
            if (myResult.getLesson().getExternalId() == lessonId) {
                return myResult;
            }
        }
        return null;
    }
}
