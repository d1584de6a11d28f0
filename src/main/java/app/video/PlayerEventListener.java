/*
 * Serializable Player.EventListener that overrides nothing and keeps no state.
 */
package app.video;

import com.google.android.exoplayer2.Player;

import java.io.Serializable;

public final class PlayerEventListener implements Serializable, Player.EventListener {

}
