/*
 * Tests the mail threat checks, mostly through MailThreatAnalyzer.analyze with a fixed suffix set
 * and null for its last two arguments, and some through PhishingChecker's static checks directly.
 * Messages are built as JSON objects with from, subject and text, plus html or headers where a
 * test needs them. Settings are either the bare enabled object from on() or first passed through
 * SecuritySettings.INSTANCE.normalize, which turns rule addresses into the lowercase form that
 * matches a sender. Results are compared by their reason codes, in the order analyze returns them.
 */
package app.mail3;

import static org.junit.Assert.*;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The branches of MailThreatAnalyzer and PhishingChecker that the security job rests on. */
public class MailThreatAnalyzerTest {
    /**
     * Passed as the third argument of every analyze call in this class; it holds multi-label
     * entries such as "co.jp" as well as single labels.
     */
    static final Set<String> SUFFIXES = Set.of("jp", "co.jp", "com", "example");

    static JSONObject on() throws Exception {
        return new JSONObject().put("enabled", true);
    }

    static JSONObject analyze(JSONObject message, JSONObject settings) throws Exception {
        return MailThreatAnalyzer.analyze(message, settings, SUFFIXES, null, null);
    }

    static JSONObject mail(String from, String subject, String text) throws Exception {
        return new JSONObject().put("from", from).put("subject", subject).put("text", text);
    }

    /**
     * Joins each reason's code in array order with one space; trim drops the trailing space, so a
     * result with no reasons gives "" and two reasons give for example "link-mismatch
     * url-userinfo".
     */
    static String codes(JSONObject result) throws Exception {
        StringBuilder out = new StringBuilder();
        JSONArray reasons = result.getJSONArray("reasons");
        for (int i = 0; i < reasons.length(); i++) out.append(reasons.getJSONObject(i).getString("code")).append(' ');
        return out.toString().trim();
    }

    @Test
    public void settingsAreNormalizedAndKeyed() throws Exception {
        // Mixes valid and malformed entries: a padded, mixed-case domain, a domain with a space
        // and "!", a one-character name, an unknown verdict "maybe" and an address without "@".
        JSONObject raw = new JSONObject().put("enabled", true)
                .put("ownDomains", new JSONArray().put(" Example.CO.JP ").put("bad domain!"))
                .put("ownNames", new JSONArray().put("株式会社テスト").put("x"))
                .put("marketingWarnings", false)
                .put("senderRules", new JSONArray()
                        .put(new JSONObject().put("address", "Z@Example.com").put("verdict", "regular"))
                        .put(new JSONObject().put("address", "a@example.com").put("verdict", "suspicious"))
                        .put(new JSONObject().put("address", "b@example.com").put("verdict", "maybe"))
                        .put(new JSONObject().put("address", "no-domain").put("verdict", "regular")));
        JSONObject settings = SecuritySettings.INSTANCE.normalize(raw);
        // The padded domain comes back trimmed and lowercased, and the malformed one is dropped.
        assertEquals("[\"example.co.jp\"]", settings.getJSONArray("ownDomains").toString());
        // The one-character name "x" is dropped.
        assertEquals("[\"株式会社テスト\"]", settings.getJSONArray("ownNames").toString());
        // A marketingWarnings value of false is not kept in the normalized settings.
        assertFalse(settings.has("marketingWarnings"));
        // Rule addresses are lowercased, the "maybe" verdict and the address without a domain are
        // dropped, and the rest are sorted by address, so a@ comes before z@.
        assertEquals("[{\"address\":\"a@example.com\",\"verdict\":\"suspicious\"},{\"address\":\"z@example.com\",\"verdict\":\"regular\"}]",
                settings.getJSONArray("senderRules").toString());
        // The key lists the fields in a fixed order and fills in defaults absent from the input:
        // chatWarnings true and an empty partnerDomains.
        assertEquals("{\"enabled\":true,\"chatWarnings\":true,\"ownDomains\":[\"example.co.jp\"],\"partnerDomains\":[],"
                + "\"ownNames\":[\"株式会社テスト\"],\"senderRules\":[{\"address\":\"a@example.com\",\"verdict\":\"suspicious\"},"
                + "{\"address\":\"z@example.com\",\"verdict\":\"regular\"}]}", SecuritySettings.INSTANCE.key(settings));
        // Normalizing settings that are already normalized gives the same JSON text.
        assertEquals(settings.toString(), SecuritySettings.INSTANCE.normalize(settings).toString());
    }

