/*
 * Adapts a title and a list of child rows to the expandable RecyclerView library's Parent
 * contract, so each instance can be shown as a collapsible group.
 */
package com.synozo.dmfh.model.TimelineDetail;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.List;

public class ExpandableMainModel implements Parent<String>
{
    private String title;
    private List items;
    @Override
    public List<String> getChildList()
    {
        return items;
    }

    @Override
    public boolean isInitiallyExpanded() {
        // Every group starts collapsed.
        return false;
    }

    public ExpandableMainModel(String title,List list)
    {
        items = list;
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }
}
