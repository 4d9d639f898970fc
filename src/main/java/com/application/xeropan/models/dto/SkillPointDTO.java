package com.application.xeropan.models.dto;

public class SkillPointDTO extends DTO {
}
