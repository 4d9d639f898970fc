package com.application.xeropan.tests.fragments;

import com.application.xeropan.R;

import org.androidannotations.annotations.EFragment;

/**
 * Fill-the-gap choosing test with the test's audio (ContentAudio) above the text; it runs as TestType21: the script reports the active gap through setTags.
 */
@EFragment(R.layout.test_type_5_layout)
public class TestType22 extends TestType21 {
}
