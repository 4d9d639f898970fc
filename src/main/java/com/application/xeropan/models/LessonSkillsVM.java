/*
 * Holds the five per-skill rating view models of a lesson result and pairs each one with the
 * user's skill points to build progress items for display. getSkillRewardProgresses takes the
 * level, point thresholds and points from the SkillPointDTO, and the achieved points and
 * pre-evaluation skills from the matching SkillRateVM, then adds a localized skill name.
 */
package com.application.xeropan.models;

import android.content.res.Resources;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.SkillPointDTO;

import java.util.Arrays;
import java.util.List;

public class LessonSkillsVM {

    /**
     * All five fields are null until set through the constructor or the setters;
     * getSkillRewardProgresses needs every one of them to be non-null.
     */
    private SkillRateVM vocabulary, listening, reading, speaking, writing;

    /**
     * The parameter order is writing, reading, speaking, listening, vocabulary, which differs from
     * the field order. All five share one type, so swapped arguments still compile and attach
     * points to the wrong skill.
     */
    public LessonSkillsVM(SkillRateVM writing, SkillRateVM reading, SkillRateVM speaking, SkillRateVM listening, SkillRateVM vocabulary) {
        this.writing = writing;
        this.reading = reading;
        this.speaking = speaking;
        this.listening = listening;
        this.vocabulary = vocabulary;
    }

    /**
     * Returns a fixed-size list from Arrays.asList in the order writing, reading, speaking,
     * listening, vocabulary; calling add or remove on it throws UnsupportedOperationException.
     * Each skill must be present in both skillPointDTO and this object, because a null on either
     * side throws NullPointerException while the list is built. Example: the writing item takes
     * the writing level, current and next level points and points from skillPointDTO, this
     * object's writing achieved point and earlier skills, and the text of R.string.writing.
     */
    public List<ProgressChangeVM> getSkillRewardProgresses(SkillPointDTO skillPointDTO, Resources resources) {
        return Arrays
                .asList(new ProgressChangeVM(skillPointDTO.getWriting().getLevel(), skillPointDTO.getWriting().getCurrentLevelPoints(), skillPointDTO.getWriting().getNextLevelPoints(),
                                skillPointDTO.getWriting().getPoints(), getWriting().getAchievedPoint(), resources.getString(R.string.writing), ProgressChangeVM.SkillType.WRITING,
                                getWriting().getUserSkillsBeforeEvaluation()),
                        new ProgressChangeVM(skillPointDTO.getReading().getLevel(), skillPointDTO.getReading().getCurrentLevelPoints(), skillPointDTO.getReading().getNextLevelPoints(),
                                skillPointDTO.getReading().getPoints(), getReading().getAchievedPoint(),resources.getString(R.string.reading), ProgressChangeVM.SkillType.READING,
                                getReading().getUserSkillsBeforeEvaluation()),
                        new ProgressChangeVM(skillPointDTO.getSpeaking().getLevel(), skillPointDTO.getSpeaking().getCurrentLevelPoints(), skillPointDTO.getSpeaking().getNextLevelPoints(),
                                skillPointDTO.getSpeaking().getPoints(), getSpeaking().getAchievedPoint(),resources.getString(R.string.speaking), ProgressChangeVM.SkillType.SPEAKING,
                                getSpeaking().getUserSkillsBeforeEvaluation()),
                        new ProgressChangeVM(skillPointDTO.getListening().getLevel(), skillPointDTO.getListening().getCurrentLevelPoints(), skillPointDTO.getListening().getNextLevelPoints(),
                                skillPointDTO.getListening().getPoints(), getListening().getAchievedPoint(),resources.getString(R.string.listening), ProgressChangeVM.SkillType.LISTENING,
                                getListening().getUserSkillsBeforeEvaluation()),
                        new ProgressChangeVM(skillPointDTO.getVocabulary().getLevel(), skillPointDTO.getVocabulary().getCurrentLevelPoints(), skillPointDTO.getVocabulary().getNextLevelPoints(),
                                skillPointDTO.getVocabulary().getPoints(), getVocabulary().getAchievedPoint(),resources.getString(R.string.vocabulary), ProgressChangeVM.SkillType.VOCABULARY,
                                getVocabulary().getUserSkillsBeforeEvaluation()));
    }


    public SkillRateVM getListening() {
        return listening;
    }

    public SkillRateVM getReading() {
        return reading;
    }

    public SkillRateVM getSpeaking() {
        return speaking;
    }

    public SkillRateVM getVocabulary() {
        return vocabulary;
    }

    public SkillRateVM getWriting() {
        return writing;
    }

    /**
     * Each setter replaces a single skill, and the next getSkillRewardProgresses call uses the new
     * value.
     */
    public void setListening(SkillRateVM listening) {
        this.listening = listening;
    }

    public void setReading(SkillRateVM reading) {
        this.reading = reading;
    }

    public void setSpeaking(SkillRateVM speaking) {
        this.speaking = speaking;
    }

    public void setVocabulary(SkillRateVM vocabulary) {
        this.vocabulary = vocabulary;
    }

    public void setWriting(SkillRateVM writing) {
        this.writing = writing;
    }
}
