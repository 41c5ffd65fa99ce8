/*
 * Nine plain constants, without fields or methods, classify failure reasons.
 */
package app.mail3;

public enum FailureReason {
   MISSING,
   PERMISSION,
   BAD_CHARSET,
   SERVER_BUG,
   UNAVAILABLE,
   LIMIT,
   CANNOT,
   NO,
   BAD;
}
