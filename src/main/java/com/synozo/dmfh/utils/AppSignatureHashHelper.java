package com.synozo.dmfh.utils;

/**
 * Holds the log tag some screens use. No code asks for the SMS Retriever app hash itself, so it is
 * not computed here.
 */
public class AppSignatureHashHelper {

    public static final String TAG = AppSignatureHashHelper.class.getSimpleName();

    private AppSignatureHashHelper() {
    }
}
