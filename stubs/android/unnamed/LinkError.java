package unnamed;

/**
 * Stand-in for the deep-link / share SDK's error (the SDK needs its maker's servers and cannot run
 * here): why LinkSession.init could not read the link.
 */
public class LinkError {
    final String message;

    LinkError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
