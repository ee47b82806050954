package com.calvitra.proposaloutline.dto;

// score may be null.
public record OutlineClarificationOption(String id, String label, Double score) {
}
