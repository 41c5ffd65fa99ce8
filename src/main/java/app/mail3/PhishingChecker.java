/*
 * Checks an email for phishing signs using regular expressions over normalized text and parsed
 * links. analyzeMessage goes through each brand rule in brandRules. For each one it decides
 * whether the sender claims the brand or is registered for it, then checks up to 160 links and
 * their embedded redirect targets against that brand's domains. Findings go into an
 * insertion-ordered map through addFinding, and a second pass applies the same link and redirect
 * checks for the chat-service keyword. normalizeText feeds splitSentences, which feeds the
 * sentence-level detectors, while parseUrl and collectRedirects supply the host, scheme, user-info
 * flag and nested targets that every domain test reads.
 */
package app.mail3;

import java.net.URI;
import java.net.URLDecoder;
import java.text.Normalizer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.mail.MailLambda;
import app.mail2.DefaultValueSupplier;
import checks.CarryMath;
import checks.Preconditions;
import collections.CapacityCalculator;
import collections.CollectionUtils;
import collections.EmptyList;
import collections.ListFactory;
import collections.ListUtils;
import conversions.Conversions;
import kotlin.Pair;
import core.LazyHolder;
import org.jsoup.nodes.Element;
import failures.DebugLog;
import flags.Digest;
import lazies.Lazies;
import lists.Account;
import parser.HtmlParser;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;
import sequences.MatchIterator;
import strings.MessageText;
import text.LineIterator;
import kotlin.text.MatchResult;
import text.RegexOption;
import text.StateMutex;
import text.StringChecks;
import text.StringPredicates;

public abstract class PhishingChecker {
    /**
     * Read as a List of ServiceDetails by analyzeMessage and sharesBrandRule. Each entry supplies
     * the id, name, link domains, sender addresses, sender domains, subdomains and display-name
     * pattern used below.
     */
    public static final LazyHolder brandRules = Lazies.lazy(new DefaultValueSupplier(10));

    /**
     * A link counts as on-brand only over https, with no user-info part and a non-blank host. The
     * host must also sit under one of the brand's link domains, or under one of three carrier
     * domains. The carrier domains count only for delivery-tracking links and only when the rule
     * id is not "viewcard".
     */
    public static boolean isBrandDomainLink(ServiceDetails servicePolicy, Url url, boolean tracking) {
        String scheme = url.scheme;
        String host = url.host;
        return scheme.equals("https") && !url.user && !StringChecks.isBlank(host) && (hostInDomains(host, (List) servicePolicy.links) || (!servicePolicy.id.equals("viewcard") && tracking && hostInDomains(host, ListFactory.listOf("kuronekoyamato.co.jp", "sagawa-exp.co.jp", "japanpost.jp"))));
    }

    /**
     * Normalizes first, then cuts on runs of full-width or ASCII sentence marks and line breaks.
     * For example, "a。b！！c" gives ["a", "b", "c"]. The result always holds at least one string.
     */
    public static List splitSentences(String input) {
        String normalizeText = normalizeText(input);
        Pattern compile = Pattern.compile("[。\\r\\n!?！？]+");
        Preconditions.checkNotNullExpressionValue(compile, "compile(...)");
        Matcher matcher = compile.matcher(normalizeText);
        List list;
        if (!matcher.find()) {
            // With no delimiter, the whole normalized text is the only sentence.
            list = Account.singletonList(normalizeText.toString());
        } else {
            ArrayList arrayList = new ArrayList(10);
            int i = 0;
            do {
                // A delimiter at the very start or end yields an empty piece, so callers must
                // tolerate blank sentences.
                arrayList.add(normalizeText.subSequence(i, matcher.start()).toString());
                i = matcher.end();
            } while (matcher.find());
            arrayList.add(normalizeText.subSequence(i, normalizeText.length()).toString());
            list = arrayList;
        }
        // Caps the work done by the per-sentence detectors at 500 sentences.
        return CollectionUtils.take(list, 500);
    }

