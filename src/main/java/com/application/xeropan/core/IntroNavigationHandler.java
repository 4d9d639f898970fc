package com.application.xeropan.core;

import com.application.xeropan.models.enums.IntroPages;

public abstract class IntroNavigationHandler extends NavigationHandler<IntroPages> {
    private int currentIndex = 0;

    public IntroNavigationHandler() {
        super();
    }

    /**
     * Switches to the next page, or finishes the story after the last one.
     */
    public void addNextPage(boolean animation) {
        // currentIndex is raised before the lookup, so the first call asks for page 1. With 3
        // pages, calls one to three advance and the fourth finishes the story.
        if(currentIndex == IntroPages.values().length) {
            storyFinished();
            return;
        }

        currentIndex++;

        IntroPages nextPage = IntroPages.getPage(currentIndex);
        if(nextPage != null) {
            super.next(nextPage);

            bindPage(nextPage, animation);
        }
    }

    /**
     * Removes the current page and goes back to the previous one.
     */
    public void removePreviousPage() {
        // At index 1 only the first page is showing, so going back leaves the intro and the index
        // stays unchanged.
        if(currentIndex - 1 == 0) {
            //Going back from the first page leaves the intro
            escape();
        } else {
            currentIndex--;
            super.back(); //Pops the current page

            //Binds the previous one
            IntroPages backTo = IntroPages.getPage(currentIndex);
            bindPage(backTo, true);
        }
    }

    public abstract void bindPage(IntroPages page, boolean animated);

    public abstract void escape();

    public abstract void storyFinished();
}
