/*
 * Listens for d2_2.b_2 events and acts on one of them: f0 calls stopBuffering() on the stored
 * controller, while each other override has an empty body and drops its arguments. The constructor
 * accepts an ExoVideoPlayer yet keeps it in a VideoPlayerController field, so only controller
 * members are reachable through player.
 */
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

public final class PlayerEventHandler implements Serializable, d2_2.b_2 {

    /**
     * f0 dereferences it directly, so the player passed in must be non-null before events arrive.
     */
    public final VideoPlayerController player;

    public PlayerEventHandler(final ExoVideoPlayer player) {
        super();
        this.player = player;
    }

    @Override
    public final void f0() {
        // This class itself records no event and touches no timer around the call.
        this.player.stopBuffering();
    }
    @Override
    public final void C(com.google.android.exoplayer2.q_2 error) {}

    @Override
    public final void D(s2_2 tracks) {}

    @Override
    public final void F(boolean value) {}

    @Override
    public final void G() {}

    @Override
    public final void I(d2_2.a_2 commands) {}

    @Override
    public final void J(int value, boolean flag) {}

    @Override
    public final void K(r2_2 timeline, int reason) {}

    @Override
    public final void L(float volume) {}

    @Override
    public final void N(int value) {}

    @Override
    public final void O(int index, n1_2 mediaItem) {}

    @Override
    public final void P(int value) {}

    @Override
    public final void R(com.google.android.exoplayer2.o_2 deviceInfo) {}

    @Override
    public final void S(int reason, d2_2.c_2 oldPosition, d2_2.c_2 newPosition) {}

    @Override
    public final void U(o1_2 mediaMetadata) {}

    @Override
    public final void V(boolean value) {}

    @Override
    public final void a0(int value, boolean flag) {}

    @Override
    public final void d0() {}

    @Override
    public final void e0(int value) {}

    /**
     * g0 receives a raw List and t a SubtitleCues; both bodies are empty, so no cue data is kept.
     */
    @Override
    public final void g0(List cues) {}

    @Override
    public final void j0(int value, boolean flag) {}

    @Override
    public final void k(PlayerMetadata metadata) {}

    @Override
    public final void k0(com.google.android.exoplayer2.q_2 error) {}

    @Override
    public final void l0(AudioSettings audioSettings) {}

    @Override
    public final void m(boolean value) {}

    @Override
    public final void n(VideoDimensions videoSize) {}

    @Override
    public final void o0(com.google.android.exoplayer2.trackselection.q_2 parameters) {}

    /**
     * Width and height are discarded here, as is the VideoDimensions given to n.
     */
    @Override
    public final void p0(int width, int height) {}

    @Override
    public final void q0(b2_2 playbackParameters) {}

    @Override
    public final void r0(o1_2 playlistMetadata) {}

    @Override
    public final void t(SubtitleCues cues) {}

    @Override
    public final void t0(boolean isPlaying) {}

    @Override
    public final void w(int value) {}

    @Override
    public final void y(boolean value) {}

    @Override
    public final void z(int value) {}

}
