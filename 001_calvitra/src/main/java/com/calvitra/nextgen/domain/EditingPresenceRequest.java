/*
 * Request body carrying only the UUID of an instance for editing presence.
 */
package com.calvitra.nextgen.domain;

import java.util.UUID;

public record EditingPresenceRequest(UUID instanceId) {}
