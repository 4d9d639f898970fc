package com.application.xeropan.fragments.evaluation;

/**
 * Facts about the lesson that the test pages' adapter needs: whether the welcome page was
 * already shown and whether it is a sample lesson.
 */
public class TestFragmentAdapterMeta {

    private boolean welcomeFragmentShowed;
    private boolean sampleLesson;

    public TestFragmentAdapterMeta(boolean welcomeFragmentShowed, boolean sampleLesson) {
        this.welcomeFragmentShowed = welcomeFragmentShowed;
        this.sampleLesson = sampleLesson;
    }

    public boolean isWelcomeFragmentShowed() {
        return welcomeFragmentShowed;
    }

    public boolean isSampleLesson() {
        return sampleLesson;
    }
}
