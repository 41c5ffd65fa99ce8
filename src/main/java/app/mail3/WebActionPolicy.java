/*
 * Gatekeeper for the shared web screen. checkAction accepts only action names from a fixed set of
 * thirteen together with an int inside a fixed range, and isSafeAssetUrl accepts only asset URLs
 * under one https host and path prefix. Both decide from their input and the constant set alone.
 */
package app.mail3;

import java.net.URI;
import java.util.List;
import java.util.Set;

import checks.Preconditions;
import collections.ListFactory;
import collections.ListUtils;
import support.DebugLog;
import text.StringChecks;
import text.StringPredicates;

/**
 * Rules for the shared web screen: which action names it may call and which URLs isSafeAssetUrl
 * accepts.
 */
public abstract class WebActionPolicy {
    public static final Set allowedActions = ListUtils.setOf(new String[]{"folders", "folders.create", "folders.rename", "folders.delete", "folders.move", "folders.ensureStandard", "folders.ensureSent", "webfolders.create", "webfolders.rename", "webfolders.delete", "message.read", "message.label", "message.move"});

    /**
     * Returns the shared static set itself, not a copy.
     */
    public static Set getAllowedActions() {
        return allowedActions;
    }

    // Accepts only https URLs below the bundled shared-web assets, without encoded characters or dot segments.
    public static boolean isSafeAssetUrl(String str) {
        Object result;
        try {
            URI uri = new URI(str);
            // Besides the https scheme, the host must be appassets.androidplatform.net, the port
            // absent (-1) or 443, and the user info missing.
            boolean https = Preconditions.areEqual(uri.getScheme(), "https");
            boolean trusted = false;
            check: {
                if (https && Preconditions.areEqual(uri.getHost(), "appassets.androidplatform.net")
                        && ListFactory.listOf(new Integer[]{-1, 443}).contains(uri.getPort()) && uri.getRawUserInfo() == null) {
                    String rawPath = uri.getRawPath();
                    Preconditions.checkNotNullValue(rawPath, "getRawPath(...)");
                    if (StringPredicates.startsWith(rawPath, "/assets/shared-web/", false)) {
                        String rawPath2 = uri.getRawPath();
                        Preconditions.checkNotNullValue(rawPath2, "getRawPath(...)");
                        // When the raw path has no %, decoding cannot change it, so the
                        // dot-segment check on the decoded path also covers the raw path.
                        if (!StringChecks.containsChar(rawPath2, '%')) {
                            String path = uri.getPath();
                            Preconditions.checkNotNullValue(path, "getPath(...)");
                            List segments = StringChecks.split(path, new char[]{'/'});
                            if (!segments.isEmpty()) {
                                for (String segment : (List<String>) segments) {
                                    if (Preconditions.areEqual(segment, "..") || Preconditions.areEqual(segment, ".")) {
                                        break check;
                                    }
                                }
                            }
                            trusted = true;
                        }
                    }
                }
            }
            // For example, a path of /assets/shared-web/app.js passes, while
            // /assets/shared-web/../x stops at the .. segment.
            result = trusted;
        } catch (Throwable th) {
            // Any exception, such as a malformed string or a null input to new URI, becomes a
            // failure value that the check below turns into false.
            result = DebugLog.createFailure(th);
        }
        Boolean bool = Boolean.FALSE;
        if (result instanceof kotlin.Result.Failure) {
            result = bool;
        }
        return (Boolean) result;
    }

    public static void checkAction(int i, String str) {
        Preconditions.checkNotNullParam(str, "action");
        if (!allowedActions.contains(str)) {
            throw new IllegalArgumentException("この操作は共通画面への接続準備が完了していません");
        }
        // The action is checked before i, so an unknown action is reported even when i is also out
        // of range; i must lie between 0 and 262144 inclusive.
        if (i < 0 || i >= 262145) {
            throw new IllegalArgumentException("操作データが大きすぎます");
        }
    }
}
