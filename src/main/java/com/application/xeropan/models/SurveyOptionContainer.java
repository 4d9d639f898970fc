package com.application.xeropan.models;

/**
 * One option of a survey list with the user's comment and whether it is checked.
 */
public class SurveyOptionContainer {

    private String option;
    private String comment;
    private boolean isChecked;

    public SurveyOptionContainer(String option, String comment) {
        this.option = option;
        this.comment = comment;
    }

    public String getOption() {
        return option;
    }

    public String getComment() {
        return comment;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
