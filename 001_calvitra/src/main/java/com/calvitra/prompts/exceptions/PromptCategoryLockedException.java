/*
 * Locked-resource error specialised for prompt categories, passing only a message to
 * LockedException.
 */
package com.calvitra.prompts.exceptions;

import com.calvitra.nextgen.exception.LockedException;

public class PromptCategoryLockedException extends LockedException {
    public PromptCategoryLockedException(String message) {
        super(message);
    }
}
