// Stand-in for java.lang.AutoCloseable as lifecycle's ViewModelImpl.closeWithRuntimeException copy uses it: close(c) -> c.close().
package checks;

public final class Closeables {
    private Closeables() {
    }

    public static void close(AutoCloseable closeable) throws Exception {
        closeable.close();
    }
}
