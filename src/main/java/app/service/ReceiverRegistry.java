/*
 * Tracks Android broadcast receivers by ReceiverType key for registering, unregistering and
 * lookup.
 */
package app.service;

import android.content.BroadcastReceiver;

import app.receiver.ReceiverType;

public interface ReceiverRegistry {
    void register(ReceiverType key, BroadcastReceiver receiver);
    void unregister(ReceiverType key);
    BroadcastReceiver getReceiver(ReceiverType key);
}
