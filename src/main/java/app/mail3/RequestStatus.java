/*
 * Outcome values a request can report: success, or one of three reasons it did not go ahead.
 */
package app.mail3;

public enum RequestStatus {
    REQUESTED,
    ALREADY_PINNED,
    UNSUPPORTED,
    FAILED
}