    @Test
    public void ownDomainsCatchNameSpoofAndLookalikeSenders() throws Exception {
        JSONObject settings = on().put("ownDomains", new JSONArray().put("example.com"))
                .put("ownNames", new JSONArray().put("山田商事"));
        // The display name equals a registered own name, but the address is on a domain other than
        // example.com, so the result is spoof.
        JSONObject named = analyze(mail("山田商事 <ceo@elsewhere.example>", "至急", "お願いします"), settings);
        assertEquals("spoof", named.getString("category"));
        assertTrue(named.getJSONArray("reasons").getJSONObject(0).getString("text").startsWith("登録された自社の会社名"));
        // examp1e.com differs from example.com by one character.
        assertEquals("lookalike-sender", codes(analyze(mail("Ops <ops@examp1e.com>", "hi", "hello"), settings)));
        // The same own name sent from a subdomain of the own domain gives no reason.
        assertEquals("", codes(analyze(mail("山田商事 <ceo@mail.example.com>", "至急", "お願いします"), settings)));
        // Without a display name there is no name to compare, so there is no reason.
        assertEquals("", codes(analyze(mail("<ceo@elsewhere.example>", "至急", "お願いします"), settings)));
        // the own domain as the leading labels of another domain, in the sender and in a link
        assertEquals("lookalike-sender", codes(analyze(mail("Ops <ops@example.com.evil.jp>", "hi", "hello"), settings)));
        // Here the sender is the own domain itself, so only the link reason is expected.
        JSONObject link = mail("Ops <ops@example.com>", "hi", "").put("html", "<a href=\"https://example.com.evil.jp/x\">x</a>");
        assertEquals("lookalike-link", codes(analyze(link, settings)));
    }

    @Test
    public void linksAreReadAsHrefAndText() throws Exception {
        JSONObject message = mail("Bank <info@bank.example>", "お知らせ", "")
                .put("html", "<p>ご確認ください</p><a href=\"https://evil.example/x\">www.bank.example/login</a>"
                        + "<a href=\"https://user@bank.example/\"><img alt=\"ログイン\"></a>");
        JSONObject result = analyze(message, on());
        // Codes come out in the order of the anchors.
        assertEquals("link-mismatch url-userinfo", codes(result));
        assertEquals("relationship", result.getString("category"));
        JSONObject same = mail("Bank <info@bank.example>", "お知らせ", "")
                .put("html", "<a href=\"https://www.bank.example/top\">www.bank.example/top</a>"
                        + "<a href=\"https://www.bank.example/faq\">https://www.bank.example/faq</a>");
        // The shown host and the href host are the same, with or without a scheme in the text.
        assertEquals("", codes(analyze(same, on())));
        // a subdomain of the shown site is the same site; one under another domain is not
        JSONObject sub = mail("Bank <info@bank.example>", "お知らせ", "")
                .put("html", "<a href=\"https://news.bank.example/top\">www.bank.example/top</a>");
        assertEquals("", codes(analyze(sub, on())));
        // The href host contains the shown site's labels but ends under evil.example.
        sub.put("html", "<a href=\"https://login.bank.evil.example/\">https://login.bank.example/</a>");
        assertEquals("link-mismatch", codes(analyze(sub, on())));
        // The link is on the sender's own domain, but its query carries a percent-encoded URL of
        // another host; the link text is not a URL.
        JSONObject brand = mail("U-NEXT <info@unext.jp>", "新作", "")
                .put("html", "<a href=\"https://video.unext.jp/t?ref=1&url=https%3A%2F%2Fevil.example%2F\">見る</a>");
        assertEquals("redirect-target", codes(analyze(brand, on())));
    }

    @Test
    public void headerChecksReadReplyToAndAuthenticationResults() throws Exception {
        // Headers are one CRLF-separated string; the Reply-To points to a domain other than the
        // sender's.
        JSONObject message = mail("Shop <shop@shop.example>", "お支払いのお願い", "お支払いをお願いします")
                .put("headers", "Reply-To: pay@other.example\r\nAuthentication-Results: mx; spf=pass; dkim=fail\r\n");
        JSONObject result = analyze(message, on());
        // dkim=fail in Authentication-Results adds no reason code of its own.
        assertEquals("reply-to", codes(result));
        // Each method in the Authentication-Results header is read into the first reference
        // entry's methods object, keyed by method name.
        assertEquals("{\"spf\":\"pass\",\"dkim\":\"fail\"}", result.getJSONObject("authentication")
                .getJSONArray("reference").getJSONObject(0).getJSONObject("methods").toString());
        // Despite spf=pass, the authentication result is reported as not trusted.
        assertFalse(result.getJSONObject("authentication").getBoolean("trusted"));
    }

