package com.calvitra.proposaloutline.owner;

/**
 * Per-owner-type resolver. Each supported {@link OutlineOwnerType} has exactly one
 * Spring bean implementing this interface. The resolver looks up the entity by id
 * within the supplied workspace and returns a canonical {@link OutlineOwner}.
 * <p>
 * Throws {@link com.calvitra.proposaloutline.exception.OutlineOwnerNotFoundException}
 * when the entity is missing or does not belong to the supplied workspace.
 */
public interface OutlineOwnerResolver {

    /**
     * @return the {@link OutlineOwnerType} this resolver handles
     */
    OutlineOwnerType supportedType();

    /**
     * Implementations throw OutlineOwnerNotFoundException instead of returning null, so the
     * workspace ownership check happens inside resolve.
     */
    OutlineOwner resolve(Integer ownerId, Integer workspaceId);
}
