/*
 * A section of Child time slots with two header texts, an employee ID and an ordering index.
 * compareTo puts higher indexes first: comparing index 3 with index 5 returns 1, so 5 sorts ahead.
 */
package com.synozo.dmfh.adapter.doctortimeslot;

import com.synozo.dmfh.model.bookappointment.Child;

import java.util.List;

public class SectionHeaderNearestAppt implements Section<Child>, Comparable<SectionHeaderNearestAppt> {
    String sectionText;
    int index;
    List<Child> childList;
    String sectionText1;
    String employeeID;


    public SectionHeaderNearestAppt(List<Child> childList, String sectionText, String sectionText1, String employeeID, int index) {
        // Stored by reference: adapter insert and remove calls on getChildItems() change this list
        // itself.
        this.childList = childList;
        this.sectionText = sectionText;
        this.index = index;
        this.sectionText1=sectionText1;
        this.employeeID=employeeID;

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
    public String getEmployeeID(){
        return employeeID;
    }

    @Override
    public  int compareTo(SectionHeaderNearestAppt sectionHeader1)
    {
        // Equal indexes return 0, so a stable sort keeps their existing order.
        if(this.index>sectionHeader1.index){
            return -1;
        }else if(this.index<sectionHeader1.index){
            return 1;
        }else {
            return 0;
        }
    }


}
