/*
 * Single no-argument callback through which a restart is requested from the implementer.
 */
package com.synozo.dmfh.interfaces;

public interface OnRestartRequest {
    void requestRestart();
}
