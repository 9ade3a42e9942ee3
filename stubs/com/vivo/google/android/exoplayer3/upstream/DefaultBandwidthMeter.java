// Stand-in for the ExoPlayer 2.7-2.8 copy inside the vivo ad SDK (com.vivo.google.android.exoplayer3);
// Maven Central serves only ExoPlayer 2.14+, which lacks these calls. Bytes are really fetched and cached.
package com.vivo.google.android.exoplayer3.upstream;

public class DefaultBandwidthMeter implements TransferListener {
}
