package com.application.xeropan.models.dto;

public class UserStateDTO extends DTO {
}
