// The rules accounts.save and accounts.order rest on: the stored account JSON (MailStore.parseAccount / toJson), the
// form's fields over it (MailUtils.applyAccountJson), Account.validate and MailUtils.reorderAccounts.
package app.mail3;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import app.mail.store.MailStore;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class AccountRulesTest {
    /**
     * MailUtils is a Kotlin object, and Java reaches its members through INSTANCE.
     */
    static final MailUtils U = MailUtils.INSTANCE;

    /**
     * Minimal stored account JSON with id, address, password, both hosts and protocol; every other
     * field is left to parseAccount's defaults. put returns the same object, so tests chain extra
     * or overriding fields onto it.
     */
    static JSONObject stored(String id) throws Exception {
        return new JSONObject().put("id", id).put("email", id + "@mail.test.example").put("password", "pw")
                .put("incoming", "mail.test.example").put("outgoing", "mail.test.example").put("protocol", "IMAP");
    }

    static Account account(JSONObject json) throws Exception {
        return MailStore.parseAccount(json);
    }

    /**
     * Returns validate's message for the parsed account, or null when the account is valid.
     */
    static String error(JSONObject stored) throws Exception {
        return account(stored).validate();
    }

    /**
     * Applies a form to a base account that already has a separate send password ("old"). Returns
     * the RuntimeException the form must cause, so callers can compare its message.
     */
    static Throwable refusal(JSONObject form) throws Exception {
        Account base = account(stored("a").put("smtpPassword", "old"));
        return assertThrows(RuntimeException.class, () -> U.applyAccountJson(base, form));
    }

    @Test
    public void storedJsonDefaultsRequiredFieldsAndRoundTrip() throws Exception {
        Account a = account(stored("a"));
        // Defaults for omitted fields are the secure IMAP and SMTP ports with TLS both ways, the
        // password provider, INBOX, and one empty signature.
        assertEquals(asList(993, 465, 5), asList(a.receivePort, a.sendPort, a.interval));
        assertEquals(asList(SecurityMode.TLS, SecurityMode.TLS), asList(a.receiveSecurity, a.sendSecurity));
        assertEquals(asList("password", "", "INBOX"), asList(a.authProvider, a.cloudAccountId, a.inboxFolder));
        assertEquals(asList(""), a.signatures);
        assertNull(a.validate());
        // Serializing and then parsing must give an equal Account, both for the defaults and for
        // the custom fields below.
        assertEquals(a, account(MailStore.toJson(a)));
        Account custom = account(stored("b").put("receivePort", 143).put("receiveSecurity", "STARTTLS").put("label", "L")
                .put("smtpPassword", "s").put("interval", 30).put("signatures", new org.json.JSONArray().put("x").put("y")));
        assertEquals(custom, account(MailStore.toJson(custom)));
        // With this provider, the cloud account id defaults to the account id, whereas the
        // password provider leaves it empty.
        assertEquals("m", account(stored("m").put("authProvider", "microsoft")).cloudAccountId);

        JSONObject noServer = stored("c");
        noServer.remove("incoming");
        // A missing required host fails as a JSONException while parsing, but an unknown protocol
        // name fails as an IllegalArgumentException.
        assertThrows(JSONException.class, () -> account(noServer));
        assertThrows(IllegalArgumentException.class, () -> account(stored("d").put("protocol", "POP5")));
    }

    @Test
    public void formFieldsOverTheStoredAccount() throws Exception {
        Account base = account(stored("a").put("smtpPassword", "old"));
        // Form values are trimmed and coerced: " ann " becomes "ann", the string "0995" becomes
        // port 995, and shared mode clears the separate send password to "".
        Account changed = U.applyAccountJson(base, new JSONObject().put("username", " ann ").put("receivePort", "0995")
                .put("sendSecurity", "STARTTLS").put("smtpPasswordMode", "shared"));
        assertEquals(asList("ann", 995, SecurityMode.STARTTLS, ""),
                asList(changed.username, changed.receivePort, changed.sendSecurity, changed.smtpPassword));
        // In separate mode, an empty send-password field keeps the stored "old" password.
        assertEquals("old", U.applyAccountJson(base, new JSONObject().put("smtpPassword", "").put("smtpPasswordMode", "separate")).smtpPassword);
        // With no mode given, the empty string replaces the stored send password.
        assertEquals("", U.applyAccountJson(base, new JSONObject().put("smtpPassword", "")).smtpPassword);

        // An account with no stored send password cannot switch to separate mode without entering
        // one.
        Account none = account(stored("b"));
        assertEquals("送信専用のパスワードを入力してください", assertThrows(IllegalArgumentException.class,
                () -> U.applyAccountJson(none, new JSONObject().put("smtpPasswordMode", "separate"))).getMessage());
        assertEquals("送信パスワードの指定をご確認ください", refusal(new JSONObject().put("smtpPasswordMode", "other")).getMessage());
        assertEquals("送信パスワードをご確認ください", refusal(new JSONObject().put("smtpPassword", 5)).getMessage());
        assertEquals("接続用のログインIDをご確認ください", refusal(new JSONObject().put("username", "a\nb")).getMessage());
        // Zero, 65536, a non-integral number and a non-numeric string all get the same port
        // message.
        for (Object port : new Object[] {0, 65536, 25.0, "x"}) {
            assertEquals("ポート番号をご確認ください", refusal(new JSONObject().put("sendPort", port)).getMessage());
        }
        // The form refuses lower-case "tls" with a plain IllegalArgumentException, while the
        // page's form sends "TLS".
        assertEquals(IllegalArgumentException.class, refusal(new JSONObject().put("receiveSecurity", "tls")).getClass());
    }

    @Test
    public void validateReportsTheFirstFaultInOrder() throws Exception {
        // Each pair of faults fixes part of validate's order. The sender name (81 characters, one
        // over the limit) is checked before the email, the email before the password, the password
        // before the host names, and host names before ports.
        assertEquals("差出人名は改行を含めず80文字以内で入力してください",
                error(stored("a").put("senderName", "n".repeat(81)).put("email", "")));
        assertEquals("メールアドレスを入力してください", error(stored("a").put("email", "").put("password", "")));
        assertEquals("接続方式をご確認ください", error(stored("a").put("authProvider", "oauth")));
        // This provider's account is refused with the default hosts; it passes only with the
        // hosts, port 587 and STARTTLS given next, and there it needs no password.
        assertEquals("Microsoftの接続設定はWebの連携画面で管理してください", error(stored("a").put("authProvider", "microsoft")));
        assertNull(error(stored("a").put("authProvider", "microsoft").put("password", "").put("incoming", "outlook.office365.com")
                .put("outgoing", "graph.microsoft.com").put("sendPort", 587).put("sendSecurity", "STARTTLS")));
        // A password made only of a space counts as missing.
        assertEquals("パスワードを入力してください", error(stored("a").put("password", " ").put("incoming", "")));
        assertEquals("受信・送信サーバー名を入力してください", error(stored("a").put("outgoing", "").put("receivePort", 0)));
        // Host names must be bare: a path suffix or an embedded space is refused.
        assertEquals("サーバー名はホスト名だけを入力してください", error(stored("a").put("incoming", "mail.test.example/imap")));
        assertEquals("サーバー名はホスト名だけを入力してください", error(stored("a").put("outgoing", "mail test")));
        assertEquals("ポート番号を確認してください", error(stored("a").put("sendPort", 65536)));
        assertEquals("ポート番号を確認してください", error(stored("a").put("receivePort", 0)));
        // Port bounds are inclusive: 1 and 65535 pass, while 0 and 65536 fail.
        assertNull(error(stored("a").put("receivePort", 65535).put("sendPort", 1)));
        org.json.JSONArray six = new org.json.JSONArray();
        for (int i = 0; i < 6; i++) six.put("s" + i);
        assertEquals("署名は最大5件です", error(stored("a").put("signatures", six)));
        // Six signatures, a default index past the single default signature, and an empty list all
        // give the same signature message.
        assertEquals("署名は最大5件です", error(stored("a").put("defaultSignature", 1)));
        assertEquals("署名は最大5件です", error(stored("a").put("signatures", new org.json.JSONArray())));
        // An interval of 7 is refused, while 5 (the default) and 60 pass.
        assertEquals("受信間隔を確認してください", error(stored("a").put("interval", 7)));
        assertNull(error(stored("a").put("interval", 60)));
    }

    /**
     * Account ids joined by commas in list order, for compact assertions.
     */
    static String ids(List<Account> list) {
        return list.stream().map(a -> a.accountId).collect(Collectors.joining(","));
    }

    @Test
    public void reorderPutsTheNamedFirstKeepsTheRestAndRefusesRepeats() throws Exception {
        List<Account> current = asList(account(stored("a")), account(stored("b")), account(stored("c")));
        // Named ids come first in the given order, the unknown "gone" is skipped, and the unnamed
        // b keeps its place after them. An empty order leaves the list unchanged, and a repeated
        // id is refused.
        assertEquals("c,a,b", ids(U.reorderAccounts(current, asList("c", "gone", "a"))));
        assertEquals("a,b,c", ids(U.reorderAccounts(current, asList())));
        assertEquals("アカウントの並び順が正しくありません",
                assertThrows(IllegalArgumentException.class, () -> U.reorderAccounts(current, asList("b", "b"))).getMessage());
    }
}
