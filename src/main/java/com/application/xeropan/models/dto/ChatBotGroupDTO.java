package com.application.xeropan.models.dto;

public class ChatBotGroupDTO extends DTO {
}