    @Test
    public void senderRulesOverrideAndDisabledChecksLeaveOnlyMarketing() throws Exception {
        // The display name claims the card provider while the address is on rakuten-card.example.
        JSONObject spoofed = mail("楽天カード <info@rakuten-card.example>", "ご案内", "ご確認ください");
        assertEquals("commerce-rakuten-card-sender", codes(analyze(spoofed, on())));
        // The uppercase address matches the sender only after normalize lowercases it.
        JSONObject rule = new JSONObject().put("address", "INFO@rakuten-card.example").put("verdict", "regular");
        JSONObject regular = analyze(spoofed, SecuritySettings.INSTANCE.normalize(on().put("senderRules", new JSONArray().put(rule))));
        // A regular verdict for the sender removes every reason, the provider one included.
        assertEquals("", codes(regular));
        assertEquals("info@rakuten-card.example", regular.getString("sender"));
        // With a suspicious verdict, the provider reason stays and manual-sender is added after
        // it.
        rule.put("verdict", "suspicious");
        assertEquals("commerce-rakuten-card-sender manual-sender",
                codes(analyze(spoofed, SecuritySettings.INSTANCE.normalize(on().put("senderRules", new JSONArray().put(rule))))));
        assertTrue(analyze(spoofed, new JSONObject()).isNull("category"));
    }

    @Test
    public void providerFindingsFollowSenderLinksAndRedirects() throws Exception {
        // Each pair holds a link's href and its shown text.
        java.util.ArrayList<kotlin.Pair<String, String>> links = new java.util.ArrayList<>();
        links.add(new kotlin.Pair<>("https://www.amazon.co.jp/gp/css?url=https%3A%2F%2Fevil.example%2F", "注文を確認する"));
        java.util.List<?> own = PhishingChecker.analyzeMessage("Amazon.co.jp", "ship@amazon.co.jp", "amazon.co.jp", "発送", "", links, "");
        // The sender is on the provider's domain, so the only reason is the redirect to another
        // host inside the link's query.
        assertEquals(1, own.size());
        assertEquals("commerce-amazon-redirect", ((Reason) own.get(0)).id);
        // The host begins with the provider's domain labels but sits under evil.example.
        links.set(0, new kotlin.Pair<>("https://amazon.co.jp.evil.example/signin", "ログイン"));
        java.util.List<?> spoof = PhishingChecker.analyzeMessage("Amazon", "x@mail.example", "mail.example", "", "", links, "");
        assertEquals("commerce-amazon-sender", ((Reason) spoof.get(0)).id);
        // The sender reason comes first, then the link reason with the spoof category.
        assertEquals("commerce-amazon-link spoof", ((Reason) spoof.get(1)).id + " " + ((Reason) spoof.get(1)).category);
        // A display name that claims no provider gives no reason, even for the same link.
        assertTrue(PhishingChecker.analyzeMessage("Shop", "x@mail.example", "mail.example", "", "", links, "").isEmpty());
    }

    @Test
    public void sentenceRulesHonourNegation() {
        assertTrue(PhishingChecker.hasLineSolicitation("LINEのグループに参加してください"));
        // The negated form "参加しないでください" is not a solicitation.
        assertFalse(PhishingChecker.hasLineSolicitation("LINEのグループには参加しないでください"));
        assertTrue(PhishingChecker.requestsUrgentCall("至急", "アカウントが停止されます。至急お電話ください 03-1234-5678"));
        // The same urgent wording without a phone number is not reported.
        assertFalse(PhishingChecker.requestsUrgentCall("至急", "アカウントが停止されます。至急お電話ください"));
        assertTrue(MailThreatAnalyzer.isNearMatch("examp1e.com", "example.com"));
        // exmp1e.com is two edits from example.com (a letter dropped and one changed), so it is
        // not a near match.
        assertFalse(MailThreatAnalyzer.isNearMatch("exmp1e.com", "example.com"));
    }
}
