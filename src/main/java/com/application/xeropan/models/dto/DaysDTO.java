package com.application.xeropan.models.dto;

public class DaysDTO extends DTO {
}
