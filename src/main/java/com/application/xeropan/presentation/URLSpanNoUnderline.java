package com.application.xeropan.presentation;

public class URLSpanNoUnderline {
}
