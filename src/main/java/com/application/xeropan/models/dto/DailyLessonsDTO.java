package com.application.xeropan.models.dto;

public class DailyLessonsDTO extends DTO {
}
