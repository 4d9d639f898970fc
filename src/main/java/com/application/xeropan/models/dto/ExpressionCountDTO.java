package com.application.xeropan.models.dto;

public class ExpressionCountDTO extends DTO {
}
