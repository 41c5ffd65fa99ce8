// The cloud link jobs from the start: sign-in through the browser stand-in and the postworksmail://auth deep link,
// account sync with the API stand-in, the profile and the support request.
package app.mail3;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.testing.HostFixture;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class CloudJobTest extends HostJobBase {
    String user;

    /** native.login, the browser signs in at connect.php, the deep link comes back to MainActivity; returns the cloud sync. */
    CloudSync link() throws Exception {
        user = "u" + UUID.randomUUID().toString().substring(0, 8) + "@cloud.example";
        ok("native.login", new JSONObject());
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(HostFixture.signIn(browser.getDataString(), user))));
        CloudSync cloud = viewModel().getRepository().cloudSync.getValue();
        long until = System.currentTimeMillis() + 20_000;
        while (!user.equals(cloud.getCloudLink().optString("email")) && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return cloud;
    }

    JSONArray saveAccount(String email) throws Exception {
        HostFixture.mailUser(email, "pw");
        return ok("accounts.save", new JSONObject().put("email", email).put("label", "Test").put("senderName", "Tester")
                .put("incoming", HostFixture.MAIL_HOST).put("outgoing", HostFixture.MAIL_HOST).put("protocol", "IMAP")
                .put("password", "pw")).getJSONArray("accounts");
    }

    @Test
    public void linkingStoresTheTokenEncryptedAndSignsTheProfileIn() throws Exception {
        CloudSync cloud = link();
        JSONObject stored = new JSONObject(cloud.store.readEncrypted("cloud-link"));
        assertEquals(user, stored.getString("email"));
        String token = stored.getString("token");
        assertEquals(64, token.length());
        String raw = RuntimeEnvironment.getApplication().getSharedPreferences("private_mail", Context.MODE_PRIVATE).getAll().toString();
        assertFalse("the token is stored in clear", raw.contains(token));
        JSONObject profile = ok("profile", new JSONObject()).getJSONObject("user");
        assertEquals(user, profile.getString("email"));
        assertEquals(stored.getString("uid"), profile.getString("id"));
    }

    @Test
    public void syncPushesLocalAccountsAndGetTakesTheCloudOnes() throws Exception {
        CloudSync cloud = link();
        String first = "a" + UUID.randomUUID().toString().substring(0, 6) + "@" + HostFixture.MAIL_HOST;
        saveAccount(first);
        kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, (s, c) -> cloud.pushSync(c));
        JSONArray users = HostFixture.records("users");
        JSONObject mine = null;
        for (int i = 0; i < users.length(); i++) if (users.getJSONObject(i).getString("email").equals(user)) mine = users.getJSONObject(i);
        assertEquals(first, mine.getJSONArray("accounts").getJSONObject(0).getString("email"));
        assertEquals(mine.getInt("revision"), cloud.getCloudLink().getInt("revision"));

        assertEquals(2, saveAccount("b" + UUID.randomUUID().toString().substring(0, 6) + "@" + HostFixture.MAIL_HOST).length());
        JSONArray accounts = ok("native.accounts.acceptRemote", new JSONObject().put("confirmed", true)).getJSONArray("accounts");
        assertEquals(1, accounts.length());
        assertEquals(first, accounts.getJSONObject(0).getString("email"));
    }

    @Test
    public void supportRequestReachesTheSupportUploadWithItsAttachment() throws Exception {
        link();
        byte[] log = "trace line\n".getBytes(StandardCharsets.UTF_8);
        String requestId = UUID.randomUUID().toString();
        JSONObject sent = ok("support.send", new JSONObject().put("subject", "件名").put("message", "本文").put("requestId", requestId)
                .put("_uploads", new JSONArray().put(upload("log.txt", "text/plain", log))));
        JSONArray support = HostFixture.records("support");
        JSONObject record = null;
        for (int i = 0; i < support.length(); i++) if (support.getJSONObject(i).optString("requestId").equals(requestId)) record = support.getJSONObject(i);
        assertEquals(sent.getString("id"), record.getString("id"));
        assertEquals(user, record.getString("user"));
        assertEquals("件名", record.getString("subject"));
        assertEquals("log.txt", record.getJSONArray("attachments").getJSONObject(0).getString("name"));
        assertEquals(log.length, record.getJSONArray("attachments").getJSONObject(0).getInt("size"));
    }

    @Test
    public void afterLogoutCloudCallsAreRefusedWithTheCodesMessage() throws Exception {
        CloudSync cloud = link();
        ok("logout", new JSONObject());
        assertEquals("", cloud.getCloudLink().optString("token"));
        assertFalse(ok("bootstrap", new JSONObject()).getJSONObject("user").getBoolean("signedIn"));
        assertEquals("お問い合わせには共通アカウントへのログインが必要です [MAIL/IllegalArgumentException]",
                refused("support.send", new JSONObject().put("subject", "s").put("message", "m").put("requestId", "r")));
        assertEquals("共通アカウントにログインしてください [MAIL/IllegalArgumentException]",
                refused("native.accounts.acceptRemote", new JSONObject().put("confirmed", true)));
    }
}
