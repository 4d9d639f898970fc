package com.application.xeropan.utils;

public class SizeDimension {
}
