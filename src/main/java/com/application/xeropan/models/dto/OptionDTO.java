package com.application.xeropan.models.dto;

public class OptionDTO extends DTO {
}
