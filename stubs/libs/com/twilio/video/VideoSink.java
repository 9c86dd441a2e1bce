// Stand-in for Twilio Video (com.twilio.video): what a video track hands its frames to. A frame is
// a Bitmap here; null means the track shows nothing (switched off or the sink was removed).
package com.twilio.video;

import android.graphics.Bitmap;

public interface VideoSink {
    void onFrame(Bitmap frame);
}
