package com.calvitra.comment.exception;

import com.calvitra.comment.enums.CommentSurface;

/** Thrown when the surface and container id do not resolve to a container. */
public class ContainerNotFoundException extends Exception {

    /**
     * The surface is rendered through its toString, the container id unchanged.
     */
    public ContainerNotFoundException(CommentSurface surface, int containerId) {
        super("No " + surface + " container " + containerId + " in this workspace");
    }
}
