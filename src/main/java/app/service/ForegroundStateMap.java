/*
 * Assigns case numbers 1, 2 and 3 to BACKGROUND, FOREGROUND and ALL once, at class initialization.
 */
package app.service;

import app.state.AppState;

// Maps AppState ordinals to switch case indexes.
public final class ForegroundStateMap {
    /**
     * Sized to every AppState constant; any constant not assigned below reads 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[AppState.values().length];

    static {
        $EnumSwitchMapping$0[AppState.BACKGROUND.ordinal()] = 1;
        $EnumSwitchMapping$0[AppState.FOREGROUND.ordinal()] = 2;
        $EnumSwitchMapping$0[AppState.ALL.ordinal()] = 3;
    }
}
