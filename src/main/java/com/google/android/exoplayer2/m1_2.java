/*
 * Declares nine methods, several returning booleans from playback position, buffered duration,
 * speed, rebuffering state and target live offset, and one taking renderers with their track
 * selections.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

public interface m1_2 {

  boolean a();

  void b(h2_2[] renderers, ExoTrackSelection[] trackSelectionArray);

  long c();

  void d();

  boolean e(long playbackPositionUs, float playbackSpeed);

  void f();

  boolean g(
      long bufferedDurationUs, float playbackSpeed, boolean rebuffering, long targetLiveOffsetUs);

  y3.n h();

  void i();
}
