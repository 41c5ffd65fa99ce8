/*
 * Scores one mail message, given as JSON, for phishing and scam signals and returns a JSON verdict
 * with a cache key, a reason list, a category and authentication references. analyze drives the
 * whole run: it sanitizes the settings with sanitizeSettings, extracts sender, display name, body
 * text and links, then runs sender, brand, link, wording, header and attachment checks. Each check
 * records a reason through addWarning into one insertion-ordered map keyed by reason code. URL
 * handling goes through parseUri, asciiHost, isDomainInList and registrableDomain, while
 * findKnownLinkKind and isOnlyTrustedLinks decide when links match registered official link rules.
 * After PhishingChecker's reasons, manual sender rules and MailUtilsKt scoring are applied, and
 * the reasons are reduced to an advisory flag and the most severe category.
 */
package app.mail3;

import java.net.IDN;
import java.net.URI;
import java.net.URLDecoder;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.mail.bridge.CoroutineScopeFactory;
import collections.CapacityCalculator;
import collections.CollectionUtils;
import collections.EmptyLists;
import collections.ListFactory;
import collections.ListUtils;
import collections.MapCapacity;
import collections.MutableCollections;
import common.Account;
import convert.Conversions;
import kotlin.Pair;
import app.mail.MailLambda;
import org.jsoup.nodes.Element;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;
import regex.Digest;
import results.DebugLog;
import app.runtime.TaggedFunction1;
import org.jsoup.select.Elements;
import sequences.IterableWrapper;
import sequences.MatchIterator;
import sequences.Sequences;
import text.LineIterator;
import kotlin.text.MatchResult;
import text.StateMutex;
import text.StringChecks;
import text.StringPredicates;

/**
 * Only static members; per-message state lives in the reasons map and result objects that analyze
 * creates and passes down, and brandRules is the one shared field.
 */
public abstract class MailThreatAnalyzer {
    // Known brands: display name, sender-name pattern and official domains.
    public static final List brandRules = ListFactory.listOf(new Brand[]{new Brand("\u4e09\u4e95\u4f4f\u53cb\u30ab\u30fc\u30c9",
            "(?:\u682a\u5f0f\u4f1a\u793e)?(?:\u4e09\u4e95\u4f4f\u53cb\u30ab\u30fc\u30c9|SMBC[ _-]*CARD)(?:\u682a\u5f0f\u4f1a\u793e)?(?:[ _-]*(?:\u30b5\u30dd\u30fc\u30c8|support|\u304a\u77e5\u3089\u305b|\u516c\u5f0f|Vpass|\u3054\u5229\u7528\u78ba\u8a8d))*",
            ListFactory.listOf(new String[]{"", "vpass.ne.jp"})),
            new Brand("\u56fd\u7a0e\u5e81\u30fb\u7a0e\u52d9\u7f72",
            "",
            Account.singletonList("")),
            new Brand("",
            "(?:\u6700\u9ad8\u88c1\u5224\u6240|[^\\s<>]{0,20}\u88c1\u5224\u6240)(?:[ _-]*(?:\u4e8b\u52d9\u5c40|\u66f8\u8a18\u5b98|\u6c11\u4e8b\u90e8|\u901a\u77e5|\u304a\u77e5\u3089\u305b))*",
            Account.singletonList("courts.go.jp")),
            new Brand("",
            "\u8b66\u5bdf\u5e81(?:[ _-]*(?:\u30b5\u30a4\u30d0\u30fc\u8b66\u5bdf\u5c40|\u5211\u4e8b\u5c40|\u751f\u6d3b\u5b89\u5168\u5c40|\u901a\u77e5|\u304a\u77e5\u3089\u305b))*",
            Account.singletonList("")),
            new Brand("U-NEXT",
            "(?:u[ \u2010\u2011\u2013\u2014-]?next|\u30e6\u30fc\u30cd\u30af\u30b9\u30c8)(?:[ _-]*(?:\u30b5\u30dd(?:\u30fc\u30c8)?|support|\u30ab\u30b9\u30bf\u30de\u30fc(?:\u30bb\u30f3\u30bf\u30fc)?|\u304a\u77e5\u3089\u305b|\u30a2\u30ab\u30a6\u30f3\u30c8|\u516c\u5f0f))*",
            ListFactory.listOf(new String[]{"unext.jp", "unext-info.jp"})),
            new Brand("Xserver",
            "(?:x[ _-]?server|\u30a8\u30c3\u30af\u30b9\u30b5\u30fc\u30d0\u30fc|x\u30b5\u30fc\u30d0\u30fc)(?:[ _-]*(?:\u30b5\u30dd\u30fc\u30c8|support|\u30ec\u30f3\u30bf\u30eb\u30b5\u30fc\u30d0\u30fc|\u30a2\u30ab\u30a6\u30f3\u30c8|\u304a\u77e5\u3089\u305b|\u516c\u5f0f))*",
            ListFactory.listOf(new String[]{"xserver.ne.jp", "xserver.jp", "xserver.co.jp", "xdomain.ne.jp"})),
            new Brand("Meta\u30fbFacebook\u30fbInstagram",
            "(?:meta|facebook|instagram)(?:[ _-]*(?:verified|support|business|\u30b5\u30dd\u30fc\u30c8|\u8a8d\u8a3c|\u30a2\u30ab\u30a6\u30f3\u30c8|\u30c1\u30fc\u30e0|\u516c\u5f0f))*",
            ListFactory.listOf(new String[]{"", "", "facebook.com", "facebookmail.com", "instagram.com",
            "metamail.com"}))});

