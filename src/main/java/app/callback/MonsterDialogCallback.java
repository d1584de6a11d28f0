package app.callback;

/** Told when the screen's monster view is ready to show a message. */
public interface MonsterDialogCallback {
    void onMonsterReady();
}
