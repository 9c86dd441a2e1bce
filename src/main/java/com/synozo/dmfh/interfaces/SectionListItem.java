package com.synozo.dmfh.interfaces;

// Item of a sectioned list, either a header or a named entry
public interface SectionListItem {
    /**
     * Headers and entries share one list, so check isHeader before treating an item as an entry.
     */
    public boolean isHeader();
    public String getName();
}
