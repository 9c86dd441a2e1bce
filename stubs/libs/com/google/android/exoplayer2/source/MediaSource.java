// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.source): what a player plays, by its URI.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    Uri getUri();
}
