package com.application.xeropan.models.dto;

public class GrammarsByIdRequestDTO extends DTO {
}
