package com.application.xeropan;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's default ViewAnimator shadow keeps its own displayed index while ViewSwitcher's
 * getNextView reads the real one, so a TextSwitcher's setText writes a hidden child: with this
 * shadow (robolectric.properties) the framework's own ViewAnimator code runs, as on a phone.
 */
@Implements(ViewAnimator.class)
public class FrameworkViewAnimator extends ShadowViewGroup {
}
