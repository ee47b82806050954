package com.calvitra.proposaloutline.owner;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

/**
 * Spring-managed lookup of {@link OutlineOwnerResolver} implementations keyed by the
 * {@link OutlineOwnerType} they handle. Adding a new owner type = adding a new
 * resolver bean.
 */
@Component
public class OutlineOwnerResolverRegistry {

    private final Map<OutlineOwnerType, OutlineOwnerResolver> resolvers;

    public OutlineOwnerResolverRegistry(List<OutlineOwnerResolver> resolverList) {
        // Collectors.toMap throws IllegalStateException on a duplicate key, so two resolvers for
        // one type fail bean construction.
        this.resolvers = resolverList.stream()
                .collect(Collectors.toMap(OutlineOwnerResolver::supportedType, Function.identity()));
    }

    /**
     * @throws IllegalArgumentException if no resolver is registered for the given type
     */
    public OutlineOwnerResolver get(OutlineOwnerType type) {
        OutlineOwnerResolver resolver = resolvers.get(type);
        // Throws IllegalArgumentException here, whereas OutlineLockSourceRegistry throws
        // IllegalStateException for the same situation.
        if (resolver == null) {
            throw new IllegalArgumentException("No owner resolver registered for type: " + type);
        }
        return resolver;
    }

    /**
     * Shorthand for get(type).resolve(...); an unknown type fails before any lookup.
     */
    public OutlineOwner resolve(OutlineOwnerType type, Integer ownerId, Integer workspaceId) {
        return get(type).resolve(ownerId, workspaceId);
    }
}
