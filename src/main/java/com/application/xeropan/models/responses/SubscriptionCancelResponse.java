package com.application.xeropan.models.responses;

import com.application.xeropan.models.dto.DTO;

public class SubscriptionCancelResponse extends DTO {
}
