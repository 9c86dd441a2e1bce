// Stand-in for android-pdf-viewer's PDFView (com.github.barteksc.pdfviewer): a plain view that
// reads the PDF it is given (off the main thread), counts its pages by their "/Type /Page" objects
// (1 for a PDF whose pages it cannot see) and draws the first page as a blank sheet with "1 / n".
// It does not render page content.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private byte[] document;
    private int pageCount;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    /** The number of pages of the loaded document, 0 while none is loaded. */
    public int getPageCount() {
        return pageCount;
    }

    static int countPages(byte[] bytes) {
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF"))
            return 0;
        int count = 0;
        Matcher m = PAGE.matcher(text);
        while (m.find())
            count++;
        return Math.max(count, 1);
    }

    private void show(byte[] bytes) {
        document = bytes;
        pageCount = bytes != null ? countPages(bytes) : 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.LTGRAY);
        if (document == null || pageCount == 0)
            return;
        float margin = 16 * getResources().getDisplayMetrics().density;
        float w = getWidth() - 2 * margin;
        float h = Math.min(getHeight() - 2 * margin, w * 297f / 210f);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRect(margin, margin, margin + w, margin + h, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        canvas.drawText("1 / " + pageCount, getWidth() / 2f, margin + h - margin, paint);
    }

    /** Holds the source until load() reads it. */
    public class Configurator {
        private final InputStream stream;

        private Configurator(InputStream stream) {
            this.stream = stream;
        }

        /** Reads the whole stream on a worker thread, then shows it; a null or unreadable stream shows nothing. */
        public void load() {
            Handler handler = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                byte[] bytes = null;
                if (stream != null) {
                    try (InputStream in = stream) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1)
                            out.write(buffer, 0, n);
                        bytes = out.toByteArray();
                    } catch (IOException e) {
                        bytes = null;
                    }
                }
                byte[] result = bytes;
                handler.post(() -> show(result));
            }).start();
        }
    }
}
