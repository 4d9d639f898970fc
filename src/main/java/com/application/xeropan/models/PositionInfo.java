/*
 * Describes where one item sits in a sectioned list: its index, the index of its section, and four
 * boundary flags (first or last in the section, first or last in the whole list). Callers compute
 * all of these values; the class never derives one from another. The five-argument constructor
 * leaves sectionPosition at 0. sectionPosition has no setter, so it is fixed once the object is
 * built, while the index and the flags can be changed later.
 */
package com.application.xeropan.models;

public class PositionInfo {
    /**
     * The fields are protected, so subclasses and classes in the same package can read or write
     * them directly, bypassing the setters.
     */
    protected int position;
    protected int sectionPosition;
    protected boolean isFirstItemInSection;
    protected boolean isLastItemInSection;
    protected boolean isFirstItemInList;
    protected boolean isLastItemInList;

    /**
     * sectionPosition stays at its default of 0 here, which reads the same as an item in the first
     * section.
     */
    public PositionInfo(int position, boolean isFirstItemInSection, boolean isLastItemInSection, boolean isFirstItemInList, boolean isLastItemInList) {
        this.position = position;
        this.isFirstItemInSection = isFirstItemInSection;
        this.isLastItemInSection = isLastItemInSection;
        this.isFirstItemInList = isFirstItemInList;
        this.isLastItemInList = isLastItemInList;
    }

    /**
     * Use this constructor whenever the section index matters, because no setter can supply it
     * later.
     */
    public PositionInfo(int position, int sectionPosition, boolean isFirstItemInSection, boolean isLastItemInSection, boolean isFirstItemInList, boolean isLastItemInList) {
        this.position = position;
        this.sectionPosition = sectionPosition;
        this.isFirstItemInSection = isFirstItemInSection;
        this.isLastItemInSection = isLastItemInSection;
        this.isFirstItemInList = isFirstItemInList;
        this.isLastItemInList = isLastItemInList;
    }

    public int getSectionPosition() {
        return sectionPosition;
    }

    public boolean isFirstItemInList() {
        return isFirstItemInList;
    }

    public boolean isFirstItemInSection() {
        return isFirstItemInSection;
    }

    public boolean isLastItemInList() {
        return isLastItemInList;
    }

    public boolean isLastItemInSection() {
        return isLastItemInSection;
    }

    public int getPosition() {
        return position;
    }

    public void setFirstItemInList(boolean firstItemInList) {
        isFirstItemInList = firstItemInList;
    }

    public void setFirstItemInSection(boolean firstItemInSection) {
        isFirstItemInSection = firstItemInSection;
    }

    public void setLastItemInList(boolean lastItemInList) {
        isLastItemInList = lastItemInList;
    }

    public void setLastItemInSection(boolean lastItemInSection) {
        isLastItemInSection = lastItemInSection;
    }

    /**
     * Changing the index does not recompute any of the four flags; the caller must keep them
     * consistent with the new index.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        // sectionPosition is left out of this string, so two items in different sections can log
        // identically.
        return "PositionInfo{" +
                "position=" + position +
                ", isFirstItemInSection=" + isFirstItemInSection +
                ", isLastItemInSection=" + isLastItemInSection +
                ", isFirstItemInList=" + isFirstItemInList +
                ", isLastItemInList=" + isLastItemInList +
                '}';
    }
}
