package com.application.xeropan.models.dto;

public class ThematicVocabularyDTO extends DTO {
}
