/*
 * A section of Child time slots with two header texts and an ordering index. compareTo sorts
 * sections by descending index, so sorting a list of them puts the section with the highest index
 * first.
 */
package com.synozo.dmfh.adapter.doctortimeslot;

import com.synozo.dmfh.model.bookappointment.Child;

import java.util.List;

public class SectionHeader implements Section<Child>, Comparable<SectionHeader> {
    String sectionText;
    int index;
    List<Child> childList;
    String sectionText1;


    public SectionHeader(List<Child> childList, String sectionText, String sectionText1,int index) {
        // The list is kept by reference, and getChildItems() returns the same list. Adapter
        // methods that add or remove children therefore change this list directly.
        this.childList = childList;
        this.sectionText = sectionText;
        this.index = index;
        this.sectionText1=sectionText1;

    }



    @Override
    public List<Child> getChildItems() {
        return childList;
    }

    public String getSectionText(){
        return sectionText;
    }
    public String getSectionText1(){
        return sectionText1;
    }

    /**
     * Higher index sorts first. Equal indexes compare as 0.
     */
    @Override
    public  int compareTo(SectionHeader sectionHeader1)
    {
        if(this.index>sectionHeader1.index){
            return -1;
        }else if(this.index<sectionHeader1.index){
            return 1;
        }else {
            return 0;
        }
    }


}
