/*
 * Clarification question with its choice options and an allow-other flag.
 */
package com.calvitra.proposaloutline.dto;

import java.util.List;

public record OutlineClarificationQuestion(String id, String text, String dimension, boolean allowOther, List<OutlineClarificationOption> options) {
}