    /**
     * Returns the body with sample-phishing bullet lists removed, so later detectors do not fire
     * on warning examples quoted in legitimate mail.
     */
    public static String cleanBody(String body) {
        ArrayList arrayList = new ArrayList();
        Iterator lineIterator = new LineIterator(body);
        List list;
        if (!lineIterator.hasNext()) {
            // An empty body yields an empty list, so the method returns an empty string.
            list = EmptyList.INSTANCE;
        } else {
            Object first = lineIterator.next();
            if (!lineIterator.hasNext()) {
                list = Account.singletonList(first);
            } else {
                ArrayList allLines = new ArrayList();
                allLines.add(first);
                while (lineIterator.hasNext()) {
                    allLines.add(lineIterator.next());
                }
                list = allLines;
            }
        }
        // After a line announcing sample phishing text, up to 12 quoted bullet lines are dropped
        int i = 0;
        for (String line : (List<String>) list) {
            // The announcement line needs a "following" word, a fraud word and a warning or
            // example word. The line itself is also left out of the output.
            if (matchesPattern(line, "以下|下記|次の") && matchesPattern(line, "なりすまし|フィッシング|詐欺|スパム|不審|偽メール") && matchesPattern(line, "注意|文例|例|破棄|開かない")) {
                i = 12;
            } else {
                // A line is kept when the counter is spent, when the line is not a bullet, when it
                // is over 200 chars, or when it carries a URL, a password or code request, or a
                // phone-like number. So an example bullet that contains a live link or number is
                // still analysed.
                if (i <= 0 || !matchesPattern(line, "^\\s*[・●○■◆▪>*＞]") || line.length() > 200 || matchesPattern(line, "https?://|www\\.|パスワード.{0,12}(?:返信|送信)|認証コード.{0,12}(?:返信|送信)") || matchesPattern(line, "(?:\\+81[ ()0-9.-]{8,18}|0[0-9 ()-]{8,15})")) {
                    // Blank lines are kept but do not end the window, which lets a blank line sit
                    // between the announcement and its bullets.
                    if (!StringChecks.isBlank(line)) {
                        i = 0;
                    }
                    arrayList.add(line);
                } else {
                    // Each dropped bullet uses up one of the 12 allowed lines.
                    i--;
                }
            }
        }
        return CollectionUtils.joinToString(arrayList, "\n", null, null, null, 62);
    }

    /**
     * Compiles the regex on every call and uses find, so the pattern may match anywhere in the
     * value unless it is anchored.
     */
    public static boolean matchesPattern(String value, String regex) {
        Pattern compile = Pattern.compile(regex, Digest.flags(2));
        Preconditions.checkNotNullExpressionValue(compile, "compile(...)");
        Preconditions.checkNotNullParameter(value, "input");
        return compile.matcher(value).find();
    }

