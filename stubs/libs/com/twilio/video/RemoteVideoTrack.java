// Stand-in for Twilio Video (com.twilio.video): a remote participant's video. Its frame is a solid
// colour worked out from the participant's identity.
package com.twilio.video;

import android.graphics.Bitmap;
import android.graphics.Color;

public class RemoteVideoTrack extends VideoTrack {
    private final int color;

    RemoteVideoTrack(String identity) {
        super(true);
        float hue = Math.abs(String.valueOf(identity).hashCode() % 360);
        color = Color.HSVToColor(new float[]{hue, 0.6f, 0.8f});
    }

    @Override
    Bitmap frame() {
        return solidFrame(color);
    }
}
