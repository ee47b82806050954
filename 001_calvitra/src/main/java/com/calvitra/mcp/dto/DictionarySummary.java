/*
 * Immutable record pairing an Integer id with a name, either nullable.
 */
package com.calvitra.mcp.dto;

public record DictionarySummary(Integer id, String name) {
}
