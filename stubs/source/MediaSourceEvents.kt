// Stand-in for ExoPlayer's MediaSourceEventListener (renamed; ExoPlayer is in no served package):
// the listener type only, none of its callbacks is called.
package source

class MediaSourceEvents {
    interface Listener
}
