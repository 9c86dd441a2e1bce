// Stand-in for Twilio Video's CameraCapturer (com.twilio.video): the camera a local video track
// films with, front or back, and switching between them. The stand-in films nothing; each camera
// gives its own solid-colour frame (front blue, back green).
package com.twilio.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class CameraCapturer {

    public enum CameraSource {
        FRONT_CAMERA, BACK_CAMERA
    }

    private final Context context;
    private CameraSource cameraSource;
    final List<LocalVideoTrack> tracks = new ArrayList<>();

    public CameraCapturer(Context context, CameraSource cameraSource) {
        this.context = context;
        this.cameraSource = cameraSource;
    }

    public CameraSource getCameraSource() {
        return cameraSource;
    }

    /** Changes to the other camera; the tracks filming with it show the new camera's frame. */
    public void switchCamera() {
        cameraSource = cameraSource == CameraSource.FRONT_CAMERA ? CameraSource.BACK_CAMERA : CameraSource.FRONT_CAMERA;
        for (LocalVideoTrack track : new ArrayList<>(tracks))
            track.deliver();
    }

    Bitmap frame() {
        return VideoTrack.solidFrame(cameraSource == CameraSource.FRONT_CAMERA ? Color.rgb(40, 90, 200) : Color.rgb(40, 160, 80));
    }
}
