// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.upstream): where media bytes would be
// read from, keeping the context and the user agent for HTTP.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory {
    private final Context context;
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.context = context;
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
