package com.application.xeropan.classroom.model;

public class Student {
}
