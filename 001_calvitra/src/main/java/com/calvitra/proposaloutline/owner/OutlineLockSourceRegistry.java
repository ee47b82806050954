package com.calvitra.proposaloutline.owner;

import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Spring-managed lookup of {@link OutlineLockSource} implementations keyed by the
 * {@link OutlineOwnerType} they cover. Adding a new owner type = adding a new
 * lock source bean.
 */
@Slf4j
@Component
public class OutlineLockSourceRegistry {

    /**
     * Immutable after construction; populated once from every OutlineLockSource bean Spring
     * injects.
     */
    private final Map<OutlineOwnerType, OutlineLockSource> byType;

    public OutlineLockSourceRegistry(List<OutlineLockSource> sources) {
        Map<OutlineOwnerType, OutlineLockSource> map = new EnumMap<>(OutlineOwnerType.class);
        for (OutlineLockSource src : sources) {
            // put returns the earlier entry, so two beans claiming one owner type fail at
            // construction instead of one silently replacing the other.
            OutlineLockSource previous = map.put(src.supportedType(), src);
            if (previous != null) {
                throw new IllegalStateException("Duplicate OutlineLockSource for " + src.supportedType());
            }
        }
        this.byType = Map.copyOf(map);
    }

    /**
     * @throws IllegalStateException if no source is registered for the given type
     */
    public OutlineLockSource get(OutlineOwnerType type) {
        OutlineLockSource src = byType.get(type);
        // An unregistered type fails fast here rather than returning null.
        if (src == null) {
            throw new IllegalStateException("No OutlineLockSource registered for " + type);
        }
        return src;
    }

    /**
     * Returns all registered lock sources, as an unmodifiable view.
     */
    public Collection<OutlineLockSource> all() {
        return byType.values();
    }
}