    /**
     * True only when a single sentence does all of the following: avoids every negation phrase,
     * names the messaging app, mentions registering, adding, joining, inviting, group creation or
     * sending a QR, and contains a request word. Words spread over different sentences do not
     * count.
     */
    public static boolean hasLineSolicitation(String value) {
        List splitSentences = splitSentences(value);
        if (splitSentences.isEmpty()) {
            return false;
        }
        for (String str : (List<String>) splitSentences) {
            if (!matchesPattern(str, "しないで|返信しない|送付しない|送信しない|送らない|登録しない|追加しない|参加しない|登録.{0,4}不要|要求しません|求めません|(?:求める|お願いする|依頼する)ことはありません|do not|never share") && matchesPattern(str, "(?<![a-z0-9])(?:line|messenger)(?![a-z0-9])|ライン|メッセンジャー") && matchesPattern(str, "登録|追加|参加|招待|グループ.{0,20}作成|qr.{0,12}(?:返信|送付|送信)|(?:返信|送付|送信).{0,12}qr") && matchesPattern(str, "お願い|ください|下さい|ご登録|ご追加|ご参加|登録して|追加して|参加して|招待|作成しました|作りました|please|join|register")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches the host exactly or as a subdomain. For example, "a.example.com" matches
     * "example.com", but "badexample.com" does not, because the suffix tested is ".example.com". A
     * blank host or an empty list gives false.
     */
    public static boolean hostInDomains(String str, List list) {
        if (StringChecks.isBlank(str) || list.isEmpty()) {
            return false;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            String str2 = (String) it.next();
            if (!str.equals(str2) && !StringPredicates.endsWith(str, "." + str2, false)) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * Walks embedded redirect targets breadth-first, starting from the URL's own nested list. The
     * starting URL is not part of the result.
     */
    public static ArrayList collectRedirects(Url url) {
        ArrayDeque arrayDeque = new ArrayDeque(url.nested);
        Set linkedHashSet = new LinkedHashSet();
        ArrayList arrayList = new ArrayList();
        // The 12-step bound counts dequeued strings, including duplicates that are skipped, so at
        // most 12 parses happen even for self-referencing chains.
        for (int i = 0; i < 12 && !arrayDeque.isEmpty(); i++) {
            String str = (String) arrayDeque.removeFirst();
            // The set removes repeated strings, so a target that appears twice is parsed and
            // returned once.
            if (linkedHashSet.add(str)) {
                Url parseUrl = parseUrl(str);
                arrayList.add(parseUrl);
                arrayDeque.addAll(parseUrl.nested);
            }
        }
        return arrayList;
    }

    /**
     * Applies NFKC, which folds full-width letters and digits to ASCII. It then strips Unicode
     * format characters and variation selectors, so invisible joiners cannot split a keyword.
     */
    public static String normalizeText(String input) {
        Preconditions.checkNotNullParameter(input, "value");
        String normalize = Normalizer.normalize(input, Normalizer.Form.NFKC);
        Preconditions.checkNotNullExpressionValue(normalize, "normalize(...)");
        Pattern compile = Pattern.compile("[\\p{Cf}\\uFE00-\\uFE0F]");
        Preconditions.checkNotNullExpressionValue(compile, "compile(...)");
        Matcher matcher = compile.matcher(normalize);
        Preconditions.checkNotNullExpressionValue(matcher, "matcher(...)");
        String replaceAll = matcher.replaceAll("");
        Preconditions.checkNotNullExpressionValue(replaceAll, "replaceAll(...)");
        // Collapse spaced-out keywords such as "l i n e" back into the plain word
        for (String str : (List<String>) ListFactory.listOf("line", "qr", "messenger", "chatwork")) {
            String str2 = str;
            ArrayList arrayList = new ArrayList(str2.length());
            for (int i = 0; i < str2.length(); i++) {
                String valueOf = String.valueOf(str2.charAt(i));
                Preconditions.checkNotNullParameter(valueOf, "literal");
                String quote = Pattern.quote(valueOf);
                Preconditions.checkNotNullExpressionValue(quote, "quote(...)");
                arrayList.add(quote);
            }
            // For "line" the pattern is (?<![a-z0-9])l[\s\p{Z}]{0,8}i…e(?![a-z0-9]), with each
            // letter quoted. So "l  i n e" becomes "line", while "online" is left alone because of
            // the lookbehind.
            String str3 = "(?<![a-z0-9])" + CollectionUtils.joinToString(arrayList, "[\\s\\p{Z}]{0,8}", null, null, null, 62) + "(?![a-z0-9])";
            Preconditions.checkNotNullParameter(str3, "pattern");
            Pattern compile2 = Pattern.compile(str3, Digest.flags(2));
            Preconditions.checkNotNullExpressionValue(compile2, "compile(...)");
            Matcher matcher2 = compile2.matcher(replaceAll);
            Preconditions.checkNotNullExpressionValue(matcher2, "matcher(...)");
            // Replacing with the literal keyword also rewrites an already unspaced match into the
            // same form.
            replaceAll = matcher2.replaceAll(str);
            Preconditions.checkNotNullExpressionValue(replaceAll, "replaceAll(...)");
        }
        return replaceAll;
    }

    /**
     * Same single-sentence rule as hasLineSolicitation: no negation, a QR or two-dimensional code
     * mention, a send, scan or register verb, and a request word.
     */
    public static boolean hasQrCodeRequest(String value) {
        List splitSentences = splitSentences(value);
        if (splitSentences.isEmpty()) {
            return false;
        }
        for (String str : (List<String>) splitSentences) {
            if (!matchesPattern(str, "しないで|返信しない|送付しない|送信しない|送らない|登録しない|追加しない|参加しない|登録.{0,4}不要|要求しません|求めません|(?:求める|お願いする|依頼する)ことはありません|do not|never share") && matchesPattern(str, "(?:qr|二次元)[\\s\\p{Z}]{0,8}(?:コード|code)") && matchesPattern(str, "返信|送付|送信|提出|登録|認証|手続|読[みむ取]|スキャン|scan") && matchesPattern(str, "ください|下さい|お願い|必要|求め|送って|返信して|送付して|提出して|登録して|読み取って|please|required")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inputs are the display name, the sender address and domain, the title and message text, link
     * pairs of href and visible text, and an HTML body. The result is the list of Reason findings,
     * with at most one finding per key.
     */
    public static List analyzeMessage(String account, String sender, String senderDomain, String title, String message, ArrayList links, String subject) {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        String joinWith = MessageText.joinWith(title, "\n", message);
        for (ServiceDetails servicePolicy : (List<ServiceDetails>) brandRules.getValue()) {
            Object emails = servicePolicy.emails;
            Object domains = servicePolicy.links;
            String brand = servicePolicy.name;
            Locale locale = Locale.ROOT;
            String lowerCase = sender.toLowerCase(locale);
            Preconditions.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
            boolean knownSender;
            // The sender is registered when the lowercased address is listed, the lowercased
            // domain is listed, or the domain falls under a listed subdomain.
            if (((List) emails).contains(lowerCase)) {
                knownSender = true;
            } else {
                Object senders = servicePolicy.senders;
                String lowerCase2 = senderDomain.toLowerCase(locale);
                Preconditions.checkNotNullExpressionValue(lowerCase2, "toLowerCase(...)");
                if (((List) senders).contains(lowerCase2)) {
                    knownSender = true;
                } else {
                    String lowerCase3 = senderDomain.toLowerCase(locale);
                    Preconditions.checkNotNullExpressionValue(lowerCase3, "toLowerCase(...)");
                    knownSender = hostInDomains(lowerCase3, (List) servicePolicy.subdomains);
                }
            }
            StateMutex claim = servicePolicy.claim;
            String displayName = StringChecks.trim(normalizeText(account)).toString();
            Preconditions.checkNotNullParameter(displayName, "input");
            // The display name must match the claim pattern in full (matches, not find) after
            // normalizing and trimming.
            boolean matches = claim.pattern.matcher(displayName).matches();
            // Brands that neither match the display name nor know the sender are skipped entirely.
            if (!matches && !knownSender) {
                continue;
            }
            // Keys look like "commerce-<id>-sender", "-link" or "-redirect", so every link of one
            // brand shares one key per kind.
            String prefix = runtime.CarryMath.concat("commerce-", servicePolicy.id, "-");
            // No sender finding is recorded when the domain is blank, because there is nothing to
            // compare.
            if (matches && !StringChecks.isBlank(senderDomain) && !knownSender) {
                addFinding(linkedHashMap, MessageText.withSuffix(prefix, "sender"), "relationship", brand.concat("を名乗っていますが、差出人は登録済みの配信元と一致しません。配信委託など正規の可能性もあるため、これだけでは偽物と断定できません。"), false);
            }
            // Only the first 160 links are checked. This is the same limit the later passes use.
            for (Pair link : (List<Pair>) CollectionUtils.take(links, 160)) {
                String href = (String) link.getFirst();
                String text = (String) link.getSecond();
                if (matchesPattern(text, "配信停止|登録解除|unsubscribe")) {
                    continue;
                }
                // Links without text are judged by the message text instead
                String context = StringChecks.isBlank(text) ? joinWith : text;
                // A link is treated as tracking only if delivery words appear and no login, card
                // or payment words appear. Tracking also decides whether carrier domains are
                // accepted.
                boolean tracking = matchesPattern(context, "配送|発送|配達|お届け|荷物|追跡|tracking|track.{0,12}(?:order|package)") && !matchesPattern(context, "ログイン|サインイン|パスワード|カード|支払|決済|認証|login|password|payment");
                // A link goes on to the domain check if its text asks for an account or payment
                // action, is tracking, or points at an order. An untextured link goes on only if
                // the message itself mentions orders, delivery, login, payment or authentication.
                if (!matchesPattern(text, "ログイン|サインイン|認証|確認する|更新|支払|お手続|手続き|申し込|申込|登録|有効化|取得|開始|購入|アカウント|verify|sign.?in|log.?in|renew|payment|checkout|activate|subscribe") && !tracking && !matchesPattern(text, "(?:商品|注文|購入履歴).{0,12}(?:確認|見る|照会)|(?:確認|見る).{0,12}(?:商品|注文)|view.{0,12}order") && (!StringChecks.isBlank(text) || !matchesPattern(joinWith, "注文|配送|発送|定期.{0,10}便|ログイン|支払|認証"))) {
                    continue;
                }
                Url parseUrl = parseUrl(href);
                boolean hasUserInfo = parseUrl.user;
                String scheme = parseUrl.scheme;
                String host = parseUrl.host;
                // mailto and similar schemes, and links that fail to parse (empty host), are
                // ignored.
                if (!ListFactory.listOf("http", "https").contains(scheme) || StringChecks.isBlank(host)) {
                    continue;
                }
                if (!isBrandDomainLink(servicePolicy, parseUrl, tracking)) {
                    String withSuffix = MessageText.withSuffix(prefix, "link");
                    // A host that starts with an official domain followed by a dot imitates it
                    boolean lookalikeHost = false;
                    for (Object domain : (Iterable) domains) {
                        // With official domain "example.com", the host "example.com.evil.test"
                        // starts with "example.com." and is marked spoof.
                        if (StringChecks.startsWith(host, (String) domain + ".", false)) {
                            lookalikeHost = true;
                            break;
                        }
                    }
                    String category = (hasUserInfo || lookalikeHost) ? "spoof" : "relationship";
                    boolean advisory = false;
                    // The finding is advisory only when the sender is registered, the link is
                    // plain https, it does not imitate the brand, the host is not a bare IP-like
                    // address, the link text asks for no credentials or payment, and the message
                    // makes no urgent request.
                    if (knownSender && !hasUserInfo && scheme.equals("https") && !lookalikeHost) {
                        advisory = !matchesPattern(host, "^[0-9.]+$") && !matchesPattern(text, "ログイン|サインイン|パスワード|暗証番号|認証コード|本人確認|支払|決済|送金|振[込り]|口座|login|sign.?in|password|payment|checkout") && !requestsUrgentAction(joinWith);
                    }
                    addFinding(linkedHashMap, withSuffix, category, brand.concat("の確認・手続きリンクが、登録済みの公式サイトや該当する配送会社のドメインと一致しません。計測・配信代行の場合もあるため、メール内から手続きせず普段の窓口で確認してください。"), advisory);
                }
                // Embedded targets are checked even when the outer link is on-brand, so an
                // official redirector pointing elsewhere is still reported. Only the first
                // off-brand target per link adds a finding.
                for (Url url : (List<Url>) collectRedirects(parseUrl)) {
                    if (!StringChecks.isBlank(url.host) && !isBrandDomainLink(servicePolicy, url, tracking)) {
                        addFinding(linkedHashMap, MessageText.withSuffix(prefix, "redirect"), "relationship", brand.concat("のリンクに、登録済みの公式サイトと異なる転送先が記載されています。実際の転送先へはアクセスしていません。"), false);
                        break;
                    }
                }
            }
        }
        // The HTML is cut to 262144 chars before parsing, and its visible text to 24000 chars.
        // Script, style and head are removed so their content is not scanned.
        String take = StringChecks.take(262144, subject);
        Element parse = HtmlParser.parse(take, "");
        Preconditions.checkNotNullExpressionValue(parse, "parse(...)");
        parse.select("script,style,head").remove();
        String text = parse.text();
        Preconditions.checkNotNullExpressionValue(text, "text(...)");
        // Combines the message, body text and up to 160 formatted links into one normalized text
        // for the chat-service checks.
        String normalizeText = normalizeText(joinWith + "\n" + StringChecks.take(24000, text) + "\n" + CollectionUtils.joinToString(CollectionUtils.take(links, 160), "\n", null, null, new MailLambda(15), 30));
        if (matchesPattern(normalizeText, "(?<![a-z0-9])chatwork(?![a-z0-9])|チャットワーク")) {
            int i = 0;
            // The flags from both options are ORed, so the contact-approval phrase may span line
            // breaks in the combined text.
            for (RegexOption regexOption : (Set<RegexOption>) ListUtils.setOf((Object[]) new RegexOption[]{RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL})) {
                i |= regexOption.value;
            }
            boolean find = Pattern.compile("コンタクト.{0,20}(?:承認|申請|依頼)|(?:承認|申請).{0,20}コンタクト", Digest.flags(i)).matcher(normalizeText).find();
            boolean matchesPattern = matchesPattern(normalizeText, "請求書|請求内容|invoice");
            for (Pair link2 : (List<Pair>) CollectionUtils.take(links, 160)) {
                String str5 = (String) link2.getFirst();
                String normalizeText2 = normalizeText((String) link2.getSecond());
                if (!matchesPattern(normalizeText2, "配信停止|登録解除|unsubscribe")) {
                    // An app link must name the service and carry an open, login or approve verb
                    // in its own text.
                    boolean appLink = matchesPattern(normalizeText2, "(?<![a-z0-9])chatwork(?![a-z0-9])|チャットワーク") && matchesPattern(normalizeText2, "開く|アクセス|ログイン|サインイン|承認|確認|open|login|sign.?in");
                    boolean z3 = false;
                    // An invoice link needs both a contact-approval phrase and an invoice mention
                    // in the whole text. It also needs either invoice words in the link text, or
                    // blank link text in a message that speaks of confirming or a URL.
                    if (find && matchesPattern) {
                        if (matchesPattern(normalizeText2, "請求書|請求内容|invoice")) {
                            z3 = true;
                        } else {
                            z3 = StringChecks.isBlank(normalizeText2) && matchesPattern(normalizeText, "確認|照会|ご参照|URL");
                        }
                    }
                    if (appLink || z3) {
                        Url parseUrl2 = parseUrl(str5);
                        String str6 = parseUrl2.host;
                        if (!StringChecks.isBlank(str6)) {
                            if (ListFactory.listOf("http", "https").contains(parseUrl2.scheme)) {
                                // Only links off the official domains get direct findings. Their
                                // redirects are checked below in every case.
                                if (!isChatworkDomain(parseUrl2)) {
                                    if (appLink) {
                                        // Hosts under the listed mailing-list and short-link
                                        // domains are rated relationship rather than spoof,
                                        // because they may front a real link.
                                        addFinding(linkedHashMap, "chatwork-app-link", hostInDomains(str6, ListFactory.listOf("click.mailchimp.com", "list-manage.com", "sendgrid.net", "bit.ly", "t.co", "tinyurl.com")) ? "relationship" : "spoof", "Chatworkを開く・承認するための案内が、登録済みの公式サイト以外へ向いています。メール内のボタンは使わず、普段お使いの方法で申請者を確認してください。", false);
                                    }
                                    if (z3) {
                                        addFinding(linkedHashMap, "chatwork-contact-invoice", "relationship", "Chatworkのコンタクト承認通知に、別サイトで請求書を確認するよう求めるリンクがあります。管理者または取引先へ普段の連絡方法で本人確認してください。", false);
                                    }
                                }
                                // Only the first nested target that is off the official domains
                                // and has a non-blank host adds a finding.
                                Iterator it3 = collectRedirects(parseUrl2).iterator();
                                while (true) {
                                    if (!it3.hasNext()) {
                                        break;
                                    }
                                    Url url2 = (Url) it3.next();
                                    if (!StringChecks.isBlank(url2.host)) {
                                        if (!isChatworkDomain(url2)) {
                                            addFinding(linkedHashMap, "chatwork-nested-link", "relationship", "Chatworkの確認リンク内に、公式サイト以外のURLが含まれています。実際の行き先へはアクセスしていません。別の連絡方法で申請者へ確認してください。", false);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Findings come out in first-insertion order, because replacing a key in a LinkedHashMap
        // keeps its original position.
        Collection values = linkedHashMap.values();
        Preconditions.checkNotNullExpressionValue(values, "<get-values>(...)");
        return CollectionUtils.toList(values);
    }

    /**
     * Stores the finding under its key and replaces any earlier one, except where the category
     * rule below blocks it. The newest message text wins.
     */
    public static final void addFinding(LinkedHashMap linkedHashMap, String str, String str2, String str3, boolean z) {
        Reason reason = (Reason) linkedHashMap.get(str);
        // A spoof finding is never downgraded by a later one
        if (Preconditions.areEqual(reason != null ? reason.category : null, "spoof") && !str2.equals("spoof")) {
            return;
        }
        // The advisory flag survives only while every finding stored for the key was advisory. One
        // non-advisory finding makes all later ones non-advisory.
        linkedHashMap.put(str, new Reason(str, str2, str3, z && (reason == null || reason.advisory)));
    }

    /**
     * Requires https, no user-info and a host under one of the two listed domains.
     */
    public static final boolean isChatworkDomain(Url url) {
        return url.scheme.equals("https") && !url.user && hostInDomains(url.host, ListFactory.listOf("chatwork.com", "kubell.com"));
    }

    /**
     * True when some single brand rule accepts both hrefs as on-brand links. Tracking is passed as
     * false, so carrier domains never count here.
     */
    public static boolean sharesBrandRule(String firstHref, String secondHref) {
        Preconditions.checkNotNullParameter(firstHref, "a");
        Preconditions.checkNotNullParameter(secondHref, "b");
        List list = (List) brandRules.getValue();
        if (list == null || !list.isEmpty()) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                ServiceDetails servicePolicy = (ServiceDetails) it.next();
                // Both hrefs are parsed again for each rule checked.
                if (isBrandDomainLink(servicePolicy, parseUrl(firstHref), false) && isBrandDomainLink(servicePolicy, parseUrl(secondHref), false)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A missing or non-array key gives an empty list. Otherwise each element is read with
     * getString, and any JSONException from that call propagates to the caller.
     */
    public static final List optStringList(String key, JSONObject jSONObject) throws JSONException {
        JSONArray optJSONArray = jSONObject.optJSONArray(key);
        if (optJSONArray == null) {
            return EmptyList.INSTANCE;
        }
        IntRange until = Conversions.until(0, optJSONArray.length());
        ArrayList arrayList = new ArrayList(CapacityCalculator.capacityFor(until));
        Iterator it = until.iterator();
        while (((IntIterator) it).hasNext()) {
            arrayList.add(optJSONArray.getString(((IntIterator) it).nextInt()));
        }
        return arrayList;
    }

    /**
     * Finds call or contact requests that sit near urgency words, then looks for a phone number
     * and a threat in the surrounding text. Subject and body are joined, so a request in the
     * subject can pair with a number in the body.
     */
    public static boolean requestsUrgentCall(String subject, String s) {
        Preconditions.checkNotNullParameter(s, "text");
        String normalizeText = normalizeText(subject + "\n" + s);
        // The negative lookaheads skip contact-info nouns and thanks phrases, so plain signatures
        // or thank-you lines do not start a match.
        MatchIterator iterator = new MatchIterator(StateMutex.find(new StateMutex("(?:(?:お?電話|ご?連絡)(?!先|番号|網|体制|方法|事項|窓口|(?:いただき|頂き)?(?:ありがとう|感謝))|call|contact).{0,24}(?:ください|下さい|願|必要|至急|すぐ)|(?:至急|緊急|直ちに|今すぐ|urgent|immediately|please).{0,24}(?:(?:お?電話|ご?連絡)(?!先|番号|網|体制|方法|事項|窓口|(?:いただき|頂き)?(?:ありがとう|感謝))|call|contact)", 0), normalizeText));
        while (iterator.hasNext()) {
            MatchResult matchResult = (MatchResult) iterator.next();
            // Look for a phone number near the call request
            String substring = normalizeText.substring(Math.max(0, matchResult.getRange().getFirst() - 180), Math.min(normalizeText.length(), matchResult.getRange().getLast() + 181));
            Preconditions.checkNotNullExpressionValue(substring, "substring(...)");
            boolean matchesPattern = matchesPattern(substring, "(?<![\\p{L}\\d])(?:\\+81[\\s().-]*[1-9][\\d\\s().-]{7,16}\\d|0\\d{1,4}[\\s().-]*\\d{1,4}[\\s().-]*\\d{3,4})(?!\\d)");
            // Unsubscribe phrases are removed from the window first, so their "stop" wording
            // cannot satisfy the suspension test.
            Pattern compile2 = Pattern.compile("配信(?:を)?停止|メール(?:の)?配信停止|登録解除|unsubscribe", Digest.flags(2));
            Preconditions.checkNotNullExpressionValue(compile2, "compile(...)");
            Matcher matcher = compile2.matcher(substring);
            Preconditions.checkNotNullExpressionValue(matcher, "matcher(...)");
            String replaceAll = matcher.replaceAll("");
            Preconditions.checkNotNullExpressionValue(replaceAll, "replaceAll(...)");
            // A phone number is required. After that, the window must threaten account or service
            // suspension, domain or contract expiry, or a full mailbox, or pair urgency words
            // directly with a call request.
            if (matchesPattern && (matchesPattern(replaceAll, "(?:アカウント|account|サービス|service|受信|利用|カード|口座).{0,18}(?:停止|制限|失効|suspend|expire)|(?:ドメイン|domain|有効期限|契約期限).{0,24}(?:期限|切れ|終了|失効|expire)|(?:メール.?ボックス|mailbox|ストレージ|storage|メール容量).{0,24}(?:満杯|いっぱい|一杯|不足|超過|上限|quota|full)") || matchesPattern(replaceAll, "(?:至急|緊急|直ちに|今すぐ|urgent|immediately).{0,30}(?:(?:お?電話|ご?連絡)(?!先|番号|網|体制|方法|事項|窓口|(?:いただき|頂き)?(?:ありがとう|感謝))|call|contact)|(?:(?:お?電話|ご?連絡)(?!先|番号|網|体制|方法|事項|窓口|(?:いただき|頂き)?(?:ありがとう|感謝))|call|contact).{0,24}(?:至急|緊急|直ちに|今すぐ)"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when one sentence of at most 320 chars has no negation phrase and combines an urgency
     * word, a login, password or money-transfer word, and a request word.
     */
    public static boolean requestsUrgentAction(String text) {
        Preconditions.checkNotNullParameter(text, "text");
        List splitSentences = splitSentences(text);
        if (splitSentences.isEmpty()) {
            return false;
        }
        for (String str : (List<String>) splitSentences) {
            if (str.length() <= 320 && !matchesPattern(str, "しないで|要求しません|求めません|返信しない|入力しない|do not|never share") && matchesPattern(str, "アカウント.{0,8}停止|至急|緊急|本日中") && matchesPattern(str, "ログイン|パスワード|振[込り]|送金") && matchesPattern(str, "ください|下さい|必要|願い|求め|実行|直ちに|今すぐ|please|required|must")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any exception, whether from URI syntax, bad percent-escapes or anything else, yields a Url
     * with empty host and scheme, no nested targets and no user-info. Callers then treat it as a
     * link to skip.
     */
    public static Url parseUrl(String value) {
        Object result;
        try {
            String trimmed = StringChecks.trim(value).toString();
            URI uri = new URI(trimmed);
            String rawQuery = uri.getRawQuery();
            if (rawQuery == null) {
                rawQuery = "";
            }
            // The query is capped at 8192 chars and only its first 40 parameters are read.
            String take = StringChecks.take(8192, rawQuery);
            Iterable iterable = CollectionUtils.take(StringChecks.split(take, new char[]{'&'}), 40);
            // Query parameters that carry a further http(s) target
            ArrayList arrayList = new ArrayList();
            Iterator it = iterable.iterator();
            while (it.hasNext()) {
                String str = (String) it.next();
                // Name and value are percent-decoded separately. A parameter without "=" gets an
                // empty value.
                String decode = URLDecoder.decode(StringChecks.substringBefore(str, '='), "UTF-8");
                String decode2 = URLDecoder.decode(StringChecks.substringAfter('=', str, ""), "UTF-8");
                if (!ListFactory.listOf("url", "u", "redirect", "redirect_url", "redirect_uri", "target", "dest", "destination", "continue").contains(decode) || decode2.length() > 4096 || !matchesPattern(decode2, "^https?://")) {
                    decode2 = null;
                }
                if (decode2 != null) {
                    arrayList.add(decode2);
                }
            }
            String host = uri.getHost();
            if (host == null) {
                host = "";
            }
            Locale locale = Locale.ROOT;
            String lowerCase = host.toLowerCase(locale);
            Preconditions.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
            // The host is lowercased and trailing dots are removed, so "Example.COM." compares
            // equal to "example.com".
            String trimTrailing = StringChecks.trimTrailing(lowerCase, '.');
            String scheme = uri.getScheme();
            if (scheme == null) {
                scheme = "";
            }
            String lowerCase2 = scheme.toLowerCase(locale);
            Preconditions.checkNotNullExpressionValue(lowerCase2, "toLowerCase(...)");
            result = new Url(trimTrailing, lowerCase2, arrayList, uri.getRawUserInfo() != null);
        } catch (Throwable th) {
            result = DebugLog.logFailure(th);
        }
        Url fallback = new Url("", "", EmptyList.INSTANCE, false);
        return (Url) (result instanceof kotlin.Result.Failure ? fallback : result);
    }
}
