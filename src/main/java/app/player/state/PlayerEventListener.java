/*
 * Listens to player events but overrides none, keeping every default callback.
 */
package app.player.state;

import com.google.android.exoplayer2.Player;

public final class PlayerEventListener implements Player.EventListener {}
