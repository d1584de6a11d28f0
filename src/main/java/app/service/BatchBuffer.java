/*
 * Declares a clearable, replaceable raw list of batch entries.
 */
package app.service;

import java.util.ArrayList;

public interface BatchBuffer {
    ArrayList getEntries();
    void setEntries(ArrayList entries);
    void clear();
}
