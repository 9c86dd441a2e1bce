package com.synozo.dmfh.model;

/**
 * Element type of the home screens' static data list; nothing reads members from it.
 */
public class DataModel {

}
