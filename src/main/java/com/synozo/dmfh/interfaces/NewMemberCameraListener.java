/*
 * Single no-argument callback asking the implementer to retake a photo.
 */
package com.synozo.dmfh.interfaces;

public interface NewMemberCameraListener {
    void onRetakePhoto();
}
