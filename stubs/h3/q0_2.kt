// Stand-in for ExoPlayer's TrackGroupArray (obfuscated h3.q0_2; ExoPlayer is in no served package):
// the type only, no member is called.
package h3

class q0_2
