package com.application.xeropan.models.dto;

public class ContactsDTO extends DTO {
}
