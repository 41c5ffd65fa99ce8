// The cloud link jobs from the start: sign-in through the browser stand-in and the postworksmail://auth deep link,
// account sync with the API stand-in, the confirm dialog of a second user, logout, a Microsoft account's send,
// cloud contacts and display settings, the profile and the support request.
package app.mail3;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.testing.Bridge;
import app.testing.HostFixture;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Each test gets a freshly set up MainActivity from HostJobBase and drives it through page actions
 * with ok and refused. The user field holds the email that the latest link call signed in, and
 * tests compare it against the stored cloud link and HostFixture's records.
 */
public class CloudJobTest extends HostJobBase {
    String user;

    static String newUser() {
        // Eight characters of a random UUID give each sign-in its own cloud user, so users from
        // earlier tests or an earlier sign-in in the same test never match.
        return "u" + UUID.randomUUID().toString().substring(0, 8) + "@cloud.example";
    }

    static String mailAddress(String prefix) {
        // Six UUID characters keep each mailbox address distinct on HostFixture.MAIL_HOST. This
        // matters because saveAccount creates a mail user for it and every assertion compares
        // accounts by email.
        return prefix + UUID.randomUUID().toString().substring(0, 6) + "@" + HostFixture.MAIL_HOST;
    }

    /** native.login; the browser signs email in at connect.php and its deep link comes back to MainActivity. */
    void signIn(String email) throws Exception {
        // The reply itself is unused; what matters is that native.login makes the app start a
        // browser intent. It needs the controller from openApp.
        ok("native.login", new JSONObject());
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // HostFixture.signIn turns the browser's sign-in URL into the returning deep link, which
        // reaches the running activity through newIntent as a browser's return would.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(HostFixture.signIn(browser.getDataString(), email))));
    }

    /** Signs a new user in; returns the cloud sync once the link is stored. */
    CloudSync link() throws Exception {
        user = newUser();
        signIn(user);
        // The link is stored after the deep link has been handled, not during newIntent, so this
        // polls until the stored email matches the new user. After that, callers can read the
        // token and revision from it.
        CloudSync cloud = viewModel().getRepository().cloudSync.getValue();
        await(() -> user.equals(cloud.getCloudLink().optString("email")));
        return cloud;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Each round idles the Robolectric main looper so posted callbacks and LiveData updates
        // run, then sleeps 20 ms, for at most 20 seconds.
        for (long until = System.currentTimeMillis() + 20_000; !done.getAsBoolean() && System.currentTimeMillis() < until; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The condition is evaluated once more here, so a timeout fails the test instead of
        // returning quietly.
        assertTrue(done.getAsBoolean());
    }

    JSONArray saveAccount(String email) throws Exception {
        // The mailbox user with password pw must exist before accounts.save, which is given the
        // same host for incoming and outgoing over IMAP.
        HostFixture.mailUser(email, "pw");
        return ok("accounts.save", new JSONObject().put("email", email).put("label", "Test").put("senderName", "Tester")
                .put("incoming", HostFixture.MAIL_HOST).put("outgoing", HostFixture.MAIL_HOST).put("protocol", "IMAP")
                .put("password", "pw")).getJSONArray("accounts");
    }

    /** The stand-in's record of a user: accounts, removedAccounts, contacts, display, history, revision. */
    static JSONObject cloudUser(String email) throws Exception {
        JSONArray users = HostFixture.records("users");
        // An exact email match is required; a user that is absent fails the test rather than
        // returning null.
        for (int i = 0; i < users.length(); i++) if (users.getJSONObject(i).getString("email").equals(email)) return users.getJSONObject(i);
        throw new AssertionError("no cloud user " + email);
    }

    static List<String> emails(JSONArray accounts) throws Exception {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < accounts.length(); i++) out.add(accounts.getJSONObject(i).getString("email"));
        // Sorting with a null comparator uses natural order, so account lists compare the same
        // whatever order the app or the cloud returns.
        out.sort(null);
        return out;
    }

