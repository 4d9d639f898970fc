/*
 * Carries one expression record between JSON and the app: Gson fills the annotated fields from the
 * keys named in @SerializedName and the rest by field name, and callers read or change them
 * through the getters and setters. Instances can also come from the two plain constructors or from
 * the nested builder. Two static factories use the builder to make placeholder items. Each
 * placeholder has only a short expression text and the skeleton flag set, so callers can tell it
 * from real data through isSkeleton().
 */
package com.application.xeropan.models.dto;

import com.application.xeropan.models.enums.ExpressionStatus;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ExpressionDTO extends DTO {
    private AssetDTO audio;
    /**
     * Unlike the other fields this one is package-private and has no setter here, so it gets its
     * value from the correct_expression key or from code in the same package.
     */
    @SerializedName("correct_expression")
    String correctExpression;
    /**
     * The JSON key is source, not the field name, so renaming the field keeps the mapping while
     * changing the annotation breaks it; the same holds for every annotated field in this class.
     */
    @SerializedName("source")
    private String exampleSentence;
    @SerializedName("translated_source")
    private String exampleSentenceTranslation;
    private String expression;
    @SerializedName("expression_pronunciations")
    private List<String> expressionPronunciations;
    @SerializedName("expression_references")
    private List<ExpressionReferencesDTO> expressionReferences;
    /**
     * No annotation, so Gson matches the key favourite; as a primitive it reads as false when the
     * key is absent.
     */
    private boolean favourite;
    private AssetDTO image;
    private LabelDTO label;
    @SerializedName("short_audio")
    private AssetDTO shortAudio;
    private ExpressionStatus status;
    @SerializedName("translated_expression")
    private String translatedExpression;

    /**
     * Reports the placeholder flag, which starts false and is set to true by the static skeleton
     * factories below or through setSkeleton.
     */
    public boolean isSkeleton() {

        return isSkeleton;
    }

    private boolean isSkeleton;

    public ExpressionDTO() {
    }

    /**
     * Leaves the skeleton flag false and every field not passed, such as label, pronunciations,
     * references, shortAudio and favourite, at its default null or false.
     */
    public ExpressionDTO(String expression, String translatedExpression, String exampleSentence, AssetDTO image, AssetDTO audio, ExpressionStatus status) {
        this.expression = expression;
        this.translatedExpression = translatedExpression;
        this.exampleSentence = exampleSentence;
        this.image = image;
        this.audio = audio;
        this.status = status;
    }

    /**
     * Copies expression, translatedExpression, exampleSentence, image, audio, status and the
     * skeleton flag from the builder; the builder's fields keep their defaults of null or false
     * when no setter was called.
     */
    public ExpressionDTO(ExpressionDTOBuilder builder) {
        this.expression = builder.expression;
        this.translatedExpression = builder.translatedExpression;
        this.exampleSentence = builder.exampleSentence;
        this.image = builder.image;
        this.audio = builder.audio;
        this.status = builder.status;
        this.isSkeleton = builder.isSkeleton;
    }

    public AssetDTO getAudio() {
        return this.audio;
    }

    public String getCorrectExpression() {
        return this.correctExpression;
    }

    public String getExampleSentence() {
        return this.exampleSentence;
    }

    public String getExampleSentenceTranslation() {
        return this.exampleSentenceTranslation;
    }

    public String getExpression() {
        return this.expression;
    }

    public List<String> getExpressionPronunciations() {
        return this.expressionPronunciations;
    }

    public List<ExpressionReferencesDTO> getExpressionReferences() {
        return this.expressionReferences;
    }

    public AssetDTO getImage() {
        return this.image;
    }

    public LabelDTO getLabel() {
        return this.label;
    }

    public AssetDTO getShortAudio() {
        return this.shortAudio;
    }

    public ExpressionStatus getStatus() {
        return this.status;
    }

    public String getTranslatedExpression() {
        return this.translatedExpression;
    }

    public boolean isFavourite() {
        return this.favourite;
    }

    public void setAudio(AssetDTO assetDTO) {
        this.audio = assetDTO;
    }

    public void setExampleSentence(String exampleSentence) {
        this.exampleSentence = exampleSentence;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public void setExpressionPronunciations(List<String> expressionPronunciations) {
        this.expressionPronunciations = expressionPronunciations;
    }

    public void setExpressionReferences(List<ExpressionReferencesDTO> expressionReferences) {
        this.expressionReferences = expressionReferences;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public void setImage(AssetDTO assetDTO) {
        this.image = assetDTO;
    }

    public void setLabel(LabelDTO label) {
        this.label = label;
    }

    public void setShortAudio(AssetDTO shortAudio) {
        this.shortAudio = shortAudio;
    }

    public void setSkeleton(boolean skeleton) {
        this.isSkeleton = skeleton;
    }

    public void setStatus(ExpressionStatus status) {
        this.status = status;
    }

    public void setTranslatedExpression(String translatedExpression) {
        this.translatedExpression = translatedExpression;
    }

    /**
     * Each setter stores one value and returns the same builder so calls can chain. build() works
     * with any subset of values set and does not reset the builder, so two build() calls yield two
     * separate instances with equal values.
     */
    public static class ExpressionDTOBuilder {
        private AssetDTO audio;
        private String exampleSentence;
        private String expression;
        private List<ExpressionReferencesDTO> expressionReferences;
        private AssetDTO image;
        private boolean isSkeleton;
        private ExpressionStatus status;
        private String translatedExpression;

        public ExpressionDTOBuilder audio(AssetDTO audio) {
            this.audio = audio;
            return this;
        }

        public ExpressionDTO build() {
            return new ExpressionDTO(this);
        }

        public ExpressionDTOBuilder exampleSentence(String exampleSentence) {
            this.exampleSentence = exampleSentence;
            return this;
        }

        public ExpressionDTOBuilder expression(String expression) {
            this.expression = expression;
            return this;
        }

        public ExpressionDTOBuilder expressionReferences(List<ExpressionReferencesDTO> expressionReferences) {
            this.expressionReferences = expressionReferences;
            return this;
        }

        public ExpressionDTOBuilder image(AssetDTO image) {
            this.image = image;
            return this;
        }

        public ExpressionDTOBuilder isSkeleton(boolean isSkeleton) {
            this.isSkeleton = isSkeleton;
            return this;
        }

        public ExpressionDTOBuilder status(ExpressionStatus status) {
            this.status = status;
            return this;
        }

        public ExpressionDTOBuilder translatedExpression(String translatedExpression) {
            this.translatedExpression = translatedExpression;
            return this;
        }
    }

    /**
     * Returns ten new skeleton items in a fixed order: two with expression text A1, then three
     * with B1, then five with C1. Each is a separate instance, and the list is a fresh ArrayList,
     * so callers may modify either without affecting later calls.
     */
    public static List<ExpressionDTO> createSkeletonExpressions() {
        List<ExpressionDTO> expressionDTOs = new ArrayList<>();
        expressionDTOs.add(new ExpressionDTOBuilder().expression("A1").isSkeleton(true).build());
        expressionDTOs.add(new ExpressionDTOBuilder().expression("A1").isSkeleton(true).build());
        expressionDTOs.add(new ExpressionDTOBuilder().expression("B1").isSkeleton(true).build());
        expressionDTOs.add(new ExpressionDTOBuilder().expression("B1").isSkeleton(true).build());
        expressionDTOs.add(new ExpressionDTOBuilder().expression("B1").isSkeleton(true).build());
        expressionDTOs.add(new ExpressionDTOBuilder().expression("C1").isSkeleton(true).build());
        expressionDTOs.add(new ExpressionDTOBuilder().expression("C1").isSkeleton(true).build());
        expressionDTOs.add(new ExpressionDTOBuilder().expression("C1").isSkeleton(true).build());
        expressionDTOs.add(new ExpressionDTOBuilder().expression("C1").isSkeleton(true).build());
        expressionDTOs.add(new ExpressionDTOBuilder().expression("C1").isSkeleton(true).build());

        return expressionDTOs;
    }

    /**
     * Returns numberOfSkeletons placeholder items, all with expression text A1; for example 3
     * gives three distinct A1 skeletons, while zero or a negative count skips the loop and yields
     * an empty list.
     */
    public static List<ExpressionDTO> createSkeletonExpressions(int numberOfSkeletons) {
        List<ExpressionDTO> expressionDTOs = new ArrayList<>();
        for (int i = 0; i < numberOfSkeletons; i++) {
            expressionDTOs.add(new ExpressionDTOBuilder().expression("A1").isSkeleton(true).build());

        }

        return expressionDTOs;
    }
}
