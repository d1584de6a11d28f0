// Stand-in for ExoPlayer's Allocator (obfuscated y3.n; ExoPlayer is in no served package): the type
// only, no member is called.
package y3

interface n