    static List<String> sorted(String... values) {
        List<String> out = new ArrayList<>(Arrays.asList(values));
        // Sorted the same way as emails, so expected and actual lists compare element by element.
        out.sort(null);
        return out;
    }

    static int revokes() throws Exception {
        // HostFixture's request log keeps requests from earlier steps, so callers take a count
        // before an action and compare it afterwards.
        JSONArray requests = HostFixture.records("requests");
        int n = 0;
        for (int i = 0; i < requests.length(); i++) if (requests.getJSONObject(i).getString("action").equals("mobile.revoke")) n++;
        return n;
    }

    @Test
    public void linkingStoresTheTokenEncryptedAndSignsTheProfileIn() throws Exception {
        CloudSync cloud = link();
        // The link is read back through the encrypted store. The raw dump of the private_mail
        // preferences below must not contain the 64-character token as plain text.
        JSONObject stored = new JSONObject(cloud.store.readEncrypted("cloud-link"));
        assertEquals(user, stored.getString("email"));
        String token = stored.getString("token");
        assertEquals(64, token.length());
        String raw = RuntimeEnvironment.getApplication().getSharedPreferences("private_mail", Context.MODE_PRIVATE).getAll().toString();
        assertFalse("the token is stored in clear", raw.contains(token));
        JSONObject profile = ok("profile", new JSONObject()).getJSONObject("user");
        assertEquals(user, profile.getString("email"));
        // The profile's id must be the uid stored with the link, showing that the profile call is
        // made as the linked user.
        assertEquals(stored.getString("uid"), profile.getString("id"));
    }

    @Test
    public void signedInAccountChangesReachTheCloudAndSyncsKeepTheLocalOnes() throws Exception {
        Bridge.goOnline();
        String kept = mailAddress("k");
        saveAccount(kept); // before the sign-in: the cloud has not seen it
        CloudSync cloud = link();
        ok("settings.get", new JSONObject());
        // The account saved before sign-in is still listed after the first settings.get.
        assertEquals(Arrays.asList(kept), emails(ok("accounts.list", new JSONObject()).getJSONArray("accounts")));

        String first = mailAddress("a");
        saveAccount(first);
        JSONObject mine = cloudUser(user);
        assertEquals(sorted(kept, first), emails(mine.getJSONArray("accounts")));
        // After a local save is pushed, the revision kept in the link equals the cloud user's
        // revision.
        assertEquals(mine.getInt("revision"), cloud.getCloudLink().getInt("revision"));

        // another device adds an account; the next sync brings it and keeps the others
        String other = mailAddress("o");
        JSONArray cloudAccounts = mine.getJSONArray("accounts");
        // A toString round trip copies the first cloud account, and the new id and email make it a
        // separate account, pushed directly as another device would push it.
        JSONObject otherAccount = new JSONObject(cloudAccounts.getJSONObject(0).toString()).put("id", "other-" + other).put("email", other);
        CloudSync.postApi(cloud, "sync.push", new JSONObject().put("accounts", cloudAccounts.put(otherAccount)), null, 12);
        ok("settings.get", new JSONObject());
        JSONArray synced = ok("accounts.list", new JSONObject()).getJSONArray("accounts");
        assertEquals(sorted(kept, first, other), emails(synced));

        // a push that fails (the cloud's copy changed its receive protocol) stays pending and goes with the next sync
        otherAccount.put("protocol", "POP3");
        CloudSync.postApi(cloud, "sync.push", new JSONObject().put("accounts", cloudAccounts), null, 12);
        String third = mailAddress("t");
        saveAccount(third);
        // The third account is missing from the cloud because the push that carried it failed.
        assertEquals(sorted(kept, first, other), emails(cloudUser(user).getJSONArray("accounts")));
        otherAccount.put("protocol", "IMAP");
        // Once the cloud's copy is back to IMAP, the next settings.get sends the pending third
        // account along.
        CloudSync.postApi(cloud, "sync.push", new JSONObject().put("accounts", cloudAccounts), null, 12);
        ok("settings.get", new JSONObject());
        assertEquals(sorted(kept, first, other, third), emails(cloudUser(user).getJSONArray("accounts")));

        String firstId = null;
        // accounts.delete takes the account id together with its email and confirmed true, so the
        // id is looked up in the synced list.
        for (int i = 0; i < synced.length(); i++) if (synced.getJSONObject(i).getString("email").equals(first)) firstId = synced.getJSONObject(i).getString("id");
        JSONArray left = ok("accounts.delete", new JSONObject().put("account", firstId).put("email", first).put("confirmed", true))
                .getJSONArray("accounts");
        assertEquals(sorted(kept, other, third), emails(left));
        mine = cloudUser(user);
        assertEquals(sorted(kept, other, third), emails(mine.getJSONArray("accounts")));
        // The cloud records the deleted account's id under removedAccounts, and a later list does
        // not bring it back.
        assertEquals(firstId, mine.getJSONArray("removedAccounts").getJSONObject(0).getString("id"));
        assertEquals(sorted(kept, other, third), emails(ok("accounts.list", new JSONObject()).getJSONArray("accounts")));
    }

