package com.galtaren.serialize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serializers by attribute name, one table per compaction level, so a name only resolves at the
 * level it is written at. It also keeps each serializer once, in registration order, for the
 * entity that writes them. Filled while serializers are built and only read afterwards.
 */
public class SerializerMap {

    /**
     * Index is the compaction level.
     */
    private final List<Map<String, Serializer>> byLevel = new ArrayList<Map<String, Serializer>>(2);
    private final List<Serializer> serializers = new ArrayList<Serializer>();

    public SerializerMap() {
    }

    /**
     * Registers s under names[level] for each level. A later registration of the same name at the
     * same level replaces the earlier one.
     */
    public void setupSerializerInMap(String[] names, Serializer s) {
        for (int level = 0; level < names.length; level++) {
            if (byLevel.size() <= level) {
                byLevel.add(new HashMap<String, Serializer>());
            }
            byLevel.get(level).put(names[level], s);
        }
        if (!serializers.contains(s)) {
            serializers.add(s);
        }
    }

    /**
     * Returns null when no serializer was registered under name at that level.
     */
    public Serializer getSerializer(String name, int compactionLevel) {
        if (compactionLevel < 0 || compactionLevel >= byLevel.size()) {
            return null;
        }
        return byLevel.get(compactionLevel).get(name);
    }

    /**
     * Every registered serializer once, in registration order.
     */
    List<Serializer> getSerializers() {
        return serializers;
    }
}
