// Stand-in for org.jsoup.safety.Safelist (a view on a real one): allowedTags is the private tagNames, allowsAttribute is isSafeAttribute, keepRelativeLinks the private preserveRelativeLinks, hasProtocols(tag, key) a lookup in the private protocols, forcedAttributes the private enforcedAttributes.
package domsafe;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Safelist;

public final class AllowList {
    private final Safelist safelist;

    public AllowList(Safelist safelist) {
        this.safelist = safelist;
    }

    /** Safelist.TagName / AttributeKey .valueOf(value) (package-private in jsoup). */
    static Object typed(String kind, String value) {
        try {
            Method valueOf = Class.forName("org.jsoup.safety.Safelist$" + kind).getDeclaredMethod("valueOf", String.class);
            valueOf.setAccessible(true);
            return valueOf.invoke(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object field(String name) {
        try {
            Field field = Safelist.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(safelist);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns a new set of wrapped keys, so adding or removing tags here does not reach the
     * Safelist, unlike its own tagNames set.
     */
    public Set<TagKey> getAllowedTags() {
        Set<TagKey> tags = new HashSet<>();
        for (Object tag : (Set<?>) field("tagNames")) {
            tags.add(new TagKey(tag));
        }
        return tags;
    }

    public boolean allowsAttribute(String tagName, Element element, Attribute attribute) {
        return safelist.isSafeAttribute(tagName, element, attribute);
    }

    public boolean getKeepRelativeLinks() {
        return (Boolean) field("preserveRelativeLinks");
    }

    public boolean hasProtocols(TagKey tag, AttrKey key) {
        Map<?, ?> byKey = (Map<?, ?>) ((Map<?, ?>) field("protocols")).get(tag.real);
        return byKey != null && byKey.containsKey(key.real);
    }

    /**
     * Builds new maps on each call, so edits to the result leave the Safelist's enforced
     * attributes unchanged.
     */
    public Map<TagKey, Map<AttrKey, AttrValue>> getForcedAttributes() {
        Map<TagKey, Map<AttrKey, AttrValue>> forced = new HashMap<>();
        for (Map.Entry<?, ?> tag : ((Map<?, ?>) field("enforcedAttributes")).entrySet()) {
            Map<AttrKey, AttrValue> values = new HashMap<>();
            for (Map.Entry<?, ?> value : ((Map<?, ?>) tag.getValue()).entrySet()) {
                values.put(new AttrKey(value.getKey().toString()), new AttrValue(value.getValue()));
            }
            forced.put(new TagKey(tag.getKey()), values);
        }
        return forced;
    }
}
