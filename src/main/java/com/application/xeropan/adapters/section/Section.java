package com.application.xeropan.adapters.section;

import java.util.List;

/**
 * A titled group of child items in a sectioned list. A section without a title is shown as a
 * footer.
 */
public interface Section<C> {

    String getTitle();

    List<C> getChildItems();
}
