package com.application.xeropan.models.dto;

public class GoogleAuthCodeDTO extends DTO {
}
