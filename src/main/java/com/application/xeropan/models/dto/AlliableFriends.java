package com.application.xeropan.models.dto;

public class AlliableFriends extends DTO {
}
