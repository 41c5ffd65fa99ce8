// Stand-in for org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder: no-arg ctor; statics a, b, c -> its private maps algorithms, noParams, params (read by reflection)
package l9;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;

public class b_2 extends DefaultSignatureAlgorithmIdentifierFinder {
    public static final Map a = (Map) privateStatic("algorithms");
    public static final Set b = (Set) privateStatic("noParams");
    public static final Map c = (Map) privateStatic("params");

    public b_2() {
    }

    /**
     * If the library lacks a field by this name, loading this class fails with
     * ExceptionInInitializerError, which the library class itself never does.
     */
    private static Object privateStatic(String name) {
        try {
            Field field = DefaultSignatureAlgorithmIdentifierFinder.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }
}
