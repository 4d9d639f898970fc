package com.application.xeropan.tests.fragments;

import com.application.xeropan.R;

import org.androidannotations.annotations.EFragment;

/**
 * Fill-the-gap choosing test of server type 25; it runs as TestType21: the script reports the active gap through setTags and each list item fills the active gap.
 */
@EFragment(R.layout.test_type_5_layout)
public class TestType25 extends TestType21 {
}
