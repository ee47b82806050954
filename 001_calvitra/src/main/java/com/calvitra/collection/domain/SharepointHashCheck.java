/*
 * Holds the outcome of a SharePoint hash check, with one static factory for each result kind.
 */
package com.calvitra.collection.domain;

public record SharepointHashCheck(SharepointHashCheckResult result, String remoteHash, String reason)
{
    /**
     * MATCH and MISMATCH are the only results that carry the remote hash, and their reason stays
     * null.
     */
    public static SharepointHashCheck match(String remoteHash)
    {
        return new SharepointHashCheck(SharepointHashCheckResult.MATCH, remoteHash, null);
    }

    public static SharepointHashCheck mismatch(String remoteHash)
    {
        return new SharepointHashCheck(SharepointHashCheckResult.MISMATCH, remoteHash, null);
    }

    /**
     * A failed check carries neither a hash nor a reason.
     */
    public static SharepointHashCheck checkFailed()
    {
        return new SharepointHashCheck(SharepointHashCheckResult.CHECK_FAILED, null, null);
    }

    /**
     * NOT_FOUND and FORBIDDEN carry no hash, but each has a fixed reason text.
     */
    public static SharepointHashCheck notFound()
    {
        return new SharepointHashCheck(SharepointHashCheckResult.NOT_FOUND, null, "File no longer exists in SharePoint");
    }

    public static SharepointHashCheck forbidden()
    {
        return new SharepointHashCheck(SharepointHashCheckResult.FORBIDDEN, null, "You no longer have access to this file");
    }
}