    @Test
    public void signingInAsAnotherUserWaitsForTheConfirmDialog() throws Exception {
        CloudSync cloud = link();
        String first = user;
        saveAccount(mailAddress("s"));
        MailViewModel vm = viewModel();

        // The revoke count is taken before the second sign-in. Cancelling should revoke exactly
        // one more token, the one issued for the other user.
        int revoked = revokes();
        String other = newUser();
        signIn(other);
        await(() -> vm.getConfirmDialogVisible().getValue());
        // While the dialog is open, the link still belongs to the first user.
        assertEquals(first, cloud.getCloudLink().optString("email"));
        vm.cancelCloudSwitch();
        // The wrapper is needed because revokes throws a checked exception, which BooleanSupplier
        // cannot. Polling is needed because the revoke is not finished when cancelCloudSwitch
        // returns.
        await(() -> {
            try {
                return revokes() == revoked + 1;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertFalse(vm.getConfirmDialogVisible().getValue());
        assertEquals(first, cloud.getCloudLink().optString("email"));
        // The single account saved before the cancelled switch is kept.
        assertEquals(1, ok("accounts.list", new JSONObject()).getJSONArray("accounts").length());

        signIn(other);
        await(() -> vm.getConfirmDialogVisible().getValue());
        vm.acceptCloudSwitch();
        // Waiting until refreshing is false as well lets the switch finish clearing local accounts
        // before the list and the message shown through searchQuery are checked.
        await(() -> other.equals(cloud.getCloudLink().optString("email")) && !vm.refreshing.getValue());
        assertEquals(0, ok("accounts.list", new JSONObject()).getJSONArray("accounts").length());
        assertEquals("現在の情報を消去し、アカウントを切り替えました", vm.searchQuery.getValue());
    }

    @Test
    public void aMicrosoftAccountSendsThroughTheCloud() throws Exception {
        Bridge.goOnline();
        CloudSync cloud = link();
        // the web link screen adds the Microsoft account to the cloud; the sync brings it here
        String id = "ms-" + UUID.randomUUID().toString().substring(0, 8);
        // The account has authProvider microsoft and an empty password. It reaches the device only
        // through sync.push followed by settings.get.
        JSONObject microsoft = new JSONObject().put("id", id).put("email", id + "@outlook.example").put("authProvider", "microsoft")
                .put("password", "").put("incoming", "outlook.office365.com").put("outgoing", "graph.microsoft.com")
                .put("sendPort", 587).put("sendSecurity", "STARTTLS").put("protocol", "IMAP").put("senderName", "Ms Tester");
        CloudSync.postApi(cloud, "sync.push", new JSONObject().put("accounts", new JSONArray().put(microsoft)), null, 12);
        ok("settings.get", new JSONObject());
        ok("send", new JSONObject().put("account", id).put("to", "ann@mail.test.example").put("cc", "bob@mail.test.example")
                .put("subject", "Graph").put("body", "via the cloud"));
        JSONArray sent = HostFixture.records("microsoftSent");
        // The newest microsoftSent record is the one for this send. Its body is Base64 MIME,
        // decoded as UTF-8 to find the Cc header and the text.
        JSONObject last = sent.getJSONObject(sent.length() - 1);
        assertEquals(user, last.getString("user"));
        assertEquals(id, last.getString("from"));
        String mime = new String(Base64.getDecoder().decode(last.getString("body")), StandardCharsets.UTF_8);
        assertTrue(mime, mime.contains("Cc: bob@mail.test.example") && mime.contains("via the cloud"));
        // its mailbox login takes a token the cloud issues for its cloud id, not for its sender name
        Bridge.request(web, "folders", new JSONObject().put("account", id).put("force", true), 30_000);
        JSONArray requests = HostFixture.records("requests");
        String asked = null;
        // The loop keeps the last mobile.microsoft.token request, whose account must be the cloud
        // id.
        for (int i = 0; i < requests.length(); i++) if (requests.getJSONObject(i).getString("action").equals("mobile.microsoft.token")) asked = requests.getJSONObject(i).getJSONObject("body").getString("account");
        assertEquals(id, asked);
    }

    @Test
    public void cloudContactsRecipientsAndDisplaySettings() throws Exception {
        Bridge.goOnline();
        CloudSync cloud = link();
        String id = ok("contacts.save", new JSONObject().put("name", "Ann").put("email", "ann@mail.test.example").put("reading", "あん"))
                .getJSONArray("contacts").getJSONObject(0).getString("id");
        // Ann is saved first. Importing Bob and an upper-case copy of Ann's address yields two
        // contacts, so an address differing only in case does not add a third.
        JSONArray imported = ok("contacts.import", new JSONObject().put("contacts", new JSONArray()
                .put(new JSONObject().put("name", "Bob").put("email", "bob@mail.test.example"))
                .put(new JSONObject().put("name", "Ann A").put("email", "ANN@mail.test.example")))).getJSONArray("contacts");
        assertEquals(2, imported.length());
        assertEquals(2, ok("bootstrap", new JSONObject()).getJSONArray("contacts").length());
        // After Ann is deleted by id, Bob is the first remaining contact, and the cloud holds one
        // contact.
        assertEquals("bob@mail.test.example", ok("contacts.delete", new JSONObject().put("id", id)).getJSONArray("contacts")
                .getJSONObject(0).getString("email"));
        assertEquals(1, cloudUser(user).getJSONArray("contacts").length());

        // The history is pushed straight to the cloud; recipients.sync brings it down.
        CloudSync.postApi(cloud, "mobile.recipients", new JSONObject().put("history", new JSONArray()
                .put(new JSONObject().put("email", "carol@mail.test.example"))), null, 12);
        assertEquals("carol@mail.test.example", ok("recipients.sync", new JSONObject()).getJSONArray("history")
                .getJSONObject(0).getString("email"));

        // The saved text size goes into both the settings reply and the cloud user's display.
        assertEquals("large", ok("settings.save", new JSONObject().put("textSize", "large")).getJSONObject("settings").getString("textSize"));
        assertEquals("large", cloudUser(user).getJSONObject("display").getString("textSize"));
        await(() -> "large".equals(viewModel().getTextSize().getValue()));
        assertTrue(ok("settings.save", new JSONObject().put("textSizeDeviceOnly", true)).getJSONObject("settings").getBoolean("textSizeDeviceOnly"));
        // a device-only text size stays out of the cloud
        ok("settings.save", new JSONObject().put("textSize", "medium"));
        assertEquals("large", cloudUser(user).getJSONObject("display").getString("textSize"));
        // another device changes the density and text size; settings.get takes the density into the settings and the
        // screen, and this device keeps its own text size
        CloudSync.postApi(cloud, "mobile.display", new JSONObject().put("display", new JSONObject().put("density", "small").put("textSize", "small")), null, 12);
        JSONObject settings = ok("settings.get", new JSONObject()).getJSONObject("settings");
        assertEquals("small", settings.getString("density"));
        assertEquals("medium", settings.getString("textSize"));
        await(() -> "small".equals(viewModel().getAccountDensity().getValue()));
        // The view model's text size stays at the earlier value.
        assertEquals("large", viewModel().getTextSize().getValue());
        // the next sync push leaves the device-only text size out
        saveAccount(mailAddress("d"));
        JSONArray requests = HostFixture.records("requests");
        JSONObject push = null;
        for (int i = 0; i < requests.length(); i++) if (requests.getJSONObject(i).getString("action").equals("sync.push")) push = requests.getJSONObject(i).getJSONObject("body");
        assertEquals("small", push.getJSONObject("display").getString("density"));
        assertFalse(push.getJSONObject("display").has("textSize"));
    }

    @Test
    public void supportRequestReachesTheSupportUploadWithItsAttachment() throws Exception {
        // A sign-in is needed, since the logout test shows that support.send is refused without
        // one.
        link();
        byte[] log = "trace line\n".getBytes(StandardCharsets.UTF_8);
        String requestId = UUID.randomUUID().toString();
        // The upload entry carries only its handle, and the random requestId picks this request
        // out of records left by other tests.
        JSONObject sent = ok("support.send", new JSONObject().put("subject", "件名").put("message", "本文").put("requestId", requestId)
                .put("_uploads", new JSONArray().put(upload("log.txt", "text/plain", log))));
        JSONArray support = HostFixture.records("support");
        JSONObject record = null;
        for (int i = 0; i < support.length(); i++) if (support.getJSONObject(i).optString("requestId").equals(requestId)) record = support.getJSONObject(i);
        // The id in the support.send reply must be the id of the stored support record.
        assertEquals(sent.getString("id"), record.getString("id"));
        assertEquals(user, record.getString("user"));
        assertEquals("件名", record.getString("subject"));
        assertEquals("log.txt", record.getJSONArray("attachments").getJSONObject(0).getString("name"));
        assertEquals(log.length, record.getJSONArray("attachments").getJSONObject(0).getInt("size"));
    }

    @Test
    public void logoutRevokesTheTokenAndClearsTheCloudState() throws Exception {
        CloudSync cloud = link();
        // The token is kept so that, after logout, postApi can show that the cloud no longer
        // accepts it.
        String token = cloud.getCloudLink().getString("token");
        int revoked = revokes();
        ok("logout", new JSONObject());
        assertEquals(revoked + 1, revokes());
        assertEquals("", cloud.getCloudLink().optString("token"));
        // Logout resets each encrypted store entry to an empty object, array or string.
        assertEquals("{}", cloud.store.readEncrypted("cloud-pending"));
        assertEquals("[]", cloud.store.readEncrypted("cloud-contacts"));
        assertEquals("", cloud.store.readEncrypted("mobile-web-cookie"));
        assertThrows(IllegalStateException.class, () -> CloudSync.postApi(cloud, "profile", new JSONObject(), token, 0));
        assertFalse(ok("bootstrap", new JSONObject()).getJSONObject("user").getBoolean("signedIn"));
        // Without a sign-in, both calls are refused with their own message, followed by the
        // error's class.
        assertEquals("お問い合わせには共通アカウントへのログインが必要です [MAIL/IllegalArgumentException]",
                refused("support.send", new JSONObject().put("subject", "s").put("message", "m").put("requestId", "r")));
        assertEquals("共通アカウントにログインしてください [MAIL/IllegalArgumentException]",
                refused("native.accounts.acceptRemote", new JSONObject().put("confirmed", true)));
    }
}
