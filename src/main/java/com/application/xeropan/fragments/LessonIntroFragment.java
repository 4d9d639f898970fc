package com.application.xeropan.fragments;

import com.application.xeropan.core.XFragment;

public class LessonIntroFragment extends XFragment {
}
