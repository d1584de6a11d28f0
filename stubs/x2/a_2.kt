// Stand-in for ExoPlayer's Metadata (obfuscated x2.a_2; ExoPlayer is in no served package): the
// type only; its toString is called.
package x2

class a_2
