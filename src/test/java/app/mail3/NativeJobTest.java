// The page's native buttons from the start (NativeCommandHandler through the bridge): the intent each one starts or
// the result it gives under Robolectric, and the code's message when a call is refused.
package app.mail3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.provider.Settings;

import app.testing.Bridge;
import app.testing.HostFixture;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * ok, refused, started, upload, web and controller are inherited from HostJobBase; refused returns
 * the error text of a refused call, and started returns the next started intent, or null when
 * there is none.
 */
public class NativeJobTest extends HostJobBase {
    /**
     * A one-page PDF used as the valid upload for native.previewPdf; the "hello" bytes further
     * down are the invalid one.
     */
    static final String MINIMAL_PDF = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
            + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 200]>>endobj\n"
            + "trailer<</Root 1 0 R>>\n%%EOF\n";

    @Test
    public void updateInfoReportsThePublishedVersionAndUpdateOpensIt() throws Exception {
        JSONObject release = HostFixture.publishRelease("1.2.3", 321);
        JSONObject update = ok("native.updateInfo", new JSONObject()).getJSONObject("update");
        assertEquals("1.2.3", update.getString("versionName"));
        // The update info carries the published release's sha256 unchanged.
        assertEquals(release.getString("sha256"), update.getString("sha256"));
        ok("native.update", new JSONObject());
        // native.update starts an ACTION_VIEW intent on the release URL.
        Intent market = started();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(release.getString("url"), market.getDataString());

        HostFixture.publishRelease("0.4.109", 119); // not newer than this build
        assertFalse(ok("native.updateInfo", new JSONObject()).has("update"));
        // A refusal reads as the message followed by "[MAIL/" and the exception's simple class
        // name.
        assertEquals("現在のバージョンが最新です [MAIL/IllegalArgumentException]", refused("native.update", new JSONObject()));
    }

    @Test
    public void openLinkViewsHttpsAndRefusesOtherSchemes() throws Exception {
        ok("native.openLink", new JSONObject().put("url", "https://example.org/terms?x=1"));
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/terms?x=1", view.getDataString());
        // "Failed requirement." is Kotlin's default require message, so other schemes are refused
        // by a require check.
        assertTrue(refused("native.openLink", new JSONObject().put("url", "javascript:alert(1)")).startsWith("Failed requirement."));
        assertTrue(refused("native.openLink", new JSONObject().put("url", "file:///data/x")).startsWith("Failed requirement."));
        // Neither refused URL started an activity.
        assertNull(started());
    }

    @Test
    public void homeIconRequestsAPinnedShortcutOnce() throws Exception {
        assertEquals("ホーム画面の確認で「追加」を押してください", ok("native.homeIcon", new JSONObject()).getString("message"));
        List<ShortcutInfo> pinned = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class).getPinnedShortcuts();
        // The pinned shortcut has a fixed id and opens MainActivity.
        assertEquals("ellatro-mail-home", pinned.get(0).getId());
        assertEquals("jp.ellatro.mail.lite.MainActivity", pinned.get(0).getActivity().getClassName());
        // A second request while the shortcut is pinned gives a different message.
        assertEquals("追加したアイコンがあります。ホーム画面をご確認ください", ok("native.homeIcon", new JSONObject()).getString("message"));
        assertTrue(ok("native.state", new JSONObject()).getJSONObject("native").getBoolean("homeIconOffered"));
    }

    @Test
    public void previewPdfOpensThePreviewOfAnUploadedPdf() throws Exception {
        byte[] pdf = MINIMAL_PDF.getBytes(StandardCharsets.US_ASCII);
        ok("native.previewPdf", new JSONObject().put("_uploads", new JSONArray().put(upload("../report.pdf", "application/pdf", pdf))));
        // The dialog appears only after the main looper runs its pending work.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no preview dialog", dialog != null && dialog.isShowing());
        // Files are saved in a subdirectory under cache/attachments, so the test reads the first
        // one.
        File[] dirs = new File(RuntimeEnvironment.getApplication().getCacheDir(), "attachments").listFiles();
        File file = new File(dirs[0], "report.pdf");
        assertArrayEquals(pdf, Files.readAllBytes(file.toPath()));

        // The pdf MIME type is not enough: bytes that are not a PDF are refused.
        String notPdf = refused("native.previewPdf", new JSONObject().put("_uploads",
                new JSONArray().put(upload("report.pdf", "application/pdf", "hello".getBytes(StandardCharsets.US_ASCII)))));
        assertEquals("PDFファイルをご確認ください [MAIL/IllegalArgumentException]", notPdf);
    }

    @Test
    public void downloadWritesAnUploadToThePickedDocument() throws Exception {
        byte[] data = "report body".getBytes(StandardCharsets.UTF_8);
        Uri picked = Uri.parse("content://documents/report.txt");
        ByteArrayOutputStream document = new ByteArrayOutputStream();
        // Writes the app makes to the picked URI end up in document.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(picked, document);
        assertTrue(download(data, Activity.RESULT_OK, new Intent().setData(picked)).getBoolean("ok"));
        assertArrayEquals(data, document.toByteArray());
        // A cancelled picker still gives a successful reply, with ok false in its result.
        assertFalse("nothing picked", download(data, Activity.RESULT_CANCELED, null).getBoolean("ok"));
    }

    /** native.download of an uploaded file as the page posts it; the document picker answers with code and picked. */
    private JSONObject download(byte[] data, int code, Intent picked) throws Exception {
        // Posted through the bridge directly, because the reply comes only after the picker's
        // result has been delivered.
        JSONObject payload = new JSONObject().put("_uploads", new JSONArray().put(upload("report.txt", "text/plain", data)));
        LinkedBlockingQueue<String> replies = new LinkedBlockingQueue<>();
        u3.WebViewCompatHelper.post(web, Bridge.LISTENER, new JSONObject().put("id", "download").put("action", "native.download")
                .put("payload", payload).toString(), Bridge.ORIGIN, replies::add);
        ShadowActivity activity = shadowOf(controller.get());
        ShadowActivity.IntentForResult picker = null;
        // Polls for up to 30 seconds, running the main looper every 5 ms, until the activity
        // starts the document picker.
        for (long until = System.currentTimeMillis() + 30_000; picker == null && System.currentTimeMillis() < until; Thread.sleep(5)) {
            ShadowLooper.idleMainLooper();
            picker = activity.getNextStartedActivityForResult();
        }
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.getAction());
        // The picker suggests the upload's file name as the title.
        assertEquals("report.txt", picker.intent.getStringExtra(Intent.EXTRA_TITLE));
        activity.receiveResult(picker.intent, code, picked);
        // The reply is posted only after the result reaches the activity, so the main looper is
        // run again until it arrives.
        for (long until = System.currentTimeMillis() + 30_000; replies.isEmpty() && System.currentTimeMillis() < until; Thread.sleep(5)) {
            ShadowLooper.idleMainLooper();
        }
        JSONObject reply = new JSONObject(replies.take());
        assertTrue(reply.toString(), reply.getBoolean("ok"));
        return reply.getJSONObject("result");
    }

    @Test
    public void batterySettingsOpenTheAppDetails() throws Exception {
        ok("native.battery", new JSONObject());
        Intent settings = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen opens on the app's own package.
        assertEquals("package:jp.ellatro.mail.lite", settings.getDataString());
    }

    @Test
    public void exitFinishesTheActivityAfterTheReply() throws Exception {
        ok("native.exit", new JSONObject());
        // The activity is not yet finishing right after the reply, so the finish is deferred.
        assertFalse(controller.get().isFinishing());
        // Running the main looper for 400 ms lets the deferred finish happen.
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(controller.get().isFinishing());
    }
}
