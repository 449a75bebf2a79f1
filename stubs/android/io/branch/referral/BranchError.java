package io.branch.referral;

/**
 * Stand-in for the Branch SDK's BranchError (the SDK needs its maker's servers and cannot run
 * here): why Branch.initSession could not read the link.
 */
public class BranchError {
    final String message;

    BranchError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
