package com.application.xeropan.models.dto;

public class ExpressionResultDTO extends DTO {
}
