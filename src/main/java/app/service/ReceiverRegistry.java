package app.service;

import android.content.BroadcastReceiver;

import app.receiver.ReceiverKey;

/**
 * Receivers are tracked per ReceiverKey, so unregister and getReceiver need only the key.
 */
public interface ReceiverRegistry {
    void register(ReceiverKey key, BroadcastReceiver receiver);
    void unregister(ReceiverKey key);
    BroadcastReceiver getReceiver(ReceiverKey key);
}
