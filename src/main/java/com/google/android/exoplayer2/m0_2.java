/*
 * Listener event that passes its stored index and value to O on the listener it is invoked with.
 */
package com.google.android.exoplayer2;

public final class m0_2 implements listeners.ListenerSet.Event {

  public final n1_2 value;
  public final int index;

  public m0_2(int index, n1_2 value) {
    this.value = value;
    this.index = index;
  }

  @Override
  public final void invoke(Object invokee) {
    ((d2_2.b_2) invokee).O(index, value);
  }
}
