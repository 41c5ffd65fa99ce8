/*
 * Loads one bundled asset, chosen by kind, from the owner's Android context. Kind 0 reads the
 * sender icon suffix text file line by line and turns it into a Set. Kind 1 parses the marketing
 * rules JSON into a whole JSONObject. Every other kind parses the detection rules JSON and returns
 * only its "partnerScoring" object. Each branch reads UTF-8 through an 8192-character buffered
 * reader and closes it on both success and failure. Checked exceptions such as IOException and
 * JSONException leave load() unchecked through sneakyThrow.
 */
package app.mail3;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Set;

import org.json.JSONObject;

import app.mail.MailLambda;
import a5.Preconditions;
import h5.DerivedSequence;
import h5.LineSequence;
import h5.OnceSequence;
import h5.SequenceOps;
import i5.TextCharsets;
import qb.CloseableUtils;
import vb.Lazies;
import z4.ConditionSupplier;

public final class AssetLoader implements ConditionSupplier {
    /**
     * Picks the asset that load() reads: 0 and 1 have their own branches, and any other value
     * takes the detection rules branch.
     */
    public final int kind;
    public final ApiHandler owner;

    /**
     * The owner comes first and the kind second, which is the reverse of the field order.
     */
    public AssetLoader(ApiHandler apiHandler, int i) {
        this.kind = i;
        this.owner = apiHandler;
    }

    @Override
    public final Object load() {
        try {
            switch (this.kind) {
                case 0: {
                    InputStream open = this.owner.context.getAssets().open("sender-icon-suffixes.txt");
                    Preconditions.checkNotNullValue(open, "open(...)");
                    Charset charset = TextCharsets.utf8;
                    InputStreamReader inputStreamReader = new InputStreamReader(open, charset);
                    Closeable bufferedReader = new BufferedReader(inputStreamReader, 8192);
                    Set suffixes;
                    try {
                        // Each line passes through SenderSuffixRule and then MailLambda(23) before
                        // collection, so the Set holds the mapped values rather than the raw
                        // lines, and repeated values appear once.
                        DerivedSequence mapped = SequenceOps.transform(new OnceSequence(new LineSequence(bufferedReader, 2)), SenderSuffixRule.INSTANCE);
                        suffixes = SequenceOps.toSet(new DerivedSequence(mapped, new MailLambda(23), 0));
                    } catch (Throwable e) {
                        try {
                            throw e;
                        } finally {
                            CloseableUtils.closeFinally(bufferedReader, e);
                        }
                    }
                    // The catch handles only failures, so the success path has to close the reader
                    // itself before returning.
                    bufferedReader.close();
                    return suffixes;
                }
                case 1: {
                    InputStream open2 = this.owner.context.getAssets().open("shared-web/assets/marketing-rules.json");
                    Preconditions.checkNotNullValue(open2, "open(...)");
                    Charset charset2 = TextCharsets.utf8;
                    InputStreamReader inputStreamReader2 = new InputStreamReader(open2, charset2);
                    BufferedReader bufferedReader2 = new BufferedReader(inputStreamReader2, 8192);
                    String text;
                    try {
                        text = Lazies.readText(bufferedReader2);
                    } catch (Throwable e) {
                        try {
                            throw e;
                        } finally {
                            CloseableUtils.closeFinally(bufferedReader2, e);
                        }
                    }
                    bufferedReader2.close();
                    // Parsing runs after the reader is closed, so a malformed file throws
                    // JSONException with the stream already released.
                    return new JSONObject(text);
                }
                default: {
                    InputStream open3 = this.owner.context.getAssets().open("shared-web/assets/detection-rules.json");
                    Preconditions.checkNotNullValue(open3, "open(...)");
                    Charset charset3 = TextCharsets.utf8;
                    InputStreamReader inputStreamReader3 = new InputStreamReader(open3, charset3);
                    BufferedReader bufferedReader3 = new BufferedReader(inputStreamReader3, 8192);
                    String text2;
                    try {
                        text2 = Lazies.readText(bufferedReader3);
                    } catch (Throwable e) {
                        try {
                            throw e;
                        } finally {
                            CloseableUtils.closeFinally(bufferedReader3, e);
                        }
                    }
                    bufferedReader3.close();
                    // optJSONObject returns null when "partnerScoring" is missing or is not an
                    // object, so callers of this kind can get null.
                    return new JSONObject(text2).optJSONObject("partnerScoring");
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any checked or unchecked throwable as it is, with no wrapping.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
