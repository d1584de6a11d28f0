// Stand-in for ExoPlayer's CueGroup (obfuscated o3.c_2; ExoPlayer is in no served package): the
// type only, no member is called.
package o3

class c_2
