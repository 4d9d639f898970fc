package com.application.xeropan.tests.fragments;

import com.application.xeropan.core.TestFragment;

public class TestType13 extends TestFragment {
}
