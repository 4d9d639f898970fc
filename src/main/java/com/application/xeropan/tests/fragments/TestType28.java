package com.application.xeropan.tests.fragments;

import com.application.xeropan.R;

import org.androidannotations.annotations.EFragment;

/**
 * Fill-the-gap typing test of server type 28; it runs as TestType27: the answer is typed into the input for the gap the script reports.
 */
@EFragment(R.layout.fragment_fill_the_gap_typing_test)
public class TestType28 extends TestType27 {
}
