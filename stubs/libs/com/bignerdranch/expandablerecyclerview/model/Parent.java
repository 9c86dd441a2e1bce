// Stand-in for expandablerecyclerview (com.bignerdranch.expandablerecyclerview.model): a parent
// row and the child items it shows when expanded.
package com.bignerdranch.expandablerecyclerview.model;

import java.util.List;

public interface Parent<C> {
    List<C> getChildList();

    boolean isInitiallyExpanded();
}
