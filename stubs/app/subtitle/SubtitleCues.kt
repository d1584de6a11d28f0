// Stand-in for ExoPlayer's CueGroup (renamed into app.subtitle; ExoPlayer is in no served
// package): the type only, no member is called.
package app.subtitle

class SubtitleCues
