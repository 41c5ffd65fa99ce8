/*
 * Connection security choice: TLS from the first byte, or STARTTLS upgrading a plain connection.
 */
package app.mail3;

public enum SecurityMode {
   TLS,
   STARTTLS;

   SecurityMode() {}
}
