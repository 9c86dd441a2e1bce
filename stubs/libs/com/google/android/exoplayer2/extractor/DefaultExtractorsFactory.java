// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.extractor): the container formats an
// ExtractorMediaSource reads. The stand-in reads none, so it only marks the choice.
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory {
}
