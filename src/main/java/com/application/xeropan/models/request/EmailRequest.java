package com.application.xeropan.models.request;

public class EmailRequest {
}
