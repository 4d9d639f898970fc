package com.application.xeropan.tests.fragments;

import com.application.xeropan.R;

import org.androidannotations.annotations.EFragment;

/**
 * Fill-the-gap choosing test of server type 24; it runs as TestType23: the script reports each gap's result through setEvaluatedAnswers.
 */
@EFragment(R.layout.test_type_5_layout)
public class TestType24 extends TestType23 {
}
