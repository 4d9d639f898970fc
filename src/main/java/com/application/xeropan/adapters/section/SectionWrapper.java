package com.application.xeropan.adapters.section;

/**
 * One row of the flattened sectioned list: either a section (its header) or a child with its
 * position inside the section.
 */
public class SectionWrapper<S extends Section<C>, C> {

    private final boolean isSection;
    private S section;
    private C child;
    private final int sectionPosition;
    private int childPosition = -1;

    public SectionWrapper(S section, int sectionPosition) {
        this.isSection = true;
        this.section = section;
        this.sectionPosition = sectionPosition;
    }

    public SectionWrapper(C child, int sectionPosition, int childPosition) {
        this.isSection = false;
        this.child = child;
        this.sectionPosition = sectionPosition;
        this.childPosition = childPosition;
    }

    public boolean isSection() {
        return isSection;
    }

    public S getSection() {
        return section;
    }

    public C getChild() {
        return child;
    }

    public int getSectionPosition() {
        return sectionPosition;
    }

    public int getChildPosition() {
        return childPosition;
    }
}
