package app.cast.session;

/**
 * Marks the request a message answers; MessageInfo.Builder passes none.
 */
final class SequenceToken {
}
