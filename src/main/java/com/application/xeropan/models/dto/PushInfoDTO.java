package com.application.xeropan.models.dto;

public class PushInfoDTO extends DTO {
}
