package com.application.xeropan.models.dto;

public class FetchGoogleContactsDTO extends DTO {
}
