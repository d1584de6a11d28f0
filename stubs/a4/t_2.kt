// Stand-in for ExoPlayer's VideoSize (obfuscated a4.t_2; ExoPlayer is in no served package): the
// type only, no member is called.
package a4

class t_2
