/*
 * Wraps a standalone clock built from the given clock together with an optional renderer clock.
 * Playback parameters go to the renderer clock when one is set, and the result is then copied to
 * the standalone clock. The time from h comes from whichever clock the isUsingStandaloneClock flag
 * selects, which starts as the standalone one.
 */
package com.google.android.exoplayer2;

/**
 * Clock that forwards to the renderer clock when one is set, and otherwise uses the standalone
 * clock.
 */
public final class m_2 implements z3.p_2 {

  public interface a_2 {}

  public final z3.a0_2 standaloneClock;
  public final a_2 listener;

  public boolean isUsingStandaloneClock;
  public boolean clockChangePending;
  public h2_2 rendererClockSource;
  public z3.p_2 rendererClock;

  public m_2(a_2 listener, z3.c_2 clock) {
    this.listener = listener;
    standaloneClock = new z3.a0_2(clock);
    isUsingStandaloneClock = true;
  }

  @Override
  public final b2_2 getPlaybackParameters() {
    z3.p_2 rendererClock = this.rendererClock;
    return rendererClock != null ? rendererClock.getPlaybackParameters() : standaloneClock.o;
  }

  @Override
  public final void setPlaybackParameters(b2_2 playbackParameters) {
    z3.p_2 rendererClock = this.rendererClock;
    if (rendererClock != null) {
      rendererClock.setPlaybackParameters(playbackParameters);
      // The standalone clock gets the renderer clock's reported parameters instead of the
      // requested ones, so both clocks hold the same values.
      playbackParameters = this.rendererClock.getPlaybackParameters();
    }
    standaloneClock.setPlaybackParameters(playbackParameters);
  }

  @Override
  public final long h() {
    if (isUsingStandaloneClock) {
      return standaloneClock.h();
    } else {
      return rendererClock.h();
    }
  }
}
