/*
 * Listener event whose int type picks the callback: 0 passes field f of an a2_2 payload to k0, 1
 * passes video dimensions to n, and any other value reports player release.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.analytics.AnalyticsListener;

public final class n0_2 implements listeners.ListenerSet.Event {
  public final int type;
  public final Object payload;

  public n0_2(Object payload, int type) {
    this.type = type;
    this.payload = payload;
  }

  @Override
  public final void invoke(Object invokee) {
    switch (type) {
      case 0:
        ((d2_2.b_2) invokee).k0(((a2_2) payload).f);
        break;
      case 1:
        ((d2_2.b_2) invokee).n((app.videosize.VideoDimensions) payload);
        break;
      // Every type other than 0 and 1 lands here, and the payload is cast to
      // AnalyticsListener.EventTime.
      default:
        ((AnalyticsListener) invokee).onPlayerReleased((AnalyticsListener.EventTime) payload);
    }
  }
}
