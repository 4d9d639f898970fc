package com.application.xeropan.fallback.models;

public class MapFallbackItemVM {
}
