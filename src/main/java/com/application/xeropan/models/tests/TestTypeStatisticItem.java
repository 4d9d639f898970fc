package com.application.xeropan.models.tests;

public class TestTypeStatisticItem {
}
