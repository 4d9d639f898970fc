package com.application.xeropan.models.dto;

public class OpenIslandDTO extends DTO {
}
