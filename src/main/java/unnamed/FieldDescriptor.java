/*
 * Pairs a field name with its properties, looked up by their class; the map is stored as given,
 * not copied.
 */
package unnamed;

import java.util.Map;

// Describes a field: its name and its properties by type, such as its ProtoTag.
public final class FieldDescriptor {
    public final String name;
    public final Map<Class<?>, Object> properties;

    public FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }
}
