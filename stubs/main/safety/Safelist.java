// Stand-in for org.jsoup.safety.Safelist: ctor() is Safelist(); protocols is the real private protocols map itself, so edits to it change the safelist.
package safety;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class Safelist extends org.jsoup.safety.Safelist {
    public final HashMap protocols;

    public Safelist() {
        try {
            Field field = org.jsoup.safety.Safelist.class.getDeclaredField("protocols");
            field.setAccessible(true);
            protocols = (HashMap) field.get(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Safelist.TagName / AttributeKey / Protocol .valueOf(value) (package-private in jsoup). */
    static Object typed(String kind, String value) {
        try {
            Method valueOf = Class.forName("org.jsoup.safety.Safelist$" + kind).getDeclaredMethod("valueOf", String.class);
            valueOf.setAccessible(true);
            return valueOf.invoke(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
