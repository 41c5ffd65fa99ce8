package app.mail3;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import functions.Function1;
import sets.SetFactory;
import text.StringPredicates;

/**
 * kind chooses the predicate. 0: the string ends with ":" plus some element of allowed. 1 and 2:
 * the path starts with some element plus "/". Any other kind takes a map entry and keeps it unless
 * its category is spoof or marketing or its key is in allowed.
 */
public final class MessageFilter implements Function1 {
    public final int kind;
    public final Set allowed;

    public MessageFilter(Set allowed, int kind) {
        this.kind = kind;
        this.allowed = allowed;
    }

    @Override
    public final Object invoke(Object value) {
        int filterKind = this.kind;
        Set set = this.allowed;
        boolean matched = false;
        boolean keep = false;
        switch (filterKind) {
            case 0: {
                String key = (String) value;
                Iterable suffixes = (Iterable) set;
                boolean isCollection = suffixes instanceof Collection;
                matched = false;
                // An empty set gives false for kinds 0–2.
                if (!isCollection || !((Collection) suffixes).isEmpty()) {
                    Iterator iterator = suffixes.iterator();
                    while (true) {
                        if (iterator.hasNext()) {
                            // The ':' makes only whole suffixes match. For example, with allowed
                            // {"inbox"}, "acc:inbox" matches but "acc:myinbox" does not.
                            if (StringPredicates.endsWith(key, ":" + ((String) iterator.next()), false)) {
                                matched = true;
                                break;
                            }
                        } else {
                            return matched;
                        }
                    }
                }
                return matched;
            }
            case 1: {
                String path = (String) value;
                Iterable prefixes = (Iterable) set;
                boolean isCollection = prefixes instanceof Collection;
                matched = false;
                if (!isCollection || !((Collection) prefixes).isEmpty()) {
                    Iterator iterator = prefixes.iterator();
                    while (true) {
                        if (iterator.hasNext()) {
                            String prefix = (String) iterator.next();
                            // The '/' makes only whole segments match. For example, with allowed
                            // {"a"}, "a/b" matches, but "ab/c" and "a" alone do not.
                            if (StringPredicates.startsWith(path, prefix + "/", false)) {
                                matched = true;
                                break;
                            }
                        } else {
                            return matched;
                        }
                    }
                }
                return matched;
            }
            case 2: {
                String path = (String) value;
                Iterable prefixes = (Iterable) set;
                boolean isCollection = prefixes instanceof Collection;
                matched = false;
                if (!isCollection || !((Collection) prefixes).isEmpty()) {
                    Iterator iterator = prefixes.iterator();
                    while (true) {
                        if (iterator.hasNext()) {
                            String prefix = (String) iterator.next();
                            if (StringPredicates.startsWith(path, prefix + "/", false)) {
                                matched = true;
                                break;
                            }
                        } else {
                            return matched;
                        }
                    }
                }
                return matched;
            }
            default: {
                Map.Entry entry = (Map.Entry) value;
                Set excludedCategories = SetFactory.setOf(new String[]{"spoof", "marketing"});
                // optString returns "" for a missing category, so such entries are kept unless
                // their key is in allowed.
                if (!excludedCategories.contains(((JSONObject) entry.getValue()).optString("category")) && !set.contains(entry.getKey())) {
                    keep = true;
                }
                return Boolean.valueOf(keep);
            }
        }
    }
}
