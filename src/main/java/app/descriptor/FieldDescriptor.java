/*
 * Pairs a name with a map keyed by Class; equals and hashCode combine both, while toString prints
 * only the map's values.
 */
package app.descriptor;

import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor {

    public final String name;
    public final Map<Class<?>, Object> properties;

    public FieldDescriptor(final String name, final Map<Class<?>, Object> properties) {
        this.name = name;
        // The given map is stored without copying, so changing it afterwards changes this
        // descriptor's equality and hash code.
        this.properties = properties;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FieldDescriptor)) {
            return false;
        }
        final FieldDescriptor other = (FieldDescriptor) obj;
        return this.name.equals(other.name)
            && this.properties.equals(other.properties);
    }

    @Override
    public final int hashCode() {
        return this.name.hashCode() * 31
                + this.properties.hashCode();
    }

    public static FieldDescriptor withName(final String name) {
        // Collections.emptyMap() is immutable, so the properties of a descriptor made here can't
        // be added to.
        return new FieldDescriptor(name, Collections.emptyMap());
    }

    @Override
    public final String toString() {
        return "FieldDescriptor{name=" + this.name
                + ", properties=" + this.properties.values()
                + "}";
    }

}
