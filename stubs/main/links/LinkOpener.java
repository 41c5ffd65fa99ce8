// Stand-in for kotlin.jvm.functions.Function1<Uri, Unit>: open(uri) is invoke(uri).
package links;

public interface LinkOpener extends kotlin.jvm.functions.Function1<Object, Object> {
    default void open(android.net.Uri uri) {
        invoke(uri);
    }
}
