package com.application.xeropan.models.content;

public class ContentTextModel {
}
