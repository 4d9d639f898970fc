package com.application.xeropan.models.dto;

public class LessonCatalogueCategoryStateDTO extends DTO {
}
