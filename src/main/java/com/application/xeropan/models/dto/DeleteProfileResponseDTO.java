package com.application.xeropan.models.dto;

public class DeleteProfileResponseDTO extends DTO {
}
