package com.application.xeropan.models.dto;

public class StatusDetailsDTO extends DTO {
}
