package app.service;

import java.util.ArrayList;
import java.util.List;

import app.config.Connection;

public interface TaskQueue {
    List<Connection> list();
    Connection peek();
    /**
     * Raw ArrayList: element types put into the caller's list are not checked at compile time.
     */
    int drainTo(ArrayList out);
    void poll();
    void addListener(ItemListener l);
    void removeListener(ItemListener l);
    void release();

    interface ItemListener {
        void onItem(Connection item);
    }
}
