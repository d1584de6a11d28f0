// Stand-in for ExoPlayer's DecoderCounters (obfuscated i2.e_2; ExoPlayer is in no served
// package): the type only, no member is called.
package i2

class e_2
