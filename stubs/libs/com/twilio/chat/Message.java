// Stand-in for Twilio Chat's Message (com.twilio.chat): one message of a channel, its author,
// time, text body or media, and the Options a message is sent with.
package com.twilio.chat;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

public class Message {
    /**
     * The sid is made up locally at random, whereas the real service assigns it.
     */
    private final String sid = "IM" + UUID.randomUUID().toString().replace("-", "");
    private final long index;
    private final String author;
    private final String body;
    private final Media media;
    private final Date dateCreated = new Date();

    Message(long index, String author, String body, Media media) {
        this.index = index;
        this.author = author;
        this.body = body;
        this.media = media;
    }

    public static Options options() {
        return new Options();
    }

    public String getSid() {
        return sid;
    }

    public long getMessageIndex() {
        return index;
    }

    public String getAuthor() {
        return author;
    }

    public String getMessageBody() {
        return body;
    }

    public Date getDateCreatedAsDate() {
        return new Date(dateCreated.getTime());
    }

    public boolean hasMedia() {
        return media != null;
    }

    /** The attached media, or null. */
    public Media getMedia() {
        return media;
    }

    /** What a message is sent with: a text body, or media read from a stream. */
    public static class Options {
        String body;
        InputStream mediaStream;
        String mediaContentType;
        String mediaFileName;

        private Options() {
        }

        public Options withBody(String body) {
            this.body = body;
            return this;
        }

        public Options withMedia(InputStream stream, String contentType) {
            mediaStream = stream;
            mediaContentType = contentType;
            return this;
        }

        public Options withMediaFileName(String fileName) {
            mediaFileName = fileName;
            return this;
        }
    }

    /** Media attached to a message; the stand-in service keeps its bytes with it. */
    public static class Media implements Serializable {
        private final String sid = "ME" + UUID.randomUUID().toString().replace("-", "");
        private final String fileName;
        private final String type;
        private final byte[] content;

        Media(String fileName, String type, byte[] content) {
            this.fileName = fileName;
            this.type = type;
            this.content = content;
        }

        /**
         * Reads the whole stream into memory and closes it. The real client uploads the media to
         * the service instead.
         */
        static Media read(Options options) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = options.mediaStream) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1)
                    out.write(buffer, 0, n);
            }
            return new Media(options.mediaFileName, options.mediaContentType, out.toByteArray());
        }

        public String getSid() {
            return sid;
        }

        public String getFileName() {
            return fileName;
        }

        public String getType() {
            return type;
        }

        public long getSize() {
            return content.length;
        }

        /**
         * Writes the media's bytes to output, on the calling thread's looper (the main looper when
         * it has none), telling progress and then status.
         */
        public void download(OutputStream output, StatusListener status, ProgressListener progress) {
            Looper looper = Looper.myLooper();
            // Writes the bytes held in memory in one go, with a single onProgress for the full
            // length, rather than downloading them from the service.
            new Handler(looper != null ? looper : Looper.getMainLooper()).post(() -> {
                if (progress != null)
                    progress.onStarted();
                try {
                    output.write(content);
                } catch (IOException e) {
                    if (status != null)
                        status.onError(new ErrorInfo(0, "Could not write the media: " + e.getMessage()));
                    return;
                }
                if (progress != null) {
                    progress.onProgress(content.length);
                    progress.onCompleted(sid);
                }
                if (status != null)
                    status.onSuccess();
            });
        }
    }
}
