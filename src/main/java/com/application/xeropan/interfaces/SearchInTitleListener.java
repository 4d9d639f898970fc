/*
 * Search hooks: one method receives the search term, and three no-argument methods report opened,
 * closed and text-cleared events.
 */
package com.application.xeropan.interfaces;

public interface SearchInTitleListener {
    void search(String term);

    void searchOpened();

    void searchClosed();

    void searchTextCleared();
}
