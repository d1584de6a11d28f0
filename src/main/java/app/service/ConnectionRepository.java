/*
 * Declares a store of Connection records that callers can read in full or by the current one,
 * drain into a list, trim from the oldest, and watch through listeners.
 */
package app.service;

import java.util.ArrayList;
import java.util.List;

import app.config.Connection;

public interface ConnectionRepository {
    List<Connection> getConnections();
    Connection getCurrentConnection();
    int drainTo(ArrayList out);
    void dropOldest();
    void addListener(Listener l);
    void removeListener(Listener l);
    void release();

    interface Listener {
        void onNewConnection(Connection connection);
    }
}
