/*
 * Single no-argument callback signalling that a response was parsed.
 */
package com.synozo.dmfh.interfaces;

public interface SuccessResponseListner {
    void onResponseParse();
}
