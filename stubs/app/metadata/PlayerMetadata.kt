// Stand-in for ExoPlayer's Metadata (renamed into app.metadata; ExoPlayer is in no served
// package): the type only, no member is called.
package app.metadata

class PlayerMetadata
