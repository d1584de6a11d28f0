/*
 * Declares one boolean on-off state that can be read and written.
 */
package app.service;

public interface Toggle {
    boolean isOn();
    void setOn(boolean value);
}
