/*
 * Drives the bubble through a few calls. showMessage or showView fill the bubble and reveal it
 * through the shared show step. configureButton attaches a click that runs the caller's listener
 * and then hides the bubble, and hide takes the bubble away. busy and nextMessage are public state
 * shared with TextFadeOutListener, which shows nextMessage and clears busy when a fade ends.
 */
package app.monster;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import meteor.test.and.grade.internet.connection.speed.R;

/**
 * The monster's speech bubble, shown inside the screen's monster view: a title, a message or a
 * content view, and up to two buttons. A button hides the bubble after its listener ran, unless
 * the listener left the dialog busy with a follow-up message.
 */
public final class MonsterDialog {
    public final ViewGroup monsterView;
    public final Options options = new Options();
    public final TextView titleView;
    public final TextView messageView;
    public final FrameLayout contentFrame;
    public final Button primaryButton;
    public final Button secondaryButton;
    public int pose;
    /**
     * Checked after a button's listener runs. A listener that sets busy to true keeps the bubble
     * open. show resets it to false.
     */
    public boolean busy;
    public String nextMessage;

    public MonsterDialog(View monsterView) {
        this.monsterView = (ViewGroup) monsterView;
        // Inflated with the monster view as parent only for its layout parameters, then added by
        // hand. The constructor ends by hiding the view, so a new dialog starts invisible.
        View bubble = LayoutInflater.from(monsterView.getContext()).inflate(R.layout.monster_dialog, this.monsterView, false);
        this.monsterView.addView(bubble);
        titleView = bubble.findViewById(R.id.monster_title);
        messageView = bubble.findViewById(R.id.monster_message);
        contentFrame = bubble.findViewById(R.id.monster_content);
        primaryButton = bubble.findViewById(R.id.monster_primary_button);
        secondaryButton = bubble.findViewById(R.id.monster_secondary_button);
        hide();
    }

    public void setPrimaryButton(String text, View.OnClickListener listener) {
        configureButton(primaryButton, text, listener);
    }

    public void configureButton(View button, String text, final View.OnClickListener listener) {
        ((TextView) button).setText(text);
        button.setEnabled(true);
        button.setVisibility(View.VISIBLE);
        // The caller's listener is wrapped rather than set directly. It is called without a null
        // check, so it must be non-null.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                if (!busy) {
                    hide();
                }
            }
        });
    }

    public void showMessage(int pose, String title, String message) {
        this.pose = pose;
        contentFrame.removeAllViews();
        contentFrame.setVisibility(View.GONE);
        show(title, message);
    }

    public void showView(String title, String message, View content) {
        contentFrame.removeAllViews();
        // A view still attached elsewhere is detached first, because Android refuses to add a view
        // that already has a parent. This lets the same content view be shown again.
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        contentFrame.addView(content);
        contentFrame.setVisibility(View.VISIBLE);
        show(title, message);
    }

    private void show(String title, String message) {
        busy = false;
        titleView.setText(title);
        messageView.setText(message);
        // Alpha is reset because a fade may have left the message transparent. An empty message
        // hides the text line, and a null message fails at isEmpty.
        messageView.setAlpha(1f);
        messageView.setVisibility(message.isEmpty() ? View.GONE : View.VISIBLE);
        monsterView.setVisibility(View.VISIBLE);
    }

    public boolean isShowing() {
        return monsterView.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        monsterView.setVisibility(View.GONE);
        // The secondary button is hidden on every hide, so it must be configured again before it
        // can reappear. The primary button keeps its state.
        secondaryButton.setVisibility(View.GONE);
    }

    /** What the bubble offers. */
    public static final class Options {
        public boolean showSecondaryButton = true;
    }
}
