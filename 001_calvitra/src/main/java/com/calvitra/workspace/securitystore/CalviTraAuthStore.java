/*
 * Lookup contract for a workspace's authentication setting, given its id as text.
 */
package com.calvitra.workspace.securitystore;

import com.calvitra.workspace.AuthenticationType;

public interface CalviTraAuthStore
{

	AuthenticationType getAuthType(String workspaceId);



}
