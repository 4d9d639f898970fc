package com.application.xeropan.models.dto;

public class CertificationShareDTO extends DTO {
}
