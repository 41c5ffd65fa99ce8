/*
 * Tests MessageFilter, built from an allowed set and an int kind and called through invoke, which
 * returns a Boolean. Kind 0 matches the part after ":" in full, kind 1 matches the part before
 * "/", kind 2 returns false for "a", and kind 3 tests map entries by key and by the JSON category
 * of their value.
 */
package app.mail3;

import static java.util.Collections.singleton;
import static org.junit.Assert.*;

import java.util.AbstractMap.SimpleEntry;
import java.util.Set;
import org.json.JSONObject;
import org.junit.Test;

public class MessageFilterTest {
    private static boolean test(int kind, Set<String> allowed, Object value) {
        return (Boolean) new MessageFilter(allowed, kind).invoke(value);
    }

    @Test
    public void suffixesAndPrefixesMatchWholeParts() {
        assertTrue(test(0, singleton("inbox"), "acc:inbox"));
        assertFalse(test(0, singleton("inbox"), "acc:myinbox"));
        // An empty allowed set matches nothing.
        assertFalse(test(0, Set.of(), "acc:inbox"));
        assertTrue(test(1, singleton("a"), "a/b"));
        assertFalse(test(1, singleton("a"), "ab/c"));
        assertFalse(test(2, singleton("a"), "a"));
    }

    @Test
    public void entriesDropSpoofMarketingAndAllowedKeys() throws Exception {
        // Each row holds a key, its JSON value and the expected result: spoof and marketing
        // categories are rejected, as is the key "ok" that is in the allowed set.
        String[][] cases = {{"k", "{\"category\":\"spoof\"}", "false"}, {"k", "{\"category\":\"marketing\"}", "false"},
            {"k", "{\"category\":\"phishing\"}", "true"}, {"k", "{}", "true"}, {"ok", "{}", "false"}};
        for (String[] c : cases)
            assertEquals(c[1], Boolean.valueOf(c[2]), test(3, singleton("ok"), new SimpleEntry<>(c[0], new JSONObject(c[1]))));
    }
}
