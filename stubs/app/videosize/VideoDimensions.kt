// Stand-in for ExoPlayer's VideoSize (renamed into app.videosize; ExoPlayer is in no served
// package): the type only, no member is called.
package app.videosize

class VideoDimensions
