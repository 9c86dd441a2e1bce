package com.synozo.dmfh.adapter.doctortimeslot;

/**
 * One entry of the flat list behind the section adapters: either a section header or one child of
 * a section, with the positions it came from.
 */
public class SectionWrapper<S, C> {
    private final boolean isSection;
    private final S section;
    private final C child;
    private final int sectionPosition;
    private final int childPosition;

    /**
     * A header entry. Its child position is -1.
     */
    public SectionWrapper(S section, int sectionPosition) {
        this.isSection = true;
        this.section = section;
        this.child = null;
        this.sectionPosition = sectionPosition;
        this.childPosition = -1;
    }

    /**
     * A child entry: the child at childPosition of the section at sectionPosition.
     */
    public SectionWrapper(C child, int sectionPosition, int childPosition) {
        this.isSection = false;
        this.section = null;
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
