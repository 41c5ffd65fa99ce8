/*
 * Checks MailRules: reading rules from JSON and writing them back, text normalization, how each
 * condition field and operator matches an item, which rule wins when the body is not loaded, and
 * the first error validateRules reports.
 */
package app.mail3;

import static app.mail3.MailRules.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;

public class MailRulesTest {
    private static final String NAME = "仕分け名と条件を確認してください", DEST = "移動先は受信箱以外のフォルダーを選択してください";
    private static final String COND = "条件は1〜3個、検索文字は1〜500文字で設定してください";
    private static final FilterCondition OK = c("subject", "contains", "x");

    private static FilterCondition c(String field, String operator, String value) {
        return new FilterCondition(field, operator, value);
    }

    private static FilterRule rule(String id, boolean enabled, String mode, FilterCondition... conditions) {
        return new FilterRule(id, "n", enabled, mode, false, asList(conditions), "Archive");
    }

    private static FilterRule rule(int id, String name, String mode, String destination, FilterCondition... conditions) {
        // The id is "rule-" and eleven zero-padded digits, so 7 gives "rule-00000000007".
        return new FilterRule(String.format("rule-%011d", id), name, true, mode, false, asList(conditions), destination);
    }

    private static MailItem mail(boolean loaded, String body, String to) {
        ItemBuilder b = new ItemBuilder();
        b.subject = "Invoice  March";
        b.sender = "Shop News";
        b.address = "billing@shop.example";
        b.to = to;
        b.cc = "Carol <carol@z.example>, dave@w.example";
        b.loaded = loaded;
        b.body = body;
        return b.build();
    }

    private static boolean hit(MailItem m, boolean caseSensitive, FilterCondition condition) {
        // The condition is tried as the only condition of one enabled "all" rule, and a chosen
        // rule counts as a hit.
        return findMatchingRule(asList(new FilterRule("r", "n", true, "all", caseSensitive, asList(condition), "A")), m).rule != null;
    }

    private static String check(FilterRule... rules) {
        return validateRules("INBOX", asList(rules));
    }

