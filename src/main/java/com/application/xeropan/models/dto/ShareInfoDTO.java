package com.application.xeropan.models.dto;

public class ShareInfoDTO extends DTO {
}
