package app.video;

import app.audio.AudioSettings;
import app.metadata.PlayerMetadata;
import app.subtitle.SubtitleCues;
import app.videosize.VideoDimensions;

import com.google.android.exoplayer2.b2_2;
import com.google.android.exoplayer2.d2_2;
import com.google.android.exoplayer2.n1_2;
import com.google.android.exoplayer2.o1_2;
import com.google.android.exoplayer2.r2_2;
import com.google.android.exoplayer2.s2_2;

import java.io.Serializable;
import java.util.List;

/**
 * Player listener whose only active callback is f0, which ends buffering on the controller. As a
 * Serializable class with a non-transient controller field, serializing it also serializes the
 * controller, which must then be serializable.
 */
public final class PlayerEventHandler implements Serializable, d2_2.b_2 {

    public final VideoPlayerController player;

    /**
     * Takes an ExoVideoPlayer but keeps it as a VideoPlayerController.
     */
    public PlayerEventHandler(final ExoVideoPlayer player) {
        super();
        this.player = player;
    }

    @Override
    public final void f0() {
        // The only forwarded callback; the controller decides what stopping buffering does.
        this.player.stopBuffering();
    }
    /**
     * This and every override below do nothing, so those player events are dropped.
     */
    @Override
    public final void C(com.google.android.exoplayer2.q_2 var1) {}

    @Override
    public final void D(s2_2 var1) {}

    @Override
    public final void F(boolean var1) {}

    @Override
    public final void G() {}

    @Override
    public final void I(d2_2.a_2 arg1) {}

    @Override
    public final void J(int arg0, boolean arg1) {}

    @Override
    public final void K(r2_2 arg0, int arg1) {}

    @Override
    public final void L(float arg1) {}

    @Override
    public final void N(int arg1) {}

    @Override
    public final void O(int arg0, n1_2 arg1) {}

    @Override
    public final void P(int arg1) {}

    @Override
    public final void R(com.google.android.exoplayer2.o_2 arg1) {}

    @Override
    public final void S(int arg1, d2_2.c_2 arg2, d2_2.c_2 arg3) {}

    @Override
    public final void U(o1_2 arg1) {}

    @Override
    public final void V(boolean arg1) {}

    @Override
    public final void a0(int arg0, boolean arg1) {}

    @Override
    public final void d0() {}

    @Override
    public final void e0(int arg1) {}

    @Override
    public final void g0(List arg0) {}

    @Override
    public final void j0(int arg0, boolean arg1) {}

    @Override
    public final void k(PlayerMetadata var1) {}

    @Override
    public final void k0(com.google.android.exoplayer2.q_2 arg1) {}

    @Override
    public final void l0(AudioSettings var1) {}

    @Override
    public final void m(boolean var1) {}

    @Override
    public final void n(VideoDimensions arg1) {}

    @Override
    public final void o0(com.google.android.exoplayer2.trackselection.q_2 arg1) {}

    @Override
    public final void p0(int arg0, int arg1) {}

    @Override
    public final void q0(b2_2 arg1) {}

    @Override
    public final void r0(o1_2 arg1) {}

    @Override
    public final void t(SubtitleCues arg1) {}

    @Override
    public final void t0(boolean arg1) {}

    @Override
    public final void w(int arg1) {}

    @Override
    public final void y(boolean arg1) {}

    @Override
    public final void z(int arg1) {}

}
