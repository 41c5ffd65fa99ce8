/*
 * Coroutine bodies for four mail-related jobs, chosen by kind and fed by payload. Kind 0 shows a
 * dialog, and kind 1 posts a sync.get request and returns its accounts array. Kind 2 turns a mail
 * item's HTML into a standalone, restricted HTML page, and any other kind copies stored appearance
 * preferences into cloud storage. invoke builds a fresh task through create, with the same kind
 * and payload bound to the given continuation, and runs invokeSuspend on it at once. Failures
 * leave invokeSuspend unchecked through sneakyThrow.
 */
package app.display;


import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import app.mail3.ApiHandler;
import app.mail3.CloudSync;
import mail.LinkPolicy;
import app.mail3.MailItem;
import app.mail3.MailUtils;

import org.json.JSONObject;

import support.DebugLog;

import parser.HtmlParser;

public final class MailActionTask extends suspension.ContinuationImpl implements functions.Function2<Object, Object, Object> {
    /**
     * Selects the branch in all three dispatch methods; create maps every value other than 0, 1
     * and 2 to 3.
     */
    public final int kind;
    public final Object payload;

    public MailActionTask(Object obj, kotlin.coroutines.Continuation continuation, int i) {
        // Arity 2 matches the scope and continuation that invoke receives.
        super(2, continuation);
        this.kind = i;
        this.payload = obj;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            int i = this.kind;
            kotlin.Unit unitValue = base.UnitValue.INSTANCE;
            Object obj2 = this.payload;
            switch (i) {
                case 0:
                    // obj is the value the task was resumed with; invoke always passes Unit.
                    DebugLog.throwOnFailure(obj);
                    ((android.app.Dialog) obj2).show();
                    return unitValue;
                case 1:
                    DebugLog.throwOnFailure(obj);
                    // Requests folders in unicode encoding and returns the accounts JSON array
                    // from the response; getJSONArray throws if that key is missing.
                    return CloudSync.postApi((CloudSync) obj2, "sync.get", new JSONObject().put("folderEncoding", "unicode"), null, 12).getJSONArray("accounts");
                case 2:
                    DebugLog.throwOnFailure(obj);
                    String str = ((MailItem) obj2).html;
                    Set set = LinkPolicy.ALLOWED_SCHEMES;
                    intrinsics.Preconditions.checkNotNullParameter(str, "html");
                    // A body longer than 2097152 characters (2 × 1024 × 1024) is refused with an
                    // IllegalArgumentException before parsing.
                    if (str.length() > 2097152) {
                        throw new IllegalArgumentException("HTML本文が大きすぎます");
                    }
                    // The fixed base URI is taken over by the new document built below.
                    org.jsoup.nodes.Document parse = HtmlParser.parse(str, "https://reader-host.example/message/");
                    intrinsics.Preconditions.checkNotNullExpressionValue(parse, "parse(...)");
                    org.jsoup.select.Elements select = parse.select("style");
                    intrinsics.Preconditions.checkNotNullExpressionValue(select, "select(...)");
                    // Style element contents are collected here, before the removal below deletes
                    // them. They are joined by newlines, cut to 150000 characters and appended to
                    // the generated head style at the end.
                    String inlineAttributes = text.StringChecks.truncate(150000, collections.CollectionUtils.joinToString(select, "\n", null, null, new app.mail.MailLambda(13), 30));
                    // Removes scripting, embedded, form, media and metadata elements, along with
                    // the already collected style elements, from the parsed tree before filtering.
                    parse.select("script,iframe,frame,frameset,object,embed,form,input,button,select,textarea,video,audio,source,svg,math,canvas,template,noscript,meta,base,link,style").remove();
                    safety.Safelist safelist = new safety.Safelist();
                    // The allowlist of tags and per-tag attributes; later addTags and
                    // addAttributes calls extend it, and ':all' attributes apply to every allowed
                    // tag.
                    safelist.addTags("a", "b", "blockquote", "br", "caption", "cite", "code", "col", "colgroup", "dd", "div", "dl", "dt", "em", "h1", "h2", "h3", "h4", "h5", "h6", "i", "img", "li", "ol", "p", "pre", "q", "small", "span", "strike", "strong", "sub", "sup", "table", "tbody", "td", "tfoot", "th", "thead", "tr", "u", "ul");
                    safelist.addAttributes("a", "href", "title");
                    safelist.addAttributes("blockquote", "cite");
                    safelist.addAttributes("col", "span", "width");
                    safelist.addAttributes("colgroup", "span", "width");
                    safelist.addAttributes("img", "align", "alt", "height", "src", "title", "width");
                    safelist.addAttributes("ol", "start", "type");
                    safelist.addAttributes("q", "cite");
                    safelist.addAttributes("table", "summary", "width");
                    safelist.addAttributes("td", "abbr", "axis", "colspan", "rowspan", "width");
                    safelist.addAttributes("th", "abbr", "axis", "colspan", "rowspan", "scope", "width");
                    safelist.addAttributes("ul", "type");
                    // Protocol rules limit which URL schemes each listed attribute may keep.
                    safelist.addProtocols("a", "href", "ftp", "http", "https", "mailto");
                    safelist.addProtocols("blockquote", "cite", "http", "https");
                    safelist.addProtocols("cite", "cite", "http", "https");
                    safelist.addProtocols("img", "src", "http", "https");
                    safelist.addProtocols("q", "cite", "http", "https");
                    safelist.addTags("font", "center", "hr", "del", "s", "colgroup", "col");
                    safelist.addAttributes(":all", "style", "class", "id", "align", "valign", "width", "height", "bgcolor", "dir", "lang");
                    safelist.addAttributes("table", "cellpadding", "cellspacing", "border");
                    safelist.addAttributes("font", "color", "face", "size");
                    // Drops "ftp" from the allowed link protocols again
                    String[] strArr = {"ftp"};
                    // Removes one protocol by hand: both the tag and attribute lookups must
                    // already exist or checkArgument fails with the given message. When the set
                    // empties, the attribute entry and then the tag entry are deleted, so no empty
                    // entries remain.
                    validation.Lazies.checkNotNull("a");
                    validation.Lazies.checkNotNull("href");
                    safety.TagName of = safety.TagName.of("a");
                    safety.AttributeKey attributeKey = new safety.AttributeKey(strings.Strings.normalize("href"));
                    HashMap hashMap = safelist.protocols;
                    validation.Lazies.checkArgument("Cannot remove a protocol that is not set.", hashMap.containsKey(of));
                    Map map = (Map) hashMap.get(of);
                    validation.Lazies.checkArgument("Cannot remove a protocol that is not set.", map.containsKey(attributeKey));
                    Set set2 = (Set) map.get(attributeKey);
                    String str2 = strArr[0];
                    validation.Lazies.checkNotNull(str2);
                    set2.remove(new safety.Protocol(str2));
                    if (set2.isEmpty()) {
                        map.remove(attributeKey);
                        if (map.isEmpty()) {
                            hashMap.remove(of);
                        }
                    }
                    // After this, img src accepts http from the earlier rule plus https, cid and
                    // data, and anchor href keeps http, https and mailto.
                    safelist.addProtocols("img", "src", "https", "cid", "data");
                    safelist.preserveRelativeLinks(true);
                    safety.SafelistHolder safelistHolder = new safety.SafelistHolder(safelist);
                    // Builds a fresh document holding only the sanitized body
                    String baseUri = parse.baseUri();
                    org.jsoup.nodes.Document document = new org.jsoup.nodes.Document(baseUri);
                    org.jsoup.nodes.Element appendElement = document.appendElement("html");
                    appendElement.appendElement("head");
                    appendElement.appendElement("body");
                    org.jsoup.nodes.Element body = parse.body();
                    org.jsoup.nodes.Element body2 = document.body();
                    new app.mail.bridge.DynamicHolder(safelistHolder, body, body2).clean(body);
                    // Copies the parsed document's output settings so the new document serializes
                    // with the same options.
                    document.outputSettings(parse.outputSettings().clone());
                    // The new body element starts without attributes, so these presentational
                    // attributes are copied from the original body when present.
                    for (String str3 : (List<String>) collections.ListFactory.asList(new String[]{"style", "bgcolor", "dir", "lang", "align"})) {
                        if (parse.body().hasAttr(str3)) {
                            document.body().attr(str3, parse.body().attr(str3));
                        }
                    }
                    ArrayList select2 = document.select("a");
                    intrinsics.Preconditions.checkNotNullExpressionValue(select2, "select(...)");
                    int size = select2.size();
                    int i2 = 0;
                    while (i2 < size) {
                        Object obj3 = select2.get(i2);
                        i2++;
                        org.jsoup.nodes.Element element = (org.jsoup.nodes.Element) obj3;
                        String attr = element.attr("href");
                        intrinsics.Preconditions.checkNotNullExpressionValue(attr, "attr(...)");
                        // An href starting with '#' stays as an in-page anchor, and any other href
                        // is dropped when normalizeLink returns null. target is removed from every
                        // anchor.
                        if (!text.StringChecks.startsWith(attr, '#')) {
                            if (MailUtils.normalizeLink(attr) == null) {
                                element.removeAttr("href");
                            }
                        }
                        element.removeAttr("target");
                    }
                    ArrayList select3 = document.select("img");
                    intrinsics.Preconditions.checkNotNullExpressionValue(select3, "select(...)");
                    int size2 = select3.size();
                    int i3 = 0;
                    while (i3 < size2) {
                        Object obj4 = select3.get(i3);
                        i3++;
                        org.jsoup.nodes.Element element2 = (org.jsoup.nodes.Element) obj4;
                        String attr2 = element2.attr("src");
                        intrinsics.Preconditions.checkNotNullExpressionValue(attr2, "attr(...)");
                        String str4 = null;
                        // cid: sources refer to inline attachments by content ID.
                        if (text.StringPredicates.startsWith(attr2, "cid:", true)) {
                            // Inline attachments are pointed at the local content URL
                            Object obj5;
                            try {
                                String contentId = attr2.substring(4);
                                // '+' is escaped first because URLDecoder turns '+' into a space;
                                // for example, a+b%40c decodes to a+b@c rather than "a b@c".
                                String decoded = URLDecoder.decode(text.StringPredicates.replace(contentId, "+", "%2B"), "UTF-8");
                                obj5 = MailUtils.stripAngles(decoded);
                            } catch (Throwable error) {
                                // Any decoding failure, such as a malformed % escape, becomes
                                // null, so the src is removed below.
                                obj5 = DebugLog.recordFailure(error);
                            }
                            if (obj5 instanceof kotlin.Result.Failure) {
                                obj5 = null;
                            }
                            String str5 = (String) obj5;
                            if (str5 != null) {
                                // Empty IDs and IDs over 1024 characters are dropped.
                                String str6 = str5.length() <= 0 || str5.length() > 1024 ? null : str5;
                                if (str6 != null) {
                                    // The ID is encoded as URL-safe Base64 without padding so it
                                    // fits in a path segment; for example, "ab" becomes "YWI".
                                    Base64.Encoder withoutPadding = Base64.getUrlEncoder().withoutPadding();
                                    byte[] bytes = str6.getBytes(text.Encodings.CHARSET);
                                    intrinsics.Preconditions.checkNotNullExpressionValue(bytes, "getBytes(...)");
                                    str4 = layout.UrlBuilder.join("https://reader-host.example/cid/", withoutPadding.encodeToString(bytes));
                                }
                            }
                            attr2 = str4;
                        } else if (LinkPolicy.sanitize(attr2) == null) {
                            Pattern compile = Pattern.compile("^data:image/(?:png|jpeg|gif|webp);base64,[A-Za-z0-9+/=\\r\\n]+$", patterns.Digest.flags(2));
                            intrinsics.Preconditions.checkNotNullExpressionValue(compile, "compile(...)");
                            if (!compile.matcher(attr2).matches()) {
                                attr2 = null;
                            }
                        }
                        // A rejected source loses its src, and srcset is removed from every image,
                        // so only the checked src remains.
                        if (attr2 == null) {
                            element2.removeAttr("src");
                        } else {
                            element2.attr("src", attr2);
                        }
                        element2.removeAttr("srcset");
                    }
                    // The head gets a charset, a viewport and a Content-Security-Policy that
                    // blocks scripts, frames, fonts, media, objects, connections and form actions,
                    // allowing only inline styles and https or data images.
                    document.head().appendElement("meta").attr("charset", "UTF-8");
                    org.jsoup.nodes.Node appendElement2 = document.head().appendElement("meta");
                    appendElement2.attr("name", "viewport");
                    appendElement2.attr("content", "width=device-width, initial-scale=1");
                    org.jsoup.nodes.Node appendElement3 = document.head().appendElement("meta");
                    appendElement3.attr("http-equiv", "Content-Security-Policy");
                    appendElement3.attr("content", "default-src 'none'; script-src 'none'; style-src 'unsafe-inline'; img-src https: data:; font-src 'none'; media-src 'none'; frame-src 'none'; object-src 'none'; connect-src 'none'; form-action 'none'; base-uri 'none'");
                    // Base rules come first and the collected original styles follow, so the
                    // message's own rules win where specificity is equal.
                    document.head().appendElement("style").appendChild(new nodes.RawTextNode("html{color:#202124}body{margin:12px;font:16px sans-serif;overflow-wrap:anywhere}img{max-width:100%;height:auto}table{max-width:100%}*{animation:none!important;transition:none!important}\n" + inlineAttributes));
                    document.outputSettings().prettyPrint(false);
                    // Prefixes a doctype and inserts, before </head>, an extra style that adds
                    // 150px of bottom padding to the body.
                    return text.StringPredicates.replace("<!doctype html>" + ((Object) document.outerHtml()), "</head>", "<style>body{padding-bottom:150px!important;box-sizing:border-box}</style></head>");
                default:
                    DebugLog.throwOnFailure(obj);
                    ApiHandler apiHandler = (ApiHandler) obj2;
                    // Each preference is copied only when stored, so absent settings leave cloud
                    // storage unchanged; the false default is never used because contains is
                    // checked first.
                    String string = apiHandler.accounts.prefs.getString("appearanceMode", null);
                    if (string != null) {
                        apiHandler.cloudStorage.setThemeMode(string);
                    }
                    if (apiHandler.accounts.prefs.contains("appearanceConversations")) {
                        apiHandler.cloudStorage.setConversationMode(apiHandler.accounts.prefs.getBoolean("appearanceConversations", false));
                    }
                    return unitValue;
            }
        } catch (Throwable error) {
            // sneakyThrow rethrows the original Throwable unchanged; the throw keyword only
            // satisfies the compiler.
            throw sneakyThrow(error);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Kinds 0 and 3 run for effect and return Unit, while kinds 1 and 2 return what
        // invokeSuspend produced.
        int i = this.kind;
        kotlinx.coroutines.CoroutineScope coroutineScopeHolder = (kotlinx.coroutines.CoroutineScope) obj;
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) obj2;
        switch (i) {
            case 0: {
                MailActionTask task = (MailActionTask) create(coroutineScopeHolder, continuation);
                kotlin.Unit unitValue = base.UnitValue.INSTANCE;
                task.invokeSuspend(unitValue);
                return unitValue;
            }
            case 1:
                return ((MailActionTask) create(coroutineScopeHolder, continuation)).invokeSuspend(base.UnitValue.INSTANCE);
            case 2:
                return ((MailActionTask) create(coroutineScopeHolder, continuation)).invokeSuspend(base.UnitValue.INSTANCE);
            default: {
                MailActionTask task = (MailActionTask) create(coroutineScopeHolder, continuation);
                kotlin.Unit unitValue = base.UnitValue.INSTANCE;
                task.invokeSuspend(unitValue);
                return unitValue;
            }
        }
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // Each call returns a new task with the same payload, cast to the type its branch expects.
        switch (this.kind) {
            case 0:
                return new MailActionTask((android.app.Dialog) this.payload, continuation, 0);
            case 1:
                return new MailActionTask((CloudSync) this.payload, continuation, 1);
            case 2:
                return new MailActionTask((MailItem) this.payload, continuation, 2);
            default:
                return new MailActionTask((ApiHandler) this.payload, continuation, 3);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }
}
