// Stand-in for ExoPlayer's DecoderReuseEvaluation (obfuscated i2.i_2; ExoPlayer is in no served
// package): the type only, no member is called.
package i2

class i_2
