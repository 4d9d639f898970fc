package com.application.xeropan.models.dto;

public class RankDTO extends DTO {
}
