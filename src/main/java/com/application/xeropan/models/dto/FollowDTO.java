package com.application.xeropan.models.dto;

public class FollowDTO extends DTO {
}
