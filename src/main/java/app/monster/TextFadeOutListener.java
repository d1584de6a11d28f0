package app.monster;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Once the message has faded out, shows the next message and fades it back in. */
public final class TextFadeOutListener extends AnimatorListenerAdapter {
    public final MonsterDialog dialog;

    public TextFadeOutListener(MonsterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        dialog.messageView.animate().setListener(null);
        dialog.messageView.setText(dialog.nextMessage);
        dialog.messageView.setVisibility(View.VISIBLE);
        dialog.messageView.animate().alpha(1f).setDuration(200L).start();
        dialog.busy = false;
    }
}
