// Stand-in for ExoPlayer's AudioAttributes (renamed into app.audio; ExoPlayer is in no served
// package): the type only, no member is called.
package app.audio

class AudioSettings
