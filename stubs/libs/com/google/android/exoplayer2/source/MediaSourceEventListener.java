// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.source): the listener type a media
// source accepts for its loading events. The stand-in loads nothing, so it has no callbacks.
package com.google.android.exoplayer2.source;

public interface MediaSourceEventListener {
}
