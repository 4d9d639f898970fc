package com.application.xeropan.models.dto;

public class InAppNotificationsWrapperDTO extends DTO {
}
