package com.application.xeropan.models.dto;

public class SubscriptionPurchaseDTO extends DTO {
}
