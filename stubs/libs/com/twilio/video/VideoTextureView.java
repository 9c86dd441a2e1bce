// Stand-in for Twilio Video's VideoTextureView (com.twilio.video): a View that draws the last
// frame a video track gave it, scaled to fill the view, or nothing.
package com.twilio.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class VideoTextureView extends View implements VideoSink {
    private Bitmap frame;

    public VideoTextureView(Context context) {
        super(context);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFrame(Bitmap frame) {
        this.frame = frame;
        postInvalidate();
    }

    /** The frame shown now, or null. */
    public Bitmap getFrame() {
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame != null)
            canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), null);
    }
}
