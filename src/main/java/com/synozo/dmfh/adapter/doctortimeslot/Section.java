/*
 * Contract for a section in the sectioned adapter: it supplies the child rows shown under its
 * header.
 */
package com.synozo.dmfh.adapter.doctortimeslot;

import java.util.List;

public interface Section<C> {
    List<C> getChildItems();

}
