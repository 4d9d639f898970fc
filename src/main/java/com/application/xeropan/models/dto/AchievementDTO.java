package com.application.xeropan.models.dto;

public class AchievementDTO extends DTO {
}
