// Stand-in for ExoPlayer's AudioAttributes (obfuscated h2.d_2; ExoPlayer is in no served
// package): the type only, no member is called.
package h2

class d_2
