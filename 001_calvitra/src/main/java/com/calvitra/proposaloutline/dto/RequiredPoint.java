package com.calvitra.proposaloutline.dto;

/** A discrete requirement an outline section must respond to. */
public record RequiredPoint(
        String id,
        String text,
        String origin,
        String category) {
}
