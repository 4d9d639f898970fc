package com.application.xeropan.models;

public class ProfileFragmentVM {
}
