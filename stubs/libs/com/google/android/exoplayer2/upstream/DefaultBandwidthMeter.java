// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.upstream): the bandwidth meter an
// adaptive track selection reads. The stand-in loads nothing, so there is nothing to measure.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter {
}
