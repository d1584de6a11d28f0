// Stand-in for ExoPlayer's DeviceInfo (ExoPlayer is in no served package): the type only, no member is
// called.
package com.google.android.exoplayer2

class DeviceInfo
