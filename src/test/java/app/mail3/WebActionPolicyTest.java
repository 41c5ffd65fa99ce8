/*
 * Runs the two static rules of WebActionPolicy as plain JUnit. One rule decides which URLs count
 * as shared-web assets. The other decides which bridge action and payload size pass, and which are
 * refused and with what message.
 */
package app.mail3;

import static app.mail3.WebActionPolicy.checkAction;
import static app.mail3.WebActionPolicy.isSafeAssetUrl;
import static org.junit.Assert.*;

import org.junit.Test;

public class WebActionPolicyTest {
    private static final String HOST = "https://appassets.androidplatform.net";
    private static final String BASE = HOST + "/assets/shared-web/";

    @Test
    public void onlyHttpsSharedWebAssetsAreSafe() {
        assertTrue(isSafeAssetUrl(BASE + "mail.html"));
        // An explicit :443 and a query string still pass, because 443 is the default HTTPS port.
        assertTrue(isSafeAssetUrl(HOST + ":443/assets/shared-web/js/app.js?v=2"));
        // Each entry breaks the safe form in exactly one way: plain http, a longer host, port
        // 8443, user info, another path, an upper-case path, a percent escape, a dot segment, a
        // space or null.
        String[] unsafe = {"http://appassets.androidplatform.net/assets/shared-web/mail.html",
            HOST + ".evil.example/assets/shared-web/mail.html", HOST + ":8443/assets/shared-web/mail.html",
            "https://user@appassets.androidplatform.net/assets/shared-web/mail.html", HOST + "/assets/other/mail.html",
            HOST + "/ASSETS/shared-web/mail.html", BASE + "mail%20copy.html", BASE + "../secret.html",
            BASE + "./mail.html", BASE + "has space.html", null};
        for (String url : unsafe) assertFalse(url, isSafeAssetUrl(url));
    }

    @Test
    public void actionIsCheckedBeforeSize() {
        // 262144 (256 × 1024) is the largest accepted size, since 262145 fails below.
        checkAction(262144, "message.read");
        String notReady = "この操作は共通画面への接続準備が完了していません", tooBig = "操作データが大きすぎます";
        assertEquals(notReady, assertThrows(IllegalArgumentException.class, () -> checkAction(0, "Folders")).getMessage());
        // Size 999999 would also be too big, but the unknown name is reported first, so the name
        // is checked before the size.
        assertEquals(notReady, assertThrows(IllegalArgumentException.class, () -> checkAction(999999, "send")).getMessage());
        assertEquals(tooBig, assertThrows(IllegalArgumentException.class, () -> checkAction(262145, "folders")).getMessage());
        // A negative size falls outside the accepted range just as an oversized one does.
        assertEquals(tooBig, assertThrows(IllegalArgumentException.class, () -> checkAction(-1, "folders")).getMessage());
    }
}