    /**
     * Reads the message fields from, html, text, subject, attachments, headers and source;
     * suffixRules feed registrableDomain, and marketingConfig and scoringConfig are handed to
     * MailUtilsKt. Apart from the manual sender rule step, checks only add or overwrite reasons,
     * so their order decides which text and category a code ends with.
     */
    public static JSONObject analyze(JSONObject message, JSONObject settings, Set suffixRules, JSONObject marketingConfig,
            JSONObject scoringConfig) throws JSONException {
        // Flags for the brand claim pattern and the action-before-URL pattern; matchesPattern
        // compiles with the same Digest.flags(2).
        int regexFlags = Digest.flags(2);
        // All later reads of enabled, chatWarnings and the domain and name lists go through this
        // sanitized copy, so getBoolean cannot throw and domains are already trimmed and
        // lowercased.
        JSONObject config = sanitizeSettings(settings);
        LinkedHashMap reasons = new LinkedHashMap<>();
        // Only reference is replaced later, with the parsed Authentication-Results; trusted and
        // methods keep these starting values in this method.
        JSONObject authentication = new JSONObject().put("trusted", false).put("methods", new JSONObject())
                .put("reference", new JSONArray());
        // The key depends only on the sanitized settings, so two setting objects that sanitize
        // alike share a key.
        JSONObject result = new JSONObject().put("key", buildCacheKey(config)).put("revision", "2026-12-01.partner1")
                .put("category", JSONObject.NULL).put("reasons", new JSONArray()).put("authentication", authentication);
        JSONObject marketingReason;
        // Computed before the enabled check so that a disabled analyzer can still report the
        // marketing reason on its own.
        if (config.optBoolean("marketingWarnings")) {
            marketingReason = MailUtilsKt.marketingReason(message, marketingConfig);
        } else {
            marketingReason = null;
        }
        // Disabled path: returns the starting result, with category marketing and that single
        // reason when marketingReason exists; no advisory flag or scoring is added here.
        if (!config.getBoolean("enabled")) {
            if (marketingReason != null) {
                result.put("category", "marketing").put("reasons", new JSONArray().put(marketingReason));
            }
            return result;
        }
        String from = StringChecks.take(2000, message.optString("from"));
        Pattern fromPattern = Pattern.compile("<([^<>]+)>");
        Matcher fromMatcher = fromPattern.matcher(from);
        MatchResult fromMatch = CoroutineScopeFactory.findFirst(fromMatcher, 0, from);
        String senderAddress;
        if (fromMatch == null || (senderAddress = (String) ((List) fromMatch.getGroupValues()).get(1)) == null) {
            senderAddress = StringChecks.trim(from).toString();
        }
        // Everything after '@', lowercased; an address with no '@' yields an empty domain, which
        // turns off the sender-domain checks guarded by isBlank or length tests below.
        String senderDomain = StringChecks.substringAfter('@', senderAddress, "").toLowerCase(Locale.ROOT);
        // Text before '<', trimmed and stripped of surrounding double quotes, then normalized; for
        // the example above this gives Shop.
        String displayName = normalizeText(StringChecks.removeSurrounding(
                StringChecks.trim(StringChecks.substringBefore(from, '<')).toString(), '"'));
        // HTML is parsed with jsoup after take(262144); removing script, style and head keeps
        // their text out of document.text() and out of the anchor scan.
        Element document = Conversions.parseHtml(StringChecks.take(262144, message.optString("html")));
        document.select("script,style,head").remove();
        String plainText = message.optString("text");
        // The text part wins; the HTML-derived text is used only when the text part is blank, and
        // either one is then cut to 24000 characters.
        String bodyText = StringChecks.isBlank(plainText) ? document.text() : plainText;
        String body = StringChecks.take(24000, bodyText);
        String subject = StringChecks.take(1000, message.optString("subject"));
        // Subject and body are joined by a newline and normalized by PhishingChecker; most wording
        // checks run on this string, while a few use subject and body directly.
        String normalized = PhishingChecker.normalizeText(subject + "\n" + body);
        Elements anchors = document.select("a[href]");
        // At most the first 80 anchors with an href become (href, text) pairs.
        Iterable limitedAnchors = CollectionUtils.takeFirst(anchors, 80);
        ArrayList linkPairs = new ArrayList<>(CapacityCalculator.collectionSize(limitedAnchors));
        for (Element anchor : (Iterable<Element>) limitedAnchors) {
            String href = anchor.attr("href");
            String linkText = anchor.text();
            // Image-only links get a text built from their img elements by MailLambda(16), so an
            // image link can still carry words for the action checks.
            if (StringChecks.isBlank(linkText)) {
                Elements images = anchor.select("img");
                linkText = CollectionUtils.joinToString(images, " ", null, null, new MailLambda(16), 30);
            }
            linkPairs.add(Account.linkOf(href, linkText));
        }
        ArrayList links = CollectionUtils.distinct(linkPairs);
        // Bare URLs written in the body are checked like links.
        MutableCollections.sortInPlace(links,
                Sequences.map(Sequences.take(StateMutex.findAll(new StateMutex("https?://[^\\s<>\"\u3000]+", 0), body), 80),
                        new MailLambda(17)));
        // Both lists come from the sanitized config and hold at most 30 entries each, because
        // readStringList caps its reads.
        List ownDomains = readStringList("ownDomains", config);
        List partnerDomains = readStringList("partnerDomains", config);
        // knownSender is true when the sender domain is an own or partner domain or a subdomain of
        // one; an empty sender domain is never known.
        boolean knownSender = isDomainInList(senderDomain, CollectionUtils.plus(ownDomains, partnerDomains));
        Iterable ownNames = readStringList("ownNames", config);
        ArrayList specificNames = new ArrayList<>();
        // ownNames minus a fixed exclusion list; only the remaining names count when testing
        // whether the message claims an own name.
        for (Object name : ownNames) {
            if (!Account.listOf(new String[]{"", "", "", "", ""}).contains(name)) {
                specificNames.add(name);
            }
        }
        boolean claimsOwnName = false;
        // A claim needs the normalized display name to equal an own name, ignoring case;
        // containment is not enough, so Shop Support does not match Shop.
        for (Object name : specificNames) {
            String cleanedDisplayName = Pattern.compile("").matcher(normalizeText(displayName)).replaceAll("");
            String cleanedOwnName = Pattern.compile("").matcher(normalizeText((String) name)).replaceAll("");
            if (StringChecks.equalsIgnoreCase(cleanedDisplayName, cleanedOwnName, true)) {
                claimsOwnName = true;
                break;
            }
        }
        // A second way to detect a name claim, used only when PhishingChecker.hasLineSolicitation
        // is true: an own name standing alone on one of the first eight body lines also counts.
        if (!claimsOwnName && PhishingChecker.hasLineSolicitation(normalized)) {
            Iterable namesAgain = readStringList("ownNames", config);
            ArrayList filteredNames = new ArrayList<>();
            for (Object name : namesAgain) {
                if (!Account.listOf(new String[]{"", "", "", "", ""}).contains(name)) {
                    filteredNames.add(name);
                }
            }
            ArrayList nameKeys = new ArrayList<>(CapacityCalculator.collectionSize(filteredNames));
            for (Object name : filteredNames) {
                String cleanedName = Pattern.compile("").matcher(normalizeText((String) name)).replaceAll("");
                nameKeys.add(cleanedName.toLowerCase(Locale.ROOT));
            }
            Set nameKeySet = CollectionUtils.toSet(nameKeys);
            // Collects every body line into a list; only the first eight are compared afterwards.
            LineIterator lineIterator = new LineIterator(body);
            List lines;
            if (!lineIterator.hasNext()) {
                lines = EmptyLists.EMPTY;
            } else {
                Object firstLine = lineIterator.next();
                if (!lineIterator.hasNext()) {
                    lines = Account.singletonList(firstLine);
                } else {
                    ArrayList collected = new ArrayList<>();
                    collected.add(firstLine);
                    while (lineIterator.hasNext()) {
                        collected.add(lineIterator.next());
                    }
                    lines = collected;
                }
            }
            List firstLines = CollectionUtils.take(8, lines);
            for (Object line : firstLines) {
                String normalizedLine = normalizeText(StringChecks.trim((String) line).toString());
                String cleanedLine = Pattern.compile("").matcher(normalizedLine).replaceAll("");
                if (nameKeySet.contains(cleanedLine.toLowerCase(Locale.ROOT))) {
                    claimsOwnName = true;
                    break;
                }
            }
        }
        // Fires only with a non-empty sender domain, at least one own domain and a name claim,
        // when the sender is outside the own domains; a partner-domain sender still triggers it,
        // because only ownDomains is checked here.
        if (senderDomain.length() > 0 && !ownDomains.isEmpty() && claimsOwnName && !isDomainInList(senderDomain, ownDomains)) {
            addWarning(reasons, "", "spoof",
                    "\u767b\u9332\u3055\u308c\u305f\u81ea\u793e\u306e\u4f1a\u793e\u540d\u30fb\u4eba\u540d\u3092\u540d\u4e57\u3063\u3066\u3044\u307e\u3059\u304c\u3001\u9001\u4fe1\u5143\u304c\u81ea\u793e\u30c9\u30e1\u30a4\u30f3\u3068\u7570\u306a\u308a\u307e\u3059\u3002");
        }
        // Each brand whose claim pattern matches the whole display name is checked for its sender
        // domain, its action links and redirect parameters; several brands can match one name.
        for (Brand brand : (List<Brand>) brandRules) {
            String claim = brand.getClaim();
            // Brands whose getClaim() is empty are never matched by display name here.
            if (claim.isEmpty()) {
                continue;
            }
            String brandName = brand.name;
            List brandDomains = brand.character;
            // The claim is wrapped in ^...$, so the entire display name must fit it rather than
            // merely contain it.
            Pattern claimPattern = Pattern.compile("^" + claim + "$", regexFlags);
            if (claimPattern.matcher(displayName).matches()) {
                // brand-sender is a spoof reason whenever the sender domain is present and outside
                // the brand's domains and their subdomains.
                if (!StringChecks.isBlank(senderDomain) && !isDomainInList(senderDomain, brandDomains)) {
                    addWarning(reasons, "brand-sender", "spoof",
                            brandName.concat("\u306e\u7a93\u53e3\u3092\u540d\u4e57\u3063\u3066\u3044\u307e\u3059\u304c\u3001\u9001\u4fe1\u5143\u30c9\u30e1\u30a4\u30f3\u304c\u767b\u9332\u3055\u308c\u305f\u516c\u5f0f\u30c9\u30e1\u30a4\u30f3\u3068\u7570\u306a\u308a\u307e\u3059\u3002"));
                }
                for (Object entry : links) {
                    Pair link = (Pair) entry;
                    String href = (String) link.getFirst();
                    String linkText = (String) link.getSecond();
                    String host = asciiHost(href);
                    // actionText means the link text itself contains an action word from
                    // containsAuthAction and does not hit the extra exclusion pattern.
                    boolean actionText = !StringChecks.isBlank(linkText) && containsAuthAction(linkText)
                            && !matchesPattern(linkText, "");
                    // A brand-link reason needs a host, an action either in the link text or, for
                    // blank-text links, anywhere in subject and body, a host outside the brand's
                    // domains, and no registered known-link kind for this display name and sender.
                    if (!StringChecks.isBlank(host) && (actionText || StringChecks.isBlank(linkText) && containsAuthAction(normalized))
                            && !isDomainInList(host, brandDomains) && findKnownLinkKind(brandName, senderDomain, href) == null) {
                        // Action text pointing outside the listed intermediary hosts makes it a
                        // spoof reason; action found only in the surrounding text, or a listed
                        // host, makes it a relationship reason.
                        addWarning(reasons, "brand-link",
                                actionText && !isDomainInList(host,
                                        Account.listOf(new String[]{"bit.ly", "", "tinyurl.com", "", "",
                                                "click.mailchimp.com", "list-manage.com", "sendgrid.net", "paypal.com", "stripe.com"}))
                                        ? "spoof" : "relationship",
                                brandName.concat("\u3092\u540d\u4e57\u308b\u30e1\u30fc\u30eb\u306e\u624b\u7d9a\u304d\u5148\u304c\u3001\u767b\u9332\u3055\u308c\u305f\u516c\u5f0f\u30c9\u30e1\u30a4\u30f3\u3068\u7570\u306a\u308a\u307e\u3059\u3002\u30e1\u30fc\u30eb\u304b\u3089\u624b\u7d9a\u304d\u305b\u305a\u3001\u666e\u6bb5\u306e\u9023\u7d61\u65b9\u6cd5\u3067\u78ba\u8a8d\u3057\u3066\u304f\u3060\u3055\u3044\u3002"));
                    }
                    // Separately from the link test above, redirect-style query parameters are
                    // inspected for every link of a matching brand; an unparsable href is skipped.
                    URI uri = parseUri(href);
                    if (uri != null) {
                        String rawQuery = uri.getRawQuery();
                        if (rawQuery != null) {
                            // The raw query is cut to 8192 characters and split on '&'; only the
                            // first 40 parameters are read.
                            for (String parameter : (List<String>) CollectionUtils.takeFirst(
                                    StringChecks.split(StringChecks.take(8192, rawQuery), new char[]{'&'}), 40)) {
                                String key = StringChecks.keyOf(parameter, '=');
                                Object decoded;
                                try {
                                    // URLDecoder throws on malformed escapes such as %zz; that
                                    // failure becomes an empty value, which then fails the http
                                    // prefix test and is ignored.
                                    decoded = URLDecoder.decode(StringChecks.valueAfter('=', parameter, ""), "UTF-8");
                                } catch (Throwable e) {
                                    decoded = DebugLog.fail(e);
                                }
                                if (decoded instanceof kotlin.Result.Failure) {
                                    decoded = "";
                                }
                                String target = (String) decoded;
                                // redirect-target needs a listed redirect key whose decoded value
                                // starts with http and has a host outside the brand's domains, for
                                // example url=https%3A%2F%2Fother.example%2F.
                                if (Account.listOf(new String[]{"url", "", "redirect", "redirect_url", "redirect_uri",
                                        "target", "dest", "destination", "continue"}).contains(key)) {
                                    if (StringPredicates.startsWith(target, "http") && !StringChecks.isBlank(asciiHost(target))
                                            && !isDomainInList(asciiHost(target), brandDomains)) {
                                        addWarning(reasons, "redirect-target", "relationship",
                                                "\u30ea\u30f3\u30af\u306b\u516c\u5f0f\u30c9\u30e1\u30a4\u30f3\u3068\u7570\u306a\u308b\u8ee2\u9001\u5148\u304c\u542b\u307e\u308c\u3066\u3044\u307e\u3059\u3002\u8ee2\u9001\u5148\u3078\u306f\u30a2\u30af\u30bb\u30b9\u3057\u3066\u3044\u307e\u305b\u3093\u3002");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Runs over all links of every message, whether or not a brand matched; chatLink records
        // whether any link leads to a chat destination.
        boolean chatLink = false;
        for (Object entry : links) {
            Pair link = (Pair) entry;
            String href = (String) link.getFirst();
            String linkText = (String) link.getSecond();
            URI uri = parseUri(href);
            String host = asciiHost(href);
            String path;
            if (uri != null) {
                path = uri.getPath();
            } else {
                path = null;
            }
            if (path == null) {
                path = "";
            }
            // A link counts as a chat link through one of the host-and-path rules or through one
            // of the two listed URI schemes.
            if (isDomainInList(host, Account.listOf(new String[]{"", ""})) && !StringChecks.isBlank(path) && !Objects.equals(path, "/")
                    || (isDomainInList(host, Account.singletonList("line.me")) && matchesPattern(path, "")
                    || isDomainInList(host, Account.singletonList("messenger.com")) && StringPredicates.startsWith(path, "")
                    || isDomainInList(host, Account.singletonList("facebook.com")) && StringPredicates.startsWith(path, "/messages")
                    || CollectionUtils.containsItem(Account.listOf(new String[]{"line", "fb-messenger"}),
                            uri != null ? uri.getScheme() : null))) {
                chatLink = true;
            }
            if (matchesPattern(linkText, "^(?:https?://|www\\.)")) {
                String displayedUrl = StringPredicates.startsWith(linkText, "www.") ? "https://".concat(linkText) : linkText;
                String displayedHost = asciiHost(displayedUrl);
                if (!StringChecks.isBlank(displayedHost) && !StringChecks.isBlank(host)
                        && !Objects.equals(registrableDomain(suffixRules, displayedHost), registrableDomain(suffixRules, host))) {
                    if (!PhishingChecker.sharesBrandRule(displayedUrl, href)) {
                        addWarning(reasons, "link-mismatch", "relationship",
                                "\u8868\u793a\u3055\u308c\u305fURL\u3068\u5b9f\u969b\u306e\u30ea\u30f3\u30af\u5148\u304c\u7570\u306a\u308a\u307e\u3059\u3002\u30e1\u30fc\u30eb\u5185\u306e\u30ea\u30f3\u30af\u306f\u5229\u7528\u305b\u305a\u3001\u666e\u6bb5\u306e\u9023\u7d61\u65b9\u6cd5\u3067\u78ba\u8a8d\u3057\u3066\u304f\u3060\u3055\u3044\u3002");
                    }
                }
            }
            if ((uri != null ? uri.getRawUserInfo() : null) != null) {
                addWarning(reasons, "url-userinfo", "relationship",
                        "\u30ea\u30f3\u30af\u306b\u30e6\u30fc\u30b6\u30fc\u540d\u3092\u542b\u3080\u7d1b\u3089\u308f\u3057\u3044URL\u5f62\u5f0f\u304c\u4f7f\u308f\u308c\u3066\u3044\u307e\u3059\u3002");
            }
            // The address checks below run only when the link text or the normalized message
            // contains an action word.
            if (containsAuthAction(linkText) || containsAuthAction(normalized)) {
                boolean reported = false;
                // A plain http link is reported when its own text has the action word, or when its
                // text is blank and an action word appears up to 80 characters before that URL in
                // the body.
                if (Objects.equals(uri != null ? uri.getScheme() : null, "http")) {
                    if (containsAuthAction(linkText)) {
                        addWarning(reasons, "url-address", "relationship",
                                "\u624b\u7d9a\u304d\u5148\u304c\u6697\u53f7\u5316\u3055\u308c\u3066\u3044\u306a\u3044URL\u3001\u307e\u305f\u306fIP\u30a2\u30c9\u30ec\u30b9\u3067\u3059\u3002");
                        reported = true;
                    } else if (StringChecks.isBlank(linkText)) {
                        // An action word shortly before the bare URL in the body.
                        String actionNearLink = "(?:\u30ed\u30b0\u30a4\u30f3|\u30d1\u30b9\u30ef\u30fc\u30c9|\u672c\u4eba\u78ba\u8a8d|\u652f\u6255|\u6c7a\u6e08|\u9001\u91d1|\u8a8d\u8a3c).{0,80}"
                                .concat(Pattern.quote(href));
                        // Pattern.quote makes the href match literally, so characters such as ?
                        // and . inside it are not read as regex syntax.
                        Pattern actionPattern = Pattern.compile(actionNearLink, regexFlags);
                        if (actionPattern.matcher(body).find()) {
                            addWarning(reasons, "url-address", "relationship",
                                    "\u624b\u7d9a\u304d\u5148\u304c\u6697\u53f7\u5316\u3055\u308c\u3066\u3044\u306a\u3044URL\u3001\u307e\u305f\u306fIP\u30a2\u30c9\u30ec\u30b9\u3067\u3059\u3002");
                            reported = true;
                        }
                    }
                }
                if (!reported && matchesPattern(host, "^[0-9.]+$")) {
                    addWarning(reasons, "url-address", "relationship",
                            "\u624b\u7d9a\u304d\u5148\u304c\u6697\u53f7\u5316\u3055\u308c\u3066\u3044\u306a\u3044URL\u3001\u307e\u305f\u306fIP\u30a2\u30c9\u30ec\u30b9\u3067\u3059\u3002");
                }
                // short-url uses a fixed host list, matched together with subdomains by
                // isDomainInList.
                if (isDomainInList(host, Account.listOf(new String[]{"", "", "", "", "", "", ""}))) {
                    addWarning(reasons, "short-url", "relationship",
                            "\u624b\u7d9a\u304d\u3092\u4fc3\u3059\u77ed\u7e2eURL\u3067\u3059\u3002\u5b9f\u969b\u306e\u884c\u304d\u5148\u3078\u306f\u30a2\u30af\u30bb\u30b9\u3057\u3066\u3044\u307e\u305b\u3093\u3002");
                }
                // asciiHost converts Unicode hosts to their ASCII form, so any internationalized
                // label shows up here with an xn-- prefix.
                if (StringChecks.contains(host, "xn--", false)) {
                    addWarning(reasons, "international-domain", "relationship",
                            "\u624b\u7d9a\u304d\u5148\u306b\u56fd\u969b\u5316\u30c9\u30e1\u30a4\u30f3\u304c\u4f7f\u308f\u308c\u3066\u3044\u307e\u3059\u3002\u898b\u305f\u76ee\u306e\u4f3c\u305f\u6587\u5b57\u306b\u6ce8\u610f\u3057\u3066\u304f\u3060\u3055\u3044\u3002");
                }
            }
            // A host that starts with an own domain plus a dot but is not inside it, such as
            // example.jp.other.net for example.jp, adds lookalike-link; one hit per link is
            // enough, hence the break.
            for (Object domain : ownDomains) {
                String ownDomain = (String) domain;
                if (StringChecks.startsWith(host, ownDomain + ".", false) && !isDomainInList(host, Account.singletonList(ownDomain))) {
                    addWarning(reasons, "lookalike-link", "spoof",
                            "\u81ea\u793e\u30c9\u30e1\u30a4\u30f3\u306b\u898b\u3048\u308b\u6587\u5b57\u5217\u3092\u542b\u3080\u3001\u5225\u30c9\u30e1\u30a4\u30f3\u3078\u306e\u30ea\u30f3\u30af\u304c\u3042\u308a\u307e\u3059\u3002");
                    break;
                }
            }
        }
        // chatWarnings defaults to true in sanitizeSettings; the chat reason needs a chat link or
        // a true hasLineSolicitation result.
        if (config.getBoolean("chatWarnings") && (chatLink || PhishingChecker.hasLineSolicitation(normalized))) {
            addWarning(reasons, "chat", "chat",
                    "LINE\u30fbMessenger\u306a\u3069\u3001\u5916\u90e8\u30c1\u30e3\u30c3\u30c8\u3078\u306e\u8a98\u5c0e\u304c\u3042\u308a\u307e\u3059\u3002");
            // Here unknown-sender is raised only together with chat, and only when own domains are
            // configured and the sender is neither own nor partner.
            if (!ownDomains.isEmpty() && !knownSender) {
                addWarning(reasons, "unknown-sender", "relationship",
                        "\u9001\u4fe1\u5143\u304c\u767b\u9332\u3055\u308c\u305f\u81ea\u793e\u30fb\u53d6\u5f15\u5148\u30c9\u30e1\u30a4\u30f3\u3068\u4e00\u81f4\u3057\u307e\u305b\u3093\u3002");
            }
        }
        // A sender outside own and partner domains is compared with each own domain: a prefix
        // followed by a dot, or, for sender domains of at least six characters, a single edit of
        // difference such as exmple.jp against example.jp, adds lookalike-sender once.
        if (!StringChecks.isBlank(senderDomain) && !knownSender && !ownDomains.isEmpty()) {
            for (String ownDomain : (List<String>) ownDomains) {
                if (StringChecks.startsWith(senderDomain, ownDomain + ".", false)
                        || senderDomain.length() >= 6 && isNearMatch(senderDomain, ownDomain)) {
                    addWarning(reasons, "lookalike-sender", "spoof",
                            "\u9001\u4fe1\u5143\u306b\u3001\u81ea\u793e\u30c9\u30e1\u30a4\u30f3\u3068\u4f3c\u305f\u5225\u306e\u30c9\u30e1\u30a4\u30f3\u304c\u4f7f\u308f\u308c\u3066\u3044\u307e\u3059\u3002");
                    break;
                }
            }
        }
        // urgent-request needs an unknown sender, at least one link and a true
        // requestsUrgentAction on subject and raw body; with no own or partner domains configured,
        // every sender is unknown here.
        if (!knownSender && !links.isEmpty()) {
            if (PhishingChecker.requestsUrgentAction(subject + "\n" + body)) {
                addWarning(reasons, "urgent-request", "relationship",
                        "\u6025\u304c\u305b\u308b\u8868\u73fe\u3068\u3001\u30ed\u30b0\u30a4\u30f3\u30fb\u8a8d\u8a3c\u60c5\u5831\u30fb\u9001\u91d1\u7b49\u306e\u8981\u6c42\u304c\u7d44\u307f\u5408\u308f\u3055\u308c\u3066\u3044\u307e\u3059\u3002");
            }
        }
        // A missing or non-array attachments field is treated as having no attachments.
        JSONArray attachments = message.optJSONArray("attachments");
        if (attachments == null) {
            attachments = new JSONArray();
        }
        // At most the first 100 entries are checked; a non-object entry, or one without a name, is
        // checked as an empty name.
        int attachmentCount = Math.min(attachments.length(), 100);
        for (int index = 0; index < attachmentCount; index++) {
            JSONObject attachment = attachments.optJSONObject(index);
            String fileName = attachment != null ? attachment.optString("name") : null;
            if (fileName == null) {
                fileName = "";
            }
            if (matchesPattern(fileName, "")) {
                addWarning(reasons, "attachment", "relationship",
                        "\u5b9f\u884c\u30d5\u30a1\u30a4\u30eb\u3084\u30b9\u30af\u30ea\u30d7\u30c8\u5f62\u5f0f\u306e\u6dfb\u4ed8\u304c\u3042\u308a\u307e\u3059\u3002\u9001\u4fe1\u5143\u3092\u78ba\u8a8d\u3059\u308b\u307e\u3067\u958b\u304b\u306a\u3044\u3067\u304f\u3060\u3055\u3044\u3002");
            }
        }
        // hasContactChannel needs its pattern to match in both the raw body and the normalized
        // text.
        boolean hasContactChannel = matchesPattern(body, "") && matchesPattern(normalized, "");
        boolean qrRequest = PhishingChecker.hasQrCodeRequest(normalized);
        // cleanedText passes the body through PhishingChecker.cleanBody before normalizing, and
        // only the capacity and expiry checks read it.
        String cleanedText = PhishingChecker.normalizeText(subject + "\n" + PhishingChecker.cleanBody(body));
        // Both patterns must match, for example mailbox together with quota; either one alone is
        // not enough.
        boolean mailboxFull = matchesPattern(cleanedText,
                "\u30e1\u30fc\u30eb.?\u30dc\u30c3\u30af\u30b9|mailbox|\u30b9\u30c8\u30ec\u30fc\u30b8|storage|\u30e1\u30fc\u30eb\u5bb9\u91cf")
                && matchesPattern(cleanedText,
                "\u6e80\u676f|\u3044\u3063\u3071\u3044|\u4e00\u676f|\u4e0a\u9650|\u5bb9\u91cf.{0,12}(?:\u4e0d\u8db3|\u8d85\u904e|\u5236\u9650)|quota|full|exceed|\u53d7\u4fe1.{0,12}(?:\u505c\u6b62|\u3067\u304d|\u51fa\u6765)");
        boolean expiryNotice = matchesPattern(cleanedText,
                "(?:\u30c9\u30e1\u30a4\u30f3|domain|\u30a2\u30ab\u30a6\u30f3\u30c8|account|\u30b5\u30fc\u30d3\u30b9).{0,24}(?:\u5931\u52b9|\u671f\u9650|\u505c\u6b62|expire)|(?:\u6709\u52b9\u671f\u9650|\u5951\u7d04\u671f\u9650).{0,12}(?:\u5207\u308c|\u7d42\u4e86|\u9593\u3082\u306a\u304f|\u307e\u3082\u306a\u304f)");
        // True when there is at least one link, a contact channel or a QR request; with none of
        // these the capacity and renewal reasons stay silent.
        boolean hasActionChannel = !(links.isEmpty() && !hasContactChannel && !qrRequest);
        if (mailboxFull && containsAuthAction(normalized) && hasActionChannel) {
            addWarning(reasons, "mail-capacity", "relationship",
                    "\u5bb9\u91cf\u4e0d\u8db3\u3092\u7406\u7531\u306b\u8a8d\u8a3c\u30fb\u66f4\u65b0\u306e\u624b\u7d9a\u304d\u3092\u8981\u6c42\u3057\u3066\u3044\u307e\u3059\u3002\u7ba1\u7406\u8005\u307e\u305f\u306f\u3054\u5951\u7d04\u5148\u3078\u3001\u666e\u6bb5\u306e\u9023\u7d61\u65b9\u6cd5\u3067\u76f4\u63a5\u78ba\u8a8d\u3057\u3066\u304f\u3060\u3055\u3044\u3002");
        }
        // renewal-demand needs an expiry notice, a renew or pay style word and a channel to act
        // through.
        if (expiryNotice && matchesPattern(normalized, "\u66f4\u65b0|\u652f\u6255|\u6c7a\u6e08|\u624b\u7d9a|renew|pay") && hasActionChannel) {
            addWarning(reasons, "renewal-demand", "relationship",
                    "\u671f\u9650\u5207\u308c\u30fb\u505c\u6b62\u3092\u7406\u7531\u306b\u66f4\u65b0\u3084\u652f\u6255\u3044\u3092\u4fc3\u3057\u3066\u3044\u307e\u3059\u3002\u30e1\u30fc\u30eb\u5185\u306e\u30ea\u30f3\u30af\u3084\u96fb\u8a71\u756a\u53f7\u3092\u4f7f\u308f\u305a\u3001\u666e\u6bb5\u306e\u7a93\u53e3\u3067\u78ba\u8a8d\u3057\u3066\u304f\u3060\u3055\u3044\u3002");
        }
        // Checked on the subject and the cleaned body, independent of links.
        if (PhishingChecker.requestsUrgentCall(subject, PhishingChecker.cleanBody(body))) {
            addWarning(reasons, "phone-request", "relationship",
                    "\u671f\u9650\u3084\u5229\u7528\u505c\u6b62\u306a\u3069\u3092\u7406\u7531\u306b\u3001\u30e1\u30fc\u30eb\u5185\u306e\u96fb\u8a71\u756a\u53f7\u3078\u9023\u7d61\u3059\u308b\u3088\u3046\u8a98\u5c0e\u3057\u3066\u3044\u307e\u3059\u3002");
        }
        if (qrRequest) {
            addWarning(reasons, "qr-request", "relationship",
                    "QR\u30b3\u30fc\u30c9\u306e\u8aad\u307f\u53d6\u308a\u30fb\u9001\u4ed8\u30fb\u767b\u9332\u306a\u3069\u3092\u6c42\u3081\u3066\u3044\u307e\u3059\u3002\u30b3\u30fc\u30c9\u3084\u753b\u50cf\u3060\u3051\u3067\u672c\u4eba\u78ba\u8a8d\u306f\u3067\u304d\u307e\u305b\u3093\u3002");
        }
        // Splits normalized into sentences at each run of sentence-ending punctuation and line
        // breaks; unlike String.split, this loop keeps a trailing empty piece.
        Pattern sentenceBreak = Pattern.compile("[\u3002\\r\\n!?\uff01\uff1f]+");
        Matcher sentenceMatcher = sentenceBreak.matcher(normalized);
        List sentences;
        if (!sentenceMatcher.find()) {
            sentences = Account.singletonList(normalized.toString());
        } else {
            ArrayList parts = new ArrayList<>(10);
            sentences = parts;
            int start = 0;
            do {
                parts.add(normalized.subSequence(start, sentenceMatcher.start()).toString());
                start = sentenceMatcher.end();
            } while (sentenceMatcher.find());
            // The text after the last break is always added, even when it is empty.
            parts.add(normalized.subSequence(start, normalized.length()).toString());
        }
        // Sentences that do not negate a request.
        ArrayList plainSentences = new ArrayList<>();
        // Dropping sentences that contain a negation such as do not or never share stops notices
        // that promise not to ask for secrets from counting as requests.
        for (Object sentence : sentences) {
            if (!matchesPattern((String) sentence,
                    "\u9001\u3089\u306a\u3044|\u6559\u3048\u306a\u3044|\u8981\u6c42\u3057\u307e\u305b\u3093|\u6c42\u3081\u307e\u305b\u3093|\u8fd4\u4fe1\u3057\u306a\u3044|\u5165\u529b\u3057\u306a\u3044|\u9001\u91d1\u3057\u306a\u3044|\u652f\u6255\u308f\u306a\u3044|\u77e5\u3089\u305b\u306a\u3044|\u3057\u306a\u3044\u3067|do not|never share|(?:\u6c42\u3081\u308b|\u304a\u9858\u3044\u3059\u308b|\u4f9d\u983c\u3059\u308b|\u8981\u6c42\u3059\u308b)\u3053\u3068\u306f\u3042\u308a\u307e\u305b\u3093")) {
                plainSentences.add(sentence);
            }
        }
        for (Object entry : plainSentences) {
            String sentence = (String) entry;
            // secret-reply needs one sentence naming a secret, a way of sending it and a request
            // word, such as please send the verification code; the first such sentence is enough.
            if (matchesPattern(sentence,
                    "\u30d1\u30b9\u30ef\u30fc\u30c9|\u8a8d\u8a3c\u30b3\u30fc\u30c9|\u78ba\u8a8d\u30b3\u30fc\u30c9|\u30ef\u30f3\u30bf\u30a4\u30e0|password|one.time|verification code")
                    && matchesPattern(sentence,
                    "\u8fd4\u4fe1|\u9001\u4fe1|\u9001\u4ed8|\u6559\u3048\u3066|\u304a\u77e5\u3089\u305b|\u56de\u7b54|reply|send|share")
                    && matchesPattern(sentence, "\u304f\u3060\u3055\u3044|\u9858\u3044|\u5fc5\u8981|please|must|required")) {
                addWarning(reasons, "secret-reply", "relationship",
                        "\u30d1\u30b9\u30ef\u30fc\u30c9\u3084\u8a8d\u8a3c\u30b3\u30fc\u30c9\u306e\u8fd4\u4fe1\u30fb\u9001\u4fe1\u3092\u6c42\u3081\u3066\u3044\u307e\u3059\u3002\u30e1\u30fc\u30eb\u3067\u77e5\u3089\u305b\u306a\u3044\u3067\u304f\u3060\u3055\u3044\u3002");
                break;
            }
        }
        ArrayList requestSentences = new ArrayList<>();
        for (Object sentence : plainSentences) {
            // Request sentences are the non-negated ones that carry a request or urgency word;
            // requests joins them with newlines for the payment, secret and action checks.
            if (matchesPattern((String) sentence,
                    "\u304f\u3060\u3055\u3044|\u4e0b\u3055\u3044|\u9858\u3044|\u5fc5\u8981|\u8981\u6c42|\u6c42\u3081\u307e\u3059|\u672c\u65e5\u4e2d|\u81f3\u6025|\u76f4\u3061\u306b|\u4eca\u3059\u3050|\u3057\u306a\u3044\u3068|\u3057\u306a\u3051\u308c\u3070|please|must|required")) {
                requestSentences.add(sentence);
            }
        }
        String requests = CollectionUtils.joinToString(requestSentences, "\n", null, null, null, 62);
        // paymentRequest: a payment word followed within 30 characters by a request word, or an
        // urgency word followed within 30 characters by a payment word.
        boolean paymentRequest = matchesPattern(requests,
                "(?:\u632f\u308a?\u8fbc|\u9001\u91d1|\u652f\u6255|\u7d0d\u4ed8|\u5165\u91d1|\u6c7a\u6e08|\u8cfc\u5165|\u9001\u4ed8|\u9810\u3051).{0,30}(?:\u304f\u3060\u3055\u3044|\u4e0b\u3055\u3044|\u9858\u3044|\u5fc5\u8981|\u8981\u6c42|\u6c42\u3081\u307e\u3059|\u672c\u65e5\u4e2d|\u81f3\u6025)|(?:\u672c\u65e5\u4e2d|\u81f3\u6025|\u76f4\u3061\u306b|\u4eca\u3059\u3050).{0,30}(?:\u632f\u308a?\u8fbc|\u9001\u91d1|\u652f\u6255|\u7d0d\u4ed8|\u5165\u91d1|\u8cfc\u5165)");
        // secretRequest needs a secret such as password or verification code and a hand-over verb
        // such as input, reply or send; because it matches the joined text, the two may sit in
        // different request sentences.
        boolean secretRequest = matchesPattern(requests,
                "\u30ab\u30fc\u30c9\u756a\u53f7|\u30bb\u30ad\u30e5\u30ea\u30c6\u30a3\u30b3\u30fc\u30c9|\u6697\u8a3c\u756a\u53f7|\u8a8d\u8a3c\u30b3\u30fc\u30c9|\u30ef\u30f3\u30bf\u30a4\u30e0|\u30d1\u30b9\u30ef\u30fc\u30c9|\u53e3\u5ea7\u60c5\u5831|\u9280\u884c\u53e3\u5ea7|\u672c\u4eba\u78ba\u8a8d\u66f8\u985e|password|verification code")
                && matchesPattern(requests,
                "\u5165\u529b|\u8fd4\u4fe1|\u9001\u4fe1|\u9001\u4ed8|\u6559\u3048|\u63d0\u51fa|\u77e5\u3089\u305b|\u56de\u7b54|input|reply|send");
        // First route to actionRequested: an http or https link whose text has an action word, or
        // a blank-text link while the request sentences have one.
        boolean actionRequested = false;
        for (Object entry : links) {
            Pair link = (Pair) entry;
            String href = (String) link.getFirst();
            String linkText = (String) link.getSecond();
            List webSchemes = Account.listOf(new String[]{"http", "https"});
            URI uri = parseUri(href);
            if (CollectionUtils.containsItem(webSchemes, uri != null ? uri.getScheme() : null)
                    && (containsAuthAction(linkText) || StringChecks.isBlank(linkText) && containsAuthAction(requests))) {
                actionRequested = true;
                break;
            }
        }
        // Without such a link, actionRequested still becomes true for a payment or secret request,
        // or when both parts of the contact-channel branch or of the chat-service branch hold.
        if (!actionRequested) {
            if ((!hasContactChannel || !matchesPattern(requests, "")) && !paymentRequest && !secretRequest
                    && (!matchesPattern(normalized,
                    "LINE|\u30e9\u30a4\u30f3|Messenger|Telegram|WhatsApp|SNS|\u30d3\u30c7\u30aa\u901a\u8a71")
                    || !matchesPattern(requests, ""))) {
                actionRequested = false;
            } else {
                actionRequested = true;
            }
        }
        boolean financialContext = matchesPattern(normalized,
                "\u30ab\u30fc\u30c9|\u30af\u30ec\u30b8\u30c3\u30c8|\u9280\u884c|\u53e3\u5ea7|\u30cd\u30c3\u30c8\u30d0\u30f3\u30ad\u30f3\u30b0|Vpass|credit.?card|bank");
        // The display name is prepended, so the sender name alone can set policeContext,
        // legalContext and taxContext; financialContext looks only at the text.
        boolean policeContext = matchesPattern(displayName.concat(normalized),
                "\u8b66\u5bdf\u5e81|\u8b66\u8996\u5e81|\u770c\u8b66|\u5e9c\u8b66|\u9053\u8b66|\u90fd\u8b66|\u8b66\u5bdf\u7f72|\u8b66\u5bdf\u672c\u90e8|\u8b66\u5bdf\u5b98");
        boolean legalContext = matchesPattern(displayName.concat(normalized),
                "\u88c1\u5224\u6240|\u6cd5\u5f8b\u4e8b\u52d9\u6240|\u5f01\u8b77\u58eb|\u5f01\u8b77\u58eb\u6cd5\u4eba|\u8a34\u8a1f|\u8a34\u72b6|\u652f\u6255\u7763\u4fc3|\u6cd5\u7684\u63aa\u7f6e");
        boolean taxContext = matchesPattern(displayName.concat(normalized),
                "");
        String scopedText;
        // Only subjects matching the transfer-receipt pattern narrow the text before the financial
        // check; all other subjects use normalized unchanged.
        if (matchesPattern(subject,
                "\u632f\u8fbc\u53d7\u4ed8|\u632f\u8fbc.{0,8}(?:\u53d7\u4ed8|\u53d7\u3051\u4ed8\u3051|\u53d7\u4ed8\u3051)")) {
            // Transfer receipts: drop the standard "if you do not recognise this" notice unless it asks for action.
            Pattern noticeBreak = Pattern.compile("[\u3002\\r\\n!?\uff01\uff1f]+");
            // Same sentence split as above, repeated on normalized.
            Matcher noticeMatcher = noticeBreak.matcher(normalized);
            Iterable noticeParts;
            if (!noticeMatcher.find()) {
                noticeParts = Account.singletonList(normalized.toString());
            } else {
                ArrayList parts = new ArrayList<>(10);
                int start = 0;
                do {
                    parts.add(normalized.subSequence(start, noticeMatcher.start()).toString());
                    start = noticeMatcher.end();
                } while (noticeMatcher.find());
                parts.add(normalized.subSequence(start, normalized.length()).toString());
                noticeParts = parts;
            }
            ArrayList keptParts = new ArrayList<>();
            for (Object part : noticeParts) {
                String sentence = (String) part;
                // A sentence counts as boilerplate only when all four patterns match it.
                boolean boilerplate = matchesPattern(sentence,
                        "(?:\u5fc3\u5f53\u305f\u308a|\u8eab\u306b\u899a\u3048).{0,12}(?:\u306a\u3044|\u306a\u304f)")
                        && matchesPattern(sentence, "\u4e0d\u5be9.{0,8}\u53d6\u5f15.{0,20}\u5834\u5408")
                        && matchesPattern(sentence, "\u6b8b\u9ad8|\u5165\u51fa\u91d1\u660e\u7d30")
                        && matchesPattern(sentence, "");
                // A sentence is kept anyway when it carries a URL, a digit-dash-digit run such as
                // 03-1234, or one of the listed input, reply or payment phrases.
                boolean actionable = matchesPattern(sentence,
                        "https?://|[0-9\uff10-\uff19]{2,}.{0,3}[-\u30fc\uff0d][0-9\uff10-\uff19]{2,}|\u5165\u529b|\u8fd4\u4fe1|\u9001\u4ed8|\u6697\u8a3c\u756a\u53f7|\u30d1\u30b9\u30ef\u30fc\u30c9|\u8a8d\u8a3c\u30b3\u30fc\u30c9|\u9001\u91d1\u3057\u3066\u304f\u3060\u3055\u3044|\u632f\u308a?\u8fbc\u3093\u3067");
                if (!boilerplate || actionable) {
                    keptParts.add(part);
                }
            }
            // Kept sentences are rejoined with newlines; only the financial-verification check
            // reads the result.
            scopedText = CollectionUtils.joinToString(keptParts, "\n", null, null, null, 62);
        } else {
            scopedText = normalized;
        }
        // financial-verification needs financial wording anywhere, a restriction or verification
        // phrase in scopedText, and actionRequested.
        if (financialContext && matchesPattern(scopedText,
                "\u4e00\u6642.{0,6}\u5236\u9650|\u5229\u7528.{0,8}(?:\u5236\u9650|\u505c\u6b62)|\u4e0d\u6b63.{0,8}(?:\u5229\u7528|\u30a2\u30af\u30bb\u30b9|\u4f7f\u7528)|\u5b89\u5168\u78ba\u8a8d|\u672c\u4eba\u78ba\u8a8d|\u4e0d\u5be9.{0,8}(?:\u53d6\u5f15|\u5229\u7528)|\u30bb\u30ad\u30e5\u30ea\u30c6\u30a3.{0,8}(?:\u78ba\u8a8d|\u66f4\u65b0)|\u30a2\u30ab\u30a6\u30f3\u30c8.{0,8}\u5b89\u5168")
                && actionRequested) {
            addWarning(reasons, "financial-verification", "relationship",
                    "\u5229\u7528\u5236\u9650\u3084\u4e0d\u6b63\u5229\u7528\u3092\u7406\u7531\u306b\u624b\u7d9a\u304d\u30fb\u60c5\u5831\u63d0\u4f9b\u3092\u4fc3\u3057\u3066\u3044\u307e\u3059\u3002\u30e1\u30fc\u30eb\u5185\u306e\u30ea\u30f3\u30af\u3084\u96fb\u8a71\u756a\u53f7\u3092\u4f7f\u308f\u305a\u3001\u666e\u6bb5\u306e\u7a93\u53e3\u3067\u78ba\u8a8d\u3057\u3066\u304f\u3060\u3055\u3044\u3002");
        }
        // police-demand reads the full normalized text, not scopedText.
        if (policeContext && matchesPattern(normalized,
                "\u635c\u67fb|\u902e\u6355|\u72af\u7f6a|\u5bb9\u7591|\u4e8b\u4ef6|\u8cc7\u7523.{0,8}\u8abf\u67fb|\u53e3\u5ea7.{0,12}(?:\u4e0d\u6b63|\u60aa\u7528|\u5229\u7528)")
                && actionRequested) {
            addWarning(reasons, "police-demand", "relationship",
                    "\u635c\u67fb\u30fb\u902e\u6355\u306a\u3069\u3092\u7406\u7531\u3068\u3059\u308b\u8981\u6c42\u304c\u3042\u308a\u307e\u3059\u3002\u91d1\u92ad\u30fb\u60c5\u5831\u3092\u6e21\u3055\u305a\u3001\u30e1\u30fc\u30eb\u3068\u5225\u306b\u78ba\u8a8d\u3057\u305f\u8b66\u5bdf\u306e\u7a93\u53e3\u3078\u76f4\u63a5\u78ba\u8a8d\u3057\u3066\u304f\u3060\u3055\u3044\u3002");
        }
        if (legalContext && matchesPattern(normalized,
                "\u672a\u6255|\u6ede\u7d0d|\u5dee[\u3057]?\u62bc[\u3055]?\u3048|\u5dee\u62bc|\u8a34\u8a1f|\u8a34\u72b6|\u7763\u4fc3|\u548c\u89e3\u91d1|\u640d\u5bb3\u8ce0\u511f|\u6cd5\u7684\u63aa\u7f6e|\u51fa\u982d|\u88c1\u5224")
                && actionRequested) {
            addWarning(reasons, "legal-demand", "relationship",
                    "\u88c1\u5224\u30fb\u6cd5\u5f8b\u4e8b\u52d9\u6240\u7b49\u3092\u540d\u76ee\u306b\u652f\u6255\u3044\u3084\u9023\u7d61\u3092\u6c42\u3081\u3066\u3044\u307e\u3059\u3002\u5b9f\u969b\u306e\u901a\u77e5\u306e\u5834\u5408\u3082\u3042\u308b\u305f\u3081\u3001\u30e1\u30fc\u30eb\u3068\u5225\u306b\u78ba\u8a8d\u3057\u305f\u7a93\u53e3\u3067\u771f\u507d\u3092\u78ba\u8a8d\u3057\u3066\u304f\u3060\u3055\u3044\u3002");
        }
        if (taxContext && matchesPattern(normalized,
                "")
                && actionRequested) {
            addWarning(reasons, "tax-demand", "relationship",
                    "\u7a0e\u91d1\u6ede\u7d0d\u30fb\u5dee\u62bc\u3048\u7b49\u3092\u7406\u7531\u306b\u624b\u7d9a\u304d\u3092\u4fc3\u3057\u3066\u3044\u307e\u3059\u3002\u30e1\u30fc\u30eb\u5185\u306e\u9023\u7d61\u5148\u3092\u4f7f\u308f\u305a\u3001\u7a0e\u7406\u58eb\u3084\u5225\u306b\u78ba\u8a8d\u3057\u305f\u7a0e\u52d9\u7f72\u3078\u76f4\u63a5\u78ba\u8a8d\u3057\u3066\u304f\u3060\u3055\u3044\u3002");
        }
        // sensitive-information needs any one context together with secretRequest; actionRequested
        // is not required.
        if ((financialContext || policeContext || legalContext || taxContext) && secretRequest) {
            addWarning(reasons, "sensitive-information", "relationship",
                    "\u30ab\u30fc\u30c9\u60c5\u5831\u30fb\u6697\u8a3c\u756a\u53f7\u30fb\u8a8d\u8a3c\u30b3\u30fc\u30c9\u30fb\u672c\u4eba\u78ba\u8a8d\u66f8\u985e\u7b49\u306e\u63d0\u4f9b\u8981\u6c42\u3067\u3059\u3002\u5165\u529b\u30fb\u8fd4\u4fe1\u30fb\u9001\u4ed8\u3092\u63a7\u3048\u3001\u5225\u306e\u65b9\u6cd5\u3067\u78ba\u8a8d\u3057\u3066\u304f\u3060\u3055\u3044\u3002");
        }
        // Header text comes from the headers field, or else from source up to the first blank
        // line, cutting at CRLF CRLF first and then at LF LF.
        String headers = message.optString("headers");
        if (StringChecks.isBlank(headers)) {
            String source = message.optString("source");
            headers = StringChecks.substringBefore(StringChecks.substringBefore(source, "\r\n\r\n"), "\n\n");
        }
        String headerBlock = StringChecks.take(262144, headers);
        // Only the first Reply-To line is read; group 1 is the rest of that line.
        Pattern replyToPattern = Pattern.compile("(?im)^Reply-To:[ \\t]*(.*)$");
        Matcher replyToMatcher = replyToPattern.matcher(headerBlock);
        MatchResult replyToMatch = CoroutineScopeFactory.findFirst(replyToMatcher, 0, headerBlock);
        String replyTo;
        if (replyToMatch != null) {
            replyTo = (String) ((List) replyToMatch.getGroupValues()).get(1);
        } else {
            replyTo = null;
        }
        String replyToDomain = StringChecks.removeSuffix(
                StringChecks.trim(StringChecks.substringAfter('@', replyTo == null ? "" : replyTo, "")).toString(), '>');
        // reply-to needs sender and reply domains whose registrableDomain values differ, plus
        // payment or secret wording such as payment or password.
        if (!StringChecks.isBlank(senderDomain) && !StringChecks.isBlank(replyToDomain)
                && !Objects.equals(registrableDomain(suffixRules, senderDomain), registrableDomain(suffixRules, replyToDomain))
                && matchesPattern(normalized,
                "\u652f\u6255|\u9001\u91d1|\u632f[\u8fbc\u308a]|\u30d1\u30b9\u30ef\u30fc\u30c9|\u8a8d\u8a3c\u30b3\u30fc\u30c9|password|payment")) {
            addWarning(reasons, "reply-to", "relationship",
                    "\u5dee\u51fa\u4eba\u3068\u8fd4\u4fe1\u5148\u306e\u30c9\u30e1\u30a4\u30f3\u304c\u7570\u306a\u308a\u3001\u652f\u6255\u3044\u3084\u60c5\u5831\u63d0\u4f9b\u306b\u95a2\u3059\u308b\u5185\u5bb9\u304c\u542b\u307e\u308c\u3066\u3044\u307e\u3059\u3002");
        }
        // At most the first 10 Authentication-Results lines are read; each one with a recognised
        // method becomes a reference object holding a methods map.
        JSONArray references = new JSONArray();
        for (Iterator resultIterator = Sequences.take(StateMutex.findAll(
                new StateMutex("(?im)^Authentication-Results:[ \\t]*(.*)$"), headerBlock), 10).iterator(); resultIterator.hasNext();) {
            MatchResult headerMatch = (MatchResult) resultIterator.next();
            JSONObject methods = new JSONObject();
            // Results are taken only at the start of the value or right after a semicolon, so
            // mx.example; spf=pass; dkim=fail yields spf pass and dkim fail.
            MatchIterator methodIterator = (MatchIterator) StateMutex.findAll(new StateMutex(
                    "(?i)(?:^|;)\\s*(spf|dkim|dmarc)=(pass|fail|softfail|none|neutral|temperror|permerror)\\b"),
                    (CharSequence) ((List) headerMatch.getGroupValues()).get(1)).iterator();
            while (methodIterator.hasNext()) {
                MatchResult methodMatch = (MatchResult) methodIterator.next();
                String method = ((String) ((List) methodMatch.getGroupValues()).get(1)).toLowerCase(Locale.ROOT);
                String outcome = ((String) ((List) methodMatch.getGroupValues()).get(2)).toLowerCase(Locale.ROOT);
                // A method repeated within one header keeps its last outcome.
                methods.put(method, outcome);
            }
            // Headers without any recognised method add no reference.
            if (methods.length() > 0) {
                references.put(new JSONObject().put("methods", methods));
            }
        }
        authentication.put("reference", references);
        String html = message.optString("html");
        // PhishingChecker's reasons are merged through addWarning, so they cannot downgrade an
        // existing spoof reason with the same code.
        for (Reason reason : (List<Reason>) PhishingChecker.analyzeMessage(displayName, senderAddress, senderDomain, subject,
                body, links, html)) {
            addWarning(reasons, reason.id, reason.getCategory(), reason.getText());
            // The advisory flag is written onto whatever entry is stored under the code, which is
            // the older spoof entry when addWarning kept it.
            JSONObject entry = (JSONObject) reasons.get(reason.id);
            if (entry != null) {
                entry.put("advisory", reason.isAdvisory());
            }
        }
        // The link-mismatch advisory flag is recomputed here, replacing any value set while
        // merging PhishingChecker's reasons.
        JSONObject mismatch = (JSONObject) reasons.get("link-mismatch");
        if (mismatch != null) {
            boolean sensitiveLink = false;
            for (Object entry : links) {
                Pair link = (Pair) entry;
                String href = (String) link.getFirst();
                String linkText = (String) link.getSecond();
                if (matchesPattern(linkText, "^(?:https?://|www\\.)") && !Objects.equals(asciiHost(href), asciiHost(linkText))) {
                    if (PhishingChecker.matchesPattern(linkText,
                            "\u30ed\u30b0\u30a4\u30f3|\u30b5\u30a4\u30f3\u30a4\u30f3|\u30d1\u30b9\u30ef\u30fc\u30c9|\u6697\u8a3c\u756a\u53f7|\u8a8d\u8a3c\u30b3\u30fc\u30c9|\u672c\u4eba\u78ba\u8a8d|\u652f\u6255|\u6c7a\u6e08|\u9001\u91d1|\u632f[\u8fbc\u308a]|\u53e3\u5ea7|login|sign.?in|password|payment|checkout")) {
                        sensitiveLink = true;
                        break;
                    }
                }
            }
            // The mismatch is advisory only when no mismatched link text has a login, password,
            // payment or similar word and requestsUrgentAction is false.
            boolean mismatchAdvisory = !sensitiveLink && !PhishingChecker.requestsUrgentAction(subject + "\n" + body);
            mismatch.put("advisory", mismatchAdvisory);
        }
        // The chat reason is softened when the chat-request pattern finds nothing in subject and
        // body and isOnlyTrustedLinks reports only official links including at least one
        // registered chat link.
        if (reasons.containsKey("chat") && !matchesPattern(subject + "\n" + body,
                "(?:LINE|\u30e9\u30a4\u30f3|Messenger|Telegram|WhatsApp).{0,80}(?:\u30b0\u30eb\u30fc\u30d7|QR|\u8fd4\u4fe1|\u9001\u4fe1|\u9001\u4ed8|\u500b\u4eba)|(?:\u8fd4\u4fe1|\u9001\u4ed8|\u9001\u4fe1).{0,40}(?:LINE|\u30e9\u30a4\u30f3|QR)")
                && isOnlyTrustedLinks(displayName, senderDomain, links)) {
            JSONObject chat = (JSONObject) reasons.get("chat");
            if (chat != null) {
                JSONObject updatedChat = chat.put("advisory", true);
                if (updatedChat != null) {
                    updatedChat.put("text",
                            "\u767b\u9332\u3055\u308c\u305f\u516c\u5f0fLINE\u30a2\u30ab\u30a6\u30f3\u30c8\u3078\u306e\u6848\u5185\u3067\u3059\u3002\u9001\u4fe1\u5143\u8a8d\u8a3c\u306e\u4fdd\u8a3c\u3067\u306f\u3042\u308a\u307e\u305b\u3093\u3002");
                }
            }
            // An unknown-sender reason, if present, is softened in the same step with its own
            // replacement text.
            JSONObject unknownSender = (JSONObject) reasons.get("unknown-sender");
            if (unknownSender != null) {
                JSONObject updatedSender = unknownSender.put("advisory", true);
                if (updatedSender != null) {
                    updatedSender.put("text",
                            "\u9001\u4fe1\u5143\u3068\u516c\u5f0f\u30b5\u30fc\u30d3\u30b9\u306e\u30ea\u30f3\u30af\u5148\u306b\u5bfe\u5fdc\u95a2\u4fc2\u304c\u3042\u308a\u307e\u3059\u3002\u53c2\u8003\u60c5\u5831\u3068\u3057\u3066\u8868\u793a\u3057\u3066\u3044\u307e\u3059\u3002");
                }
            }
        }
        // Put after all checks, so a new marketing entry lands after the others, while an existing
        // marketing key is replaced in its original position.
        if (marketingReason != null) {
            reasons.put("marketing", marketingReason);
        }
        // Sanitized rules hold lowercased addresses sorted by address; the first one equal to the
        // lowercased sender address applies.
        JSONArray senderRules = config.optJSONArray("senderRules");
        if (senderRules == null) {
            senderRules = new JSONArray();
        }
        int ruleCount = senderRules.length();
        for (int index = 0; index < ruleCount; index++) {
            JSONObject rule = senderRules.getJSONObject(index);
            String address = rule.getString("address");
            if (!Objects.equals(address, senderAddress.toLowerCase(Locale.ROOT))) {
                continue;
            }
            String verdict = rule.getString("verdict");
            // Any matching rule records its verdict and address on the result.
            result.put("manualVerdict", verdict).put("sender", rule.getString("address"));
            // A suspicious verdict adds manual-sender; the other allowed verdict, regular, narrows
            // the existing reasons through a MessageFilter built from the six listed codes.
            if (Objects.equals(verdict, "suspicious")) {
                addWarning(reasons, "manual-sender", "relationship",
                        "\u3053\u306e\u5dee\u51fa\u4eba\u306f\u3001\u624b\u52d5\u3067\u4e0d\u5be9\u306a\u30e1\u30fc\u30eb\u30a2\u30c9\u30ec\u30b9\u3068\u3057\u3066\u767b\u9332\u3055\u308c\u3066\u3044\u307e\u3059\u3002");
            } else {
                Set keptCodes = ListUtils.toSet(new String[]{"link-mismatch", "attachment", "secret-reply",
                        "sensitive-information", "url-userinfo", "redirect-target"});
                Set entries = reasons.entrySet();
                MutableCollections.retainMatching((Iterable) entries, new MessageFilter(keptCodes, 3));
            }
            // At most one rule is applied per message.
            break;
        }
        // partnerSender goes to MailUtilsKt.applyScoring, which runs after the manual rules and
        // before the advisory and category summary, so the summary sees whatever applyScoring
        // leaves in reasons.
        boolean partnerSender = isDomainInList(senderDomain, partnerDomains);
        boolean advisory = true;
        MailUtilsKt.applyScoring(result, reasons, partnerSender, subject, body, scoringConfig);
        Collection values = reasons.values();
        ArrayList nonMarketing = new ArrayList<>();
        for (Object value : values) {
            if (!Objects.equals(((JSONObject) value).optString("category"), "marketing")) {
                nonMarketing.add(value);
            }
        }
        // advisory is true only when at least one non-marketing reason exists and every one of
        // them has advisory true; marketing reasons are left out of this test.
        if (nonMarketing.isEmpty()) {
            advisory = false;
        } else {
            for (Object value : nonMarketing) {
                if (!((JSONObject) value).optBoolean("advisory", false)) {
                    advisory = false;
                    break;
                }
            }
        }
        result.put("advisory", advisory);
        // The most severe category present wins.
        String category = null;
        // The order is fixed as spoof, relationship, chat, marketing: a message with one spoof
        // reason and several relationship reasons is categorised as spoof.
        for (Object candidate : Account.listOf(new String[]{"spoof", "relationship", "chat", "marketing"})) {
            boolean present = false;
            for (Object value : reasons.values()) {
                if (Objects.equals(((JSONObject) value).optString("category"), candidate)) {
                    present = true;
                    break;
                }
            }
            if (present) {
                category = (String) candidate;
                break;
            }
        }
        // Reasons are emitted in map insertion order; when no reason has one of the four
        // categories, the category is JSON null.
        result.put("category", category == null ? JSONObject.NULL : category).put("reasons", new JSONArray(reasons.values()));
        return result;
    }

    // A spoof reason is never downgraded by a later reason with the same code.
    public static final void addWarning(LinkedHashMap reasons, String code, String category, String text) throws JSONException {
        // A spoof brand-link followed by a relationship brand-link keeps the spoof entry; in the
        // reverse order, the relationship entry is replaced by the spoof one.
        JSONObject existing = (JSONObject) reasons.get(code);
        if (Objects.equals(existing != null ? existing.optString("category") : null, "spoof") && !Objects.equals(category, "spoof")) {
            return;
        }
        // Replacing an existing key keeps its original LinkedHashMap position, so the output order
        // follows the first appearance of each code.
        reasons.put(code, new JSONObject().put("code", code).put("category", category).put("text", text));
    }

    /**
     * MailUtilsKt's suffix-rule lookup wins whenever it returns a value; otherwise a label-count
     * fallback is used.
     */
    public static String registrableDomain(Set suffixRules, String host) {
        String known = MailUtilsKt.registrableDomain(suffixRules, host);
        if (known != null) {
            return known;
        }
        // Fallback: the host is lowercased and split on dots, then joined from 3 labels when a
        // two-label join is in the fixed set, and from 2 otherwise.
        String lowerHost = host.toLowerCase(Locale.ROOT);
        List labels = StringChecks.split(lowerHost, new char[]{'.'});
        return CollectionUtils.joinToString(CollectionUtils.limit(ListUtils.toSet(new String[]{"", "", "", "", "", "",
                "", ""}).contains(CollectionUtils.joinToString(CollectionUtils.limit(2, labels), ".", null, null, null, 62)) ? 3 : 2, labels),
                ".", null, null, null, 62);
    }

    public static String normalizeText(String text) {
        // NFKC folds compatibility forms, for example full-width letters and digits into their
        // ASCII forms, before the pattern replacement.
        String normalizedText = Normalizer.normalize(text, Normalizer.Form.NFKC);
        Pattern pattern = Pattern.compile("");
        return pattern.matcher(normalizedText).replaceAll("");
    }

    public static boolean matchesPattern(String input, String regex) {
        // An empty regex yields false instead of matching every input.
        if (regex.isEmpty()) {
            return false;
        }
        Pattern pattern = Pattern.compile(regex, Digest.flags(2));
        // Uses find, not matches, so the pattern may hit anywhere; callers anchor with ^ when they
        // need a prefix, as in ^(?:https?://|www\.).
        return pattern.matcher(input).find();
    }

    public static String asciiHost(String url) {
        URI uri = parseUri(url);
        String asciiName;
        if (uri != null) {
            String host = uri.getHost();
            if (host != null) {
                String lowerHost = host.toLowerCase(Locale.ROOT);
                String trimmedHost = StringChecks.removeSuffix(lowerHost, '.');
                Object fallback = trimmedHost;
                if (fallback != null) {
                    Object converted;
                    try {
                        // IDN.toASCII throws for labels it rejects, such as one longer than 63
                        // characters; the lowercased host is then used unconverted.
                        converted = IDN.toASCII(trimmedHost);
                    } catch (Throwable e) {
                        converted = DebugLog.fail(e);
                    }
                    asciiName = (String) (!(converted instanceof kotlin.Result.Failure) ? converted : fallback);
                } else {
                    asciiName = null;
                }
            } else {
                asciiName = null;
            }
        } else {
            asciiName = null;
        }
        return asciiName == null ? "" : asciiName;
    }

    /**
     * Serializes the sanitized settings as JSON text in a fixed key order; getBoolean and
     * getJSONArray throw JSONException unless config came from sanitizeSettings, which always sets
     * these keys.
     */
    public static String buildCacheKey(JSONObject config) throws JSONException {
        boolean enabled = config.getBoolean("enabled");
        boolean chatWarnings = config.getBoolean("chatWarnings");
        // \/ sequences in the org.json output are turned back into /, so strings containing a
        // slash appear unescaped in the key.
        String ownDomains = StringPredicates.replace(config.getJSONArray("ownDomains").toString(), "\\/", "/");
        String partnerDomains = StringPredicates.replace(config.getJSONArray("partnerDomains").toString(), "\\/", "/");
        String ownNames = StringPredicates.replace(config.getJSONArray("ownNames").toString(), "\\/", "/");
        boolean marketingWarnings = config.optBoolean("marketingWarnings");
        String senderRulesPart = "";
        // Optional parts are appended only when set, so marketingWarnings switched off gives the
        // same key as never setting it.
        String marketingPart = marketingWarnings ? ",\"marketingWarnings\":true" : "";
        JSONArray senderRules = config.optJSONArray("senderRules");
        if (senderRules != null) {
            // Each rule index is rendered by TaggedFunction1 over senderRules and the results are
            // joined inside brackets; because sanitizeSettings sorts rules by address, input rule
            // order does not change the key.
            String rulesJson = ",\"senderRules\":" + CollectionUtils.joinToString(Conversions.range(0, senderRules.length()), ",", "[", "]",
                    new TaggedFunction1(senderRules, 7), 24);
            if (rulesJson != null) {
                senderRulesPart = rulesJson;
            }
        }
        StringBuilder builder = new StringBuilder("{\"enabled\":");
        builder.append(enabled);
        builder.append(",\"chatWarnings\":");
        builder.append(chatWarnings);
        builder.append(",\"ownDomains\":");
        builder.append(ownDomains);
        builder.append(",\"partnerDomains\":");
        builder.append(partnerDomains);
        builder.append(",\"ownNames\":");
        return builder.append(ownNames).append(marketingPart).append(senderRulesPart).append("}").toString();
    }

    // True when the host equals one of the domains or is a subdomain of one.
    public static boolean isDomainInList(String host, List domains) {
        // Blank hosts and empty lists give false.
        if (!StringChecks.isBlank(host) && (domains == null || !domains.isEmpty())) {
            for (String domain : (List<String>) domains) {
                // mail.example.jp matches example.jp through the dot suffix; badexample.jp does
                // not, because the dot is required.
                if (host.equals(domain) || StringPredicates.endsWith(host, "." + domain, false)) {
                    return true;
                }
            }
        }
        return false;
    }

    // True when the two strings differ by exactly one edit.
    public static boolean isNearMatch(String first, String second) {
        // Strings whose lengths differ by more than one, and equal strings, are rejected at once.
        if (Math.abs(first.length() - second.length()) <= 1 && !first.equals(second)) {
            int firstIndex = 0;
            int secondIndex = 0;
            int edits = 0;
            // Walks both strings together; on a mismatch, an equal-length or longer first string
            // skips its character, and only when the strings have equal length does the second one
            // advance too.
            while (firstIndex < first.length() && secondIndex < second.length()) {
                if (first.charAt(firstIndex) == second.charAt(secondIndex)) {
                    firstIndex++;
                } else {
                    // A second mismatch ends the walk with false.
                    if (++edits > 1) {
                        return false;
                    }
                    if (first.length() >= second.length()) {
                        firstIndex++;
                    }
                    if (second.length() < first.length()) {
                        continue;
                    }
                }
                secondIndex++;
            }
            // Leftover characters plus edits must total exactly one: abcd against abxd has one
            // substitution and no leftovers, and abc against abcd has no mismatch and one
            // leftover, so both return true.
            int firstRemainder = first.length() - firstIndex + edits;
            if (second.length() - secondIndex + firstRemainder == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Substring match against login, verify, renew, payment and the other words in the pattern.
     */
    public static boolean containsAuthAction(String text) {
        return matchesPattern(text,
                "\u30ed\u30b0\u30a4\u30f3|\u30b5\u30a4\u30f3\u30a4\u30f3|\u8a8d\u8a3c|\u78ba\u8a8d\u3059\u308b|\u66f4\u65b0|\u652f\u6255|\u304a\u624b\u7d9a|\u624b\u7d9a\u304d|\u7533\u3057\u8fbc|\u7533\u8fbc|\u767b\u9332|\u6709\u52b9\u5316|\u53d6\u5f97|\u958b\u59cb|\u8cfc\u5165|\u30a2\u30ab\u30a6\u30f3\u30c8|verify|sign.?in|log.?in|renew|payment|checkout|activate|subscribe");
    }

    // True when every link is a known official link of the claimed brand and at least one is a chat link.
    public static boolean isOnlyTrustedLinks(String displayName, String senderDomain, ArrayList links) throws JSONException {
        // Walks every link; the first one that is neither a registered known link, nor a brand web
        // link without redirect parameters, nor a link with mailto, no scheme or another listed
        // scheme returns false.
        boolean chatLink = false;
        for (Object entry : links) {
            String href = (String) ((Pair) entry).getFirst();
            String kind = findKnownLinkKind(displayName, senderDomain, href);
            // chatLink becomes true at the first link whose known kind is chat and stays true.
            chatLink = Objects.equals(kind, "chat") ? true : chatLink;
            URI uri = parseUri(href);
            // An unparsable href makes the whole set untrusted.
            if (uri == null) {
                return false;
            }
            // A web link with no known kind must belong to a brand whose name equals the display
            // name exactly, with the sender domain and the link host both in that brand's domains
            // and no user-info.
            if (ListFactory.listOf(new String[]{"http", "https"}).contains(uri.getScheme()) && kind == null) {
                List brands = brandRules;
                if (brands != null && brands.isEmpty()) {
                    return false;
                }
                Iterator brandIterator = brands.iterator();
                brandSearch: while (true) {
                    if (!brandIterator.hasNext()) {
                        return false;
                    }
                    Brand brand = (Brand) brandIterator.next();
                    String brandName = brand.name;
                    List brandDomains = brand.character;
                    if (brandName.equals(displayName) && isDomainInList(senderDomain, brandDomains)
                            && isDomainInList(asciiHost(href), brandDomains) && uri.getRawUserInfo() == null) {
                        String rawQuery = uri.getRawQuery();
                        if (rawQuery == null) {
                            rawQuery = "";
                        }
                        // Within such a brand, any redirect-key parameter whose decoded value
                        // starts with http moves the search to the next brand; when no brand
                        // clears the link, false is returned.
                        List parameters = StringChecks.split(rawQuery, new char[]{'&'});
                        if (parameters.isEmpty()) {
                            break;
                        }
                        for (String parameter : (List<String>) parameters) {
                            if (ListFactory.listOf(new String[]{"url", "", "redirect", "redirect_url", "redirect_uri", "target",
                                    "dest", "destination", "continue"}).contains(StringChecks.keyOf(parameter, '='))) {
                                Object decoded;
                                try {
                                    decoded = URLDecoder.decode(StringChecks.valueAfter('=', parameter, ""), "UTF-8");
                                } catch (Throwable e) {
                                    decoded = DebugLog.fail(e);
                                }
                                if (decoded instanceof kotlin.Result.Failure) {
                                    decoded = "";
                                }
                                if (StringPredicates.startsWith((String) decoded, "http", false)) {
                                    continue brandSearch;
                                }
                            }
                        }
                        // Reaching this break means the brand cleared the link, so the outer loop
                        // moves on to the next link.
                        break;
                    }
                }
            } else if (!ListFactory.listOf(new String[]{"http", "https", "mailto", "", null}).contains(uri.getScheme())) {
                return false;
            }
        }
        // Even when every link is cleared, the result depends on having seen a chat link, so an
        // empty link list gives false.
        return chatLink;
    }

    /**
     * Returns the kind of the first KnownLinks link rule that this exact URL satisfies for the
     * given display name and sender domain, or null.
     */
    public static String findKnownLinkKind(String displayName, String senderDomain, String href) throws JSONException {
        URI uri = parseUri(href);
        // Only https on the default port or 443, without user-info or fragment, can be a known
        // link.
        if (uri != null && Objects.equals(uri.getScheme(), "https") && uri.getRawUserInfo() == null
                && uri.getRawFragment() == null && ListFactory.listOf(new Integer[]{-1, 443}).contains(uri.getPort())) {
            LinkedHashMap query = new LinkedHashMap<>();
            String rawQuery = uri.getRawQuery();
            // Query parameters are decoded into a map; empty pieces, such as the one after a
            // trailing &, are skipped.
            for (String parameter : (List<String>) StringChecks.split(rawQuery == null ? "" : rawQuery, new char[]{'&'})) {
                if (parameter.length() == 0) {
                    continue;
                }
                Object decodedKey;
                try {
                    decodedKey = URLDecoder.decode(StringChecks.keyOf(parameter, '='), "UTF-8");
                } catch (Throwable e) {
                    decodedKey = DebugLog.fail(e);
                }
                if (decodedKey instanceof kotlin.Result.Failure) {
                    decodedKey = null;
                }
                String key = (String) decodedKey;
                // A key or value that fails URL decoding makes the link unknown.
                if (key == null) {
                    return null;
                }
                Object decodedValue;
                try {
                    decodedValue = URLDecoder.decode(StringChecks.valueAfter('=', parameter, ""), "UTF-8");
                } catch (Throwable e) {
                    decodedValue = DebugLog.fail(e);
                }
                if (decodedValue instanceof kotlin.Result.Failure) {
                    decodedValue = null;
                }
                String value = (String) decodedValue;
                // A repeated key, as in ?a=1&a=2, also makes the link unknown.
                if (value == null || query.containsKey(key)) {
                    return null;
                }
                query.put(key, value);
            }
            JSONArray rules = KnownLinks.rules;
            int ruleCount = rules.length();
            for (int ruleIndex = 0; ruleIndex < ruleCount; ruleIndex++) {
                JSONObject rule = rules.getJSONObject(ruleIndex);
                // A rule applies when its name equals the display name exactly and the sender
                // domain is in its domains list, which readStringList caps at 30 entries.
                if (Objects.equals(rule.getString("name"), displayName) && isDomainInList(senderDomain, readStringList("domains", rule))) {
                    JSONArray ruleLinks = rule.getJSONArray("links");
                    int linkCount = ruleLinks.length();
                    for (int linkIndex = 0; linkIndex < linkCount; linkIndex++) {
                        JSONObject linkRule = ruleLinks.getJSONObject(linkIndex);
                        String host = uri.getHost();
                        String lowerHost;
                        if (host != null) {
                            lowerHost = host.toLowerCase(Locale.ROOT);
                        } else {
                            lowerHost = null;
                        }
                        // The host must equal the rule's host exactly, without subdomains, and the
                        // path must equal one of the listed paths.
                        if (Objects.equals(lowerHost, linkRule.getString("host"))
                                && readStringList("paths", linkRule).contains(uri.getPath())) {
                            boolean unexpectedKey = false;
                            // Every query key present must be in allowedQuery; any extra key skips
                            // this link rule.
                            for (Object queryKey : query.keySet()) {
                                if (!readStringList("allowedQuery", linkRule).contains(queryKey)) {
                                    unexpectedKey = true;
                                    break;
                                }
                            }
                            if (unexpectedKey) {
                                continue;
                            }
                            // Every key of the rule's query object must be present with exactly
                            // the expected value; when all match, the rule's kind is returned, and
                            // otherwise the next link rule is tried.
                            JSONObject expectedQuery = linkRule.getJSONObject("query");
                            Iterator keys = expectedQuery.keys();
                            Iterator expectedKeys = ((IterableWrapper) Sequences.asIterable(keys)).iterator();
                            while (true) {
                                if (!expectedKeys.hasNext()) {
                                    return linkRule.getString("kind");
                                }
                                String expectedKey = (String) expectedKeys.next();
                                if (!Objects.equals(query.get(expectedKey), expectedQuery.getString(expectedKey))) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Builds a new settings object that holds only known keys, with defaults and bounded lists;
     * analyze and buildCacheKey rely on this output shape.
     */
    public static JSONObject sanitizeSettings(JSONObject input) throws JSONException {
        // enabled defaults to false and chatWarnings to true when the input lacks them.
        JSONObject settings = new JSONObject().put("enabled", input.optBoolean("enabled", false))
                .put("chatWarnings", input.optBoolean("chatWarnings", true));
        for (String key : (List<String>) ListFactory.listOf(new String[]{"ownDomains", "partnerDomains"})) {
            Iterable domains = readStringList(key, input);
            ArrayList lowered = new ArrayList<>(CapacityCalculator.collectionSize(domains));
            for (String domain : (Iterable<String>) domains) {
                lowered.add(StringChecks.trim(domain).toString().toLowerCase(Locale.ROOT));
            }
            ArrayList validDomains = new ArrayList<>();
            for (Object candidate : lowered) {
                String domain = (String) candidate;
                if (domain.length() <= 253) {
                    Pattern pattern = Pattern.compile("^[A-Za-z0-9.-]{1,253}$");
                    if (pattern.matcher(domain).matches()) {
                        validDomains.add(candidate);
                    }
                }
            }
            settings.put(key, new JSONArray(CollectionUtils.toList(validDomains)));
        }
        // Names are trimmed, cut to 80 characters, and kept only when at least 2 characters
        // remain.
        Iterable names = readStringList("ownNames", input);
        ArrayList trimmedNames = new ArrayList<>(CapacityCalculator.collectionSize(names));
        for (String name : (Iterable<String>) names) {
            trimmedNames.add(StringChecks.take(80, StringChecks.trim(name).toString()));
        }
        ArrayList validNames = new ArrayList<>();
        for (Object name : trimmedNames) {
            if (((String) name).length() >= 2) {
                validNames.add(name);
            }
        }
        settings.put("ownNames", new JSONArray(CollectionUtils.toList(validNames)));
        // marketingWarnings is written only when true, matching the optional part in
        // buildCacheKey.
        if (input.optBoolean("marketingWarnings", false)) {
            settings.put("marketingWarnings", true);
        }
        JSONArray senderRules = input.optJSONArray("senderRules");
        if (senderRules == null) {
            senderRules = new JSONArray();
        }
        Pair[] initialEntries = new Pair[0];
        // The TreeMap removes duplicate addresses, with the later entry winning, and orders the
        // rules by address.
        TreeMap rulesByAddress = new TreeMap<>();
        MapCapacity.fillFrom(rulesByAddress, initialEntries);
        // Only the first 1000 entries are read; non-object entries are skipped.
        int limit = Math.min(senderRules.length(), 1000);
        for (int index = 0; index < limit; index++) {
            JSONObject rule = senderRules.optJSONObject(index);
            if (rule != null) {
                String address = StringChecks.trim(rule.optString("address")).toString().toLowerCase(Locale.ROOT);
                String verdict = rule.optString("verdict");
                // A rule is kept when its address has at most 254 characters and is accepted by
                // MailUtilsKt.addressDomain, and its verdict is regular or suspicious.
                if (address.length() <= 254 && MailUtilsKt.addressDomain(address) != null
                        && ListFactory.listOf(new String[]{"regular", "suspicious"}).contains(verdict)) {
                    rulesByAddress.put(address, verdict);
                }
            }
        }
        // The senderRules key is omitted when no rule survives, so analyze and buildCacheKey both
        // treat the settings as having no rules.
        if (!rulesByAddress.isEmpty()) {
            ArrayList ruleObjects = new ArrayList<>(rulesByAddress.size());
            for (Map.Entry entry : (Set<Map.Entry>) rulesByAddress.entrySet()) {
                String address = (String) entry.getKey();
                String verdict = (String) entry.getValue();
                ruleObjects.add(new JSONObject().put("address", address).put("verdict", verdict));
            }
            settings.put("senderRules", new JSONArray(ruleObjects));
        }
        return settings;
    }

    /**
     * Trims and parses with java.net.URI; a URISyntaxException, for example from a space inside
     * the URL, gives null instead of propagating.
     */
    public static URI parseUri(String url) {
        Object parsed;
        try {
            parsed = new URI(StringChecks.trim(url).toString());
        } catch (Throwable e) {
            parsed = DebugLog.fail(e);
        }
        return (URI) (parsed instanceof kotlin.Result.Failure ? null : parsed);
    }

    // Reads up to 30 string entries of a JSON array; other values are skipped.
    public static List readStringList(String key, JSONObject object) {
        // optJSONArray returns null for a missing or non-array value, which leads to the shared
        // empty list.
        JSONArray array = object.optJSONArray(key);
        if (array != null) {
            IntRange indices = Conversions.range(0, Math.min(array.length(), 30));
            ArrayList values = new ArrayList<>();
            Iterator iterator = indices.iterator();
            while (iterator.hasNext()) {
                Object value = array.opt(((IntIterator) iterator).nextInt());
                String text = value instanceof String ? (String) value : null;
                if (text != null) {
                    values.add(text);
                }
            }
            return values;
        }
        return EmptyLists.EMPTY;
    }
}