    @Test
    public void parseDefaultsJsonRoundTripAndRootLocale() throws Exception {
        // The JSON leaves out enabled, mode and case sensitivity, which come back as true, "all"
        // and false.
        assertEquals(asList(new FilterRule("r1", "N", true, "all", false, asList(c("subject", "contains", "x")), "Archive")),
                parseRules(new JSONArray("[{\"id\":\"r1\",\"name\":\"N\",\"destination\":\"Archive\","
                        + "\"conditions\":[{\"field\":\"subject\",\"operator\":\"contains\",\"value\":\"x\"}]}]")));
        List<FilterRule> custom = asList(new FilterRule("r2", "M", false, "any", true, asList(c("cc", "notEquals", "a")), "Old"));
        assertEquals(custom, parseRules(rulesToJson(custom)));
        assertTrue(parseRules(null).isEmpty());
        // A rule without a destination and with no conditions throws JSONException instead of
        // being skipped.
        assertThrows(JSONException.class, () -> parseRules(new JSONArray("[{\"id\":\"r1\",\"name\":\"N\",\"conditions\":[]}]")));

        // Normalizing trims, turns each run of whitespace into one space and lower-cases unless
        // case sensitive.
        assertEquals("foo bar", normalizeText(" Foo\t Bar ", false));
        assertEquals("Foo Bar", normalizeText(" Foo\t Bar ", true));
        Locale saved = Locale.getDefault();
        // Under a Turkish default locale, lower-casing "TITLE" would give a dotless i, so the
        // plain "title" shows normalization does not use the default locale.
        Locale.setDefault(new Locale("tr"));
        try {
            assertEquals("title", normalizeText("TITLE", false));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void fieldsAndOperators() {
        MailItem m = mail(true, "", "Alice Smith <alice@x.example>, bob@y.example");
        // Both sides are normalized, so the double space in "Invoice  March" and the outer spaces
        // of the value do not matter.
        assertTrue(hit(m, false, c("subject", "equals", " invoice march ")));
        // Case sensitive, "invoice march" no longer equals "Invoice March".
        assertFalse(hit(m, true, c("subject", "equals", "invoice march")));
        assertTrue(hit(m, false, c("subject", "starts", "INVOICE")));
        assertTrue(hit(m, false, c("subject", "ends", "march")));
        assertTrue(hit(m, false, c("subject", "regex", "voice")));
        assertTrue(hit(m, false, c("sender", "contains", "news")));
        assertTrue(hit(m, false, c("from", "equals", "billing@shop.example")));
        // "to" is matched per address: equals finds bob among the two recipients.
        assertTrue(hit(m, false, c("to", "equals", "bob@y.example")));
        // The display name "Alice Smith" is not part of what "to" matches.
        assertFalse(hit(m, false, c("to", "contains", "smith")));
        // Carol's address contains "carol", so notContains is false.
        assertFalse(hit(m, false, c("cc", "notContains", "carol")));
        // An unparsable header is matched as one whole value.
        assertTrue(hit(mail(true, "", "Alice <alice@x.example"), false, c("to", "contains", "alice <alice@x")));
    }

    @Test
    public void unknownBodyResultStopsTheSearch() {
        // The unloaded mail leaves every body condition unknown; the loaded one's body "xyz"
        // contains "x".
        MailItem unloaded = mail(false, "", ""), loaded = mail(true, "xyz", "");
        FilterCondition invoice = c("subject", "contains", "invoice"), refund = c("subject", "contains", "refund");
        FilterCondition body = c("body", "contains", "x");
        FilterRule disabled = rule("d", false, "all", invoice), later = rule("l", true, "all", invoice);
        FilterRule needsBody = rule("b", true, "all", invoice, body), allFalse = rule("f", true, "all", refund, body);
        FilterRule anyTrue = rule("t", true, "any", invoice, body), anyUnknown = rule("u", true, "any", refund, body);
        // needsBody has a true subject and an unknown body, so the search stops there with the
        // body flag set and "later" is never tried.
        assertEquals(new FilterPlan(needsBody, true), findMatchingRule(asList(disabled, needsBody, later), unloaded));
        // allFalse already fails on its subject, so the unknown body does not matter and the
        // search goes on to "later".
        assertEquals(new FilterPlan(later, false), findMatchingRule(asList(allFalse, later), unloaded));
        assertEquals(new FilterPlan(anyTrue, false), findMatchingRule(asList(anyTrue), unloaded));
        // One false and one unknown condition in "any" mode leave the result unknown, which again
        // stops the search.
        assertEquals(new FilterPlan(anyUnknown, true), findMatchingRule(asList(anyUnknown, later), unloaded));
        assertEquals(new FilterPlan(needsBody, false), findMatchingRule(asList(disabled, needsBody, later), loaded));
        // With no rule matching, the plan has no rule and no body request.
        assertEquals(new FilterPlan(null, false), findMatchingRule(asList(disabled, allFalse), loaded));
    }

    @Test
    public void validationLimitsInOrder() {
        List<FilterRule> rules = new ArrayList<>();
        for (int i = 0; i < 50; i++) rules.add(rule(i, "n", "all", "Archive", OK));
        // Exactly 50 rules pass.
        assertNull(validateRules("INBOX", rules));
        rules.add(rule(0, "", "x", "INBOX"));
        // The 51st rule is faulty in several ways, yet the count limit is reported first.
        assertEquals("仕分けは50件までです", validateRules("INBOX", rules));
        // A repeated id is reported before any other fault of the second rule.
        assertEquals("ルール識別子が重複しています", check(rules.get(0), rule(0, "", "x", "INBOX")));
        // Rules are checked in order, so the first rule's INBOX destination is reported before the
        // second rule's empty name.
        assertEquals(DEST, check(rule(1, "n", "all", "INBOX", OK), rule(2, "", "all", "A", OK)));

        FilterRule shortId = new FilterRule("rule-0123456789", "n", true, "all", false, asList(OK), "A");
        // This id has only ten digits, 15 characters in all, and fails with the name message.
        assertEquals(NAME, check(shortId));
        assertEquals(NAME, check(rule(1, " ", "all", "A", OK)));
        // 81 characters are refused; the next line shows 80 are accepted.
        assertEquals(NAME, check(rule(1, "n".repeat(81), "all", "A", OK)));
        // Every upper bound at once passes: an 80-character name, three conditions and a
        // 500-character value, with "inbox" as destination.
        assertNull(check(rule(1, "n".repeat(80), "any", "inbox", OK, OK, c("cc", "notEquals", "x".repeat(500)))));
        // The mode is case sensitive: "ALL" is refused.
        assertEquals(NAME, check(rule(1, "n", "ALL", "A", OK)));
        assertEquals(DEST, check(rule(1, "n", "all", "Arch\tive", OK)));
        // Four conditions pass the limit of three.
        assertEquals(COND, check(rule(1, "n", "all", "A", OK, OK, OK, OK)));
        assertEquals(COND, check(rule(1, "n", "all", "A", c("bcc", "contains", "x"))));
        // The regex operator is refused when saving even though matching supports it.
        assertEquals(COND, check(rule(1, "n", "all", "A", c("subject", "regex", "x"))));
        assertEquals(COND, check(rule(1, "n", "all", "A", c("subject", "contains", "x".repeat(501)))));
    }
}
