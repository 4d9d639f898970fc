package com.application.xeropan.models.dto;

public class LessonFriendsDTO extends DTO {
}
