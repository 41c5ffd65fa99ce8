/*
 * Holds a fixed table of eight known mail senders, parsed once from an embedded JSON array when
 * the class is initialised and shared through providers. Every entry has an id, a display name, a
 * claim regex anchored at both ends, sender domains, exact addresses and link domains; one entry
 * also has senderSubdomains, and seven of the eight emails arrays are empty. A domain can appear
 * in more than one entry.
 */
package app.mail3;

import org.json.JSONArray;

public abstract class ProviderRules {

    // Known providers: the display-name pattern that claims each one, and its sender domains, addresses and link domains.
    public static final JSONArray providers;

    static {
        try {
            // Backslashes are escaped twice, once for the Java literal and once for JSON, so \\\\s
            // in the source becomes \\s after the literal and \s once parsed, which the claim
            // regex reads as whitespace. Each claim allows any number of trailing suffix words,
            // optionally separated by whitespace, underscore or hyphen.
            providers = new JSONArray("[{\"id\": \"amex\", \"name\": \"American Express\", \"claim\": \"^(?:american[\\\\s_-]*express|アメリカン[・\\\\s_-]*エキスプレス|アメックス)(?:[\\\\s_-]*(?:online[\\\\s_-]*services|サポート|support|お知らせ|公式))*$\", \"senders\": [\"aexp.com\", \"americanexpress.com\", \"americanexpress.jp\", \"email.americanexpress.com\"], \"emails\": [], \"links\": [\"americanexpress.com\", \"americanexpress.jp\", \"aexp.com\"]}, {\"id\": \"icloud\", \"name\": \"Apple・iCloud\", \"claim\": \"^(?:apple|icloud[\\\\s]*\\\\+?|アップル)(?:[\\\\s_-]*(?:account|サポート|support|お知らせ|公式))*$\", \"senders\": [\"apple.com\", \"email.apple.com\", \"id.apple.com\"], \"emails\": [], \"links\": [\"apple.com\", \"icloud.com\"]}, {\"id\": \"rakuten-card\", \"name\": \"楽天カード\", \"claim\": \"^(?:楽天カード|rakuten[\\\\s_-]*card)(?:[\\\\s_-]*(?:サポート|support|お知らせ|公式))*$\", \"senders\": [\"mail.rakuten-card.co.jp\", \"bounce.rakuten-card.co.jp\", \"mail.rakuten.com\", \"mail.business.rakuten-card.co.jp\", \"step.payment.rakuten.co.jp\", \"mail.salary.rakuten.co.jp\", \"mkrm.rakuten.co.jp\", \"ad02clickmailer.jp\"], \"emails\": [], \"links\": [\"rakuten-card.co.jp\", \"rakuten.co.jp\", \"rakuten.com\"]}, {\"id\": \"paypay-card\", \"name\": \"PayPayカード\", \"claim\": \"^(?:paypay[\\\\s_-]*カード|paypay[\\\\s_-]*card)(?:[\\\\s_-]*(?:サポート|support|お知らせ|公式))*$\", \"senders\": [\"mail.paypay-card.co.jp\", \"paypay-card.co.jp\"], \"emails\": [], \"links\": [\"paypay-card.co.jp\"]}, {\"id\": \"amazon\", \"name\": \"Amazon\", \"claim\": \"^(?:amazon(?:\\\\.co\\\\.jp|\\\\.com)?|アマゾン)(?:[\\\\s_-]*(?:サポート|support|カスタマーサービス|お知らせ|注文確認|配送通知|公式))*$\", \"senders\": [\"amazon.co.jp\", \"amazon.com\", \"marketplace.amazon.co.jp\"], \"senderSubdomains\": [\"amazon.co.jp\", \"amazon.com\"], \"emails\": [], \"links\": [\"amazon.co.jp\", \"amazon.com\"]}, {\"id\": \"rakuten\", \"name\": \"楽天市場\", \"claim\": \"^(?:楽天市場|楽天|rakuten(?:\\\\s+ichiba)?)(?:[\\\\s_-]*(?:サポート|support|お客様サポートセンター|お知らせ|注文確認|配送通知|公式))*$\", \"senders\": [\"account.rakuten.com\", \"emagazine.rakuten.co.jp\", \"faq.rakuten.co.jp\", \"id.rakuten.co.jp\", \"info.rakuten.co.jp\", \"mkrm.rakuten.co.jp\", \"rakuten.co.jp\", \"shop.rakuten.co.jp\"], \"emails\": [], \"links\": [\"rakuten.co.jp\", \"rakuten.com\", \"rakuten.net\"]}, {\"id\": \"yahoo-shopping\", \"name\": \"Yahoo!ショッピング\", \"claim\": \"^(?:yahoo[!！]?\\\\s*(?:ショッピング|shopping|japan)|ヤフーショッピング)(?:[\\\\s_-]*(?:サポート|support|お知らせ|注文確認|配送通知|公式))*$\", \"senders\": [\"mail.yahoo.co.jp\", \"shopping.yahoo.co.jp\"], \"emails\": [], \"links\": [\"shopping.yahoo.co.jp\", \"login.yahoo.co.jp\", \"account.yahoo.co.jp\", \"support.yahoo-net.jp\"]}, {\"id\": \"viewcard\", \"name\": \"ビューカード\", \"claim\": \"^(?:株式会社\\\\s*)?(?:ビューカード|view[\\\\s_-]*card)(?:[\\\\s_-]*(?:サポート|support|お知らせ|公式))*$\", \"senders\": [\"mail.viewsnet.jp\", \"jrebank.jp\"], \"emails\": [\"viewcard@idinfo.jreast.co.jp\", \"viewcard_mail@ddcontact.jp\", \"info@viewcard.co.jp\"], \"links\": [\"jreast.co.jp\", \"viewsnet.jp\", \"viewcard.co.jp\", \"jrebank.jp\"]}]");
        } catch (Throwable th) {
            // A JSONException from the parse is rethrown undeclared and, being thrown from a
            // static initialiser, reaches callers as ExceptionInInitializerError, so a malformed
            // table makes the class unusable.
            throw rethrow(th);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
