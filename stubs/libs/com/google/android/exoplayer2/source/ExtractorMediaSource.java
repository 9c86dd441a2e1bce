// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.source): a progressive media file
// (MP4 and the like) at a URI, with the data source and extractors chosen for it.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public class ExtractorMediaSource implements MediaSource {
    private final Uri uri;
    private final DefaultDataSourceFactory dataSourceFactory;
    private final DefaultExtractorsFactory extractorsFactory;

    private ExtractorMediaSource(Uri uri, DefaultDataSourceFactory dataSourceFactory, DefaultExtractorsFactory extractorsFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    public static class Factory {
        private final DefaultDataSourceFactory dataSourceFactory;
        private DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        public Factory(DefaultDataSourceFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public Factory setExtractorsFactory(DefaultExtractorsFactory extractorsFactory) {
            this.extractorsFactory = extractorsFactory;
            return this;
        }

        /**
         * Only the URI and factories are kept and nothing is loaded, unlike the library's source,
         * which reads the media when the player prepares it.
         */
        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory);
        }
    }
}
