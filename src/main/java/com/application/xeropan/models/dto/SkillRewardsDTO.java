package com.application.xeropan.models.dto;

public class SkillRewardsDTO extends DTO {
}
