package com.application.xeropan.models.tests;

public class TestType12Model {
}
