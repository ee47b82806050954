package com.calvitra.proposaloutline.exception;

import com.calvitra.nextgen.exception.LockedException;

/**
 * Thrown when an operation is attempted on a proposal-outline that is locked.
 */
public class ProposalOutlineLockedException extends LockedException {

    /**
     * Carries no OutlineErrorCode. Status and handling come from LockedException.
     */
    public ProposalOutlineLockedException(String message) {
        super(message);
    }
}
