package app.service;

import app.config.ConnectionChangedTriggerType;

public interface Coordinator {
    void addListener(ResultListener l);
    void removeListener(ResultListener l);

    ConnectionChangedTriggerType getResult();
    void reset();

    /**
     * Listeners receive the same ConnectionChangedTriggerType that getResult returns.
     */
    interface ResultListener {
        void onResult(ConnectionChangedTriggerType r);
    }
}
