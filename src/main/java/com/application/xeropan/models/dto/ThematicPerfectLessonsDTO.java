package com.application.xeropan.models.dto;

public class ThematicPerfectLessonsDTO extends DTO {
}
