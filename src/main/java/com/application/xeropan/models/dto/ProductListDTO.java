package com.application.xeropan.models.dto;

public class ProductListDTO extends DTO {
}
