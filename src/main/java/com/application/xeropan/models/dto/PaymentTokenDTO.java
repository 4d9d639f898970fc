package com.application.xeropan.models.dto;

public class PaymentTokenDTO extends DTO {
}
