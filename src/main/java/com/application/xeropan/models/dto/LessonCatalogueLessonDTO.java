package com.application.xeropan.models.dto;

public class LessonCatalogueLessonDTO extends DTO {
}
