package com.application.xeropan.models.dto;

public class ChatBotGoalDTO extends DTO {
}
