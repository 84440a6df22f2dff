// Stand-in for the platform's data entity.
package kd.bos.dataentity.entity;

import java.util.*;

public class DynamicObject {
    private final Map<String, Object> values = new HashMap<>();

    public Object get(String name) {
        return values.get(name);
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }
}
