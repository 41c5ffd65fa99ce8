// Plain stand-in for the Room insertion adapter that WorkManager's DependencyDao_Impl builds (an anonymous
// EntityInsertionAdapter): only the dead copied DynamicHolder kind 0 (built by nothing) holds it.
package app.mail.bridge;

public final class DbStatement {
    public DbStatement(Object database, int kind) {
    }
}
