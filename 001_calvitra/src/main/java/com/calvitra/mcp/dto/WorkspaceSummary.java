/*
 * Immutable record pairing an Integer id with a name, either nullable.
 */
package com.calvitra.mcp.dto;

public record WorkspaceSummary(Integer id, String name) {
}
