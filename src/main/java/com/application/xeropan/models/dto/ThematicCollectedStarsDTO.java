package com.application.xeropan.models.dto;

public class ThematicCollectedStarsDTO extends DTO {
}
