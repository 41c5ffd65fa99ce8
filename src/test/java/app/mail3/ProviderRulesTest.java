/*
 * Checks the ProviderRules.providers table: its entry count, the fields each entry needs, and, for
 * the providers listed in CLAIMS, that the claim regex matches each listed display name in full
 * and rejects each one after "!".
 */
package app.mail3;

import static org.junit.Assert.*;

import java.util.regex.Pattern;
import org.json.JSONObject;
import org.junit.Test;

public class ProviderRulesTest {
    // id, then display names its claim must match in full, then after "!" names it must not
    private static final String[][] CLAIMS = {
        {"amex", "american express", "americanexpress online services", "アメリカン・エキスプレス お知らせ", "!", "my american express"},
        {"icloud", "icloud +", "apple support", "!", "apple id team"},
        {"rakuten-card", "rakuten card", "!", "rakuten card gift"},
        {"amazon", "amazon.co.jp カスタマーサービス", "!", "amazon.jp", "amazon prime winner"},
        {"rakuten", "楽天市場 お客様サポートセンター", "!", "rakuten card"},
        {"yahoo-shopping", "yahoo！ショッピング", "!", "yahoo"},
        {"viewcard", "株式会社 ビューカード", "view-card"},
    };

    @Test
    public void entriesAndClaims() throws Exception {
        assertEquals(8, ProviderRules.providers.length());
        for (int i = 0; i < 8; i++) {
            JSONObject p = ProviderRules.providers.getJSONObject(i);
            assertTrue(p.getJSONArray("senders").length() > 0 && p.getJSONArray("links").length() > 0);
            // getString and getJSONArray throw when a field is absent, so this line checks that
            // name and emails exist; the concatenation itself is never null.
            assertNotNull(p.getString("name") + p.getJSONArray("emails"));
            // Only the amazon entry may carry senderSubdomains.
            assertEquals(p.getString("id").equals("amazon"), p.has("senderSubdomains"));
            for (String[] row : CLAIMS) {
                if (!row[0].equals(p.getString("id"))) continue;
                Pattern claim = Pattern.compile(p.getString("claim"));
                boolean expected = true;
                // Names before "!" must match and names after it must not; the viewcard row has no
                // "!", so "view-card" must match too.
                for (int k = 1; k < row.length; k++) {
                    if (row[k].equals("!")) expected = false;
                    else assertEquals(row[k], expected, claim.matcher(row[k]).matches());
                }
            }
        }
    }
}
