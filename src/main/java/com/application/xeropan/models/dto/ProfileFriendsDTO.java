package com.application.xeropan.models.dto;

public class ProfileFriendsDTO extends DTO {
}
