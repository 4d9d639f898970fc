/*
 * Holds one fill-the-gap option: its answer text, accepted alternatives, the id of its gap and
 * whether it is a distractor, all read from JSON. Two more values change on the client: the gap it
 * is placed in and whether it is selected.
 */
package com.application.xeropan.models.tests;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FillTheGapItem implements Serializable {
    @SerializedName("alternative_answers")
    List<String> alternativeAnswers;
    private String answer;
    @SerializedName("gap_id")
    private String gapId;
    /**
     * Starts null and changes only through setAssignedGapId. It is an Integer, while gapId is a
     * String, so the two need converting before they are compared.
     */
    private Integer assignedGapId = null;
    @SerializedName("is_distract")
    private boolean isDistract;
    private boolean isSelected;

    public List<String> getAlternativeAnswers() {
        return alternativeAnswers;
    }

    public String getAnswer() {
        return answer;
    }

    public Integer getAssignedGapId() {
        return assignedGapId;
    }

    public String getGapId() {
        return gapId;
    }

    public boolean isDistract() {
        return isDistract;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAssignedGapId(Integer assignedGapId) {
        this.assignedGapId = assignedGapId;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
