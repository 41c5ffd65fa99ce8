package app.mail3;

import jakarta.mail.FolderClosedException;
import jakarta.mail.MessagingException;
import jakarta.mail.Part;
import jakarta.mail.internet.ContentType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import collections.ListFactory;
import collections.MapCapacity;
import kotlin.Pair;
import io.GaloisField;
import app.mail.bridge.CoroutineScopeFactory;
import kotlin.ranges.IntRange;
import runtime.CarryMath;
import sequences.MatchSequence;
import sequences.StateFlow;
import support.DebugLog;
import kotlin.text.MatchResult;
import text.StateMutex;
import text.StringChecks;
import text.StringPredicates;
import text.TextCharsets;

/**
 * Picks the charset for a mail part's text. Every attempt decodes strictly, so a null from
 * decodeWith means the bytes are not valid in that charset, and the next candidate is tried.
 */
public abstract class CharsetDetector {
    /**
     * The keys are the only override values that decodePart accepts, and an empty override means
     * automatic detection. "ISO-2022-JP-REPAIR" is not a Java charset name; decodePart handles it
     * on its own path.
     */
    public static final LinkedHashMap<String, String> CHARSETS = MapCapacity.linkedMapOf(new Pair("", "自動判定"), new Pair("ISO-2022-JP", "日本語 JIS（ISO-2022-JP）"), new Pair("windows-31j", "日本語 Shift_JIS／Windows-31J"), new Pair("EUC-JP", "日本語 EUC-JP"), new Pair("UTF-8", "Unicode UTF-8"), new Pair("ISO-2022-JP-REPAIR", "JIS（切替記号の欠落を補修）"), new Pair("windows-1252", "西欧 Windows-1252"));

    /**
     * With automatic detection the order is: ISO-2022-JP escapes, then a UTF-16 byte order mark,
     * then a declared charset that is not ASCII-like, then UTF-8, then the declared charset, then
     * Shift_JIS or EUC-JP by score. If all of these fail, the bytes are shown as Latin-1.
     */
    public static final DecodedMailText decodePart(Part part, String override) throws FolderClosedException, IOException, MessagingException {
        Object charsetParameter;
        try {
            // An unparsable Content-Type counts as no declared charset instead of failing the
            // part.
            charsetParameter = new ContentType(part.getContentType()).getParameter("charset");
        } catch (Throwable e) {
            charsetParameter = DebugLog.createFailure(e);
        }
        String declaredCharset = (String) (charsetParameter instanceof kotlin.Result.Failure ? null : charsetParameter);
        InputStream inputStream = part.getInputStream();
        byte[] byteArray;
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            while (true) {
                int read = inputStream.read(buffer);
                if (read < 0) {
                    byteArray = byteArrayOutputStream.toByteArray();
                    break;
                }
                // The size is checked before writing, so the buffer never holds more than 2097152
                // bytes (2 MiB). A part of exactly 2 MiB is accepted.
                if (byteArrayOutputStream.size() + read > 2097152) {
                    throw new IllegalArgumentException("本文が大きすぎます（2MBまで）");
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
        } catch (Throwable e) {
            // Closes the stream while keeping the read failure as the exception that is thrown.
            GaloisField.closeFinally(inputStream, e);
            throw e;
        }
        inputStream.close();
        boolean isHtml = part.isMimeType("text/html");
        DecodedMailText result;
        if (override.length() > 0) {
            if (!CHARSETS.containsKey(override)) {
                throw new IllegalArgumentException("文字コードの選択を確認してください");
            }
            if (override.equals("ISO-2022-JP-REPAIR")) {
                for (byte b : byteArray) {
                    // The repair only handles 7-bit data, so any byte of 128 or more rejects the
                    // part before the ESC characters are restored.
                    if ((b & 255) >= 128) {
                        throw new IllegalArgumentException("この補修はJISの7bitメール用です。別の文字コードを選んでください");
                    }
                }
                String jisText = new String(byteArray, TextCharsets.ASCII);
                // Put the missing ESC back in front of every bare shift sequence
                Pattern pattern = Pattern.compile("(?<!\\u001B)(\\$[B@]|\\([BJ])");
                Matcher matcher = pattern.matcher(jisText);
                MatchResult match = CoroutineScopeFactory.findMatch(matcher, 0, jisText);
                if (match != null) {
                    int length = jisText.length();
                    StringBuilder sb = new StringBuilder(length);
                    int index = 0;
                    while (true) {
                        sb.append((CharSequence) jisText, index, match.getRange().getFirst());
                        sb.append("\u001b" + match.getValue());
                        index = match.getRange().getLast() + 1;
                        // Ranges are inclusive, so copying resumes at last + 1. The loop stops at
                        // the end of the text or after the last match.
                        if (index >= length || (match = match.next()) == null) {
                            break;
                        }
                    }
                    if (index < length) {
                        sb.append((CharSequence) jisText, index, length);
                    }
                    jisText = sb.toString();
                }
                // This ASCII round trip loses nothing, because every byte was checked to be below
                // 128.
                byte[] bytes = jisText.getBytes(TextCharsets.ASCII);
                String repaired = decodeWith("ISO-2022-JP", bytes);
                if (repaired == null) {
                    throw new IllegalStateException("JISとして補修できませんでした。別の文字コードを選んでください");
                }
                result = new DecodedMailText(repaired, "ISO-2022-JP（切替補修）");
            } else {
                String charsetName = normalizeCharsetName(override);
                String decoded = decodeWith(charsetName, byteArray);
                if (decoded == null) {
                    throw new IllegalStateException("選んだ文字コードでは正しく読めません。自動判定または別の文字コードを選んでください");
                }
                result = new DecodedMailText(decoded, charsetName);
            }
        } else {
            // Latin-1 maps each byte to exactly one char, so the raw escape bytes can be found
            // with a plain substring search.
            String latinText = new String(byteArray, TextCharsets.LATIN1);
            if (StringChecks.contains(latinText, "\u001b$B", false) || StringChecks.contains(latinText, "\u001b$@", false) || StringChecks.contains(latinText, "\u001b$(D", false)) {
                String jisText = decodeWith("ISO-2022-JP", byteArray);
                if (jisText != null) {
                    return resolveFallback(override, jisText, "ISO-2022-JP", isHtml);
                }
            }
            // Java's UTF-16 decoder reads the byte order from this mark.
            if (byteArray.length >= 2) {
                byte firstByte = byteArray[0];
                // UTF-16 byte order mark in either order
                if (firstByte == -1 && byteArray[1] == -2 || firstByte == -2 && byteArray[1] == -1) {
                    String utf16Text = decodeWith("UTF-16", byteArray);
                    if (utf16Text != null) {
                        return resolveFallback(override, utf16Text, "UTF-16", isHtml);
                    }
                }
            }
            String declaredName;
            if (declaredCharset != null) {
                declaredName = normalizeCharsetName(declaredCharset);
            } else {
                declaredName = null;
            }
            if (declaredName == null) {
                declaredName = "";
            }
            // UTF-8 is decoded here, but it is only used once a declared charset that is not
            // ASCII-like has failed.
            String utf8Text = decodeWith("UTF-8", byteArray);
            if (!StringChecks.isBlank(declaredName)) {
                // For these labels UTF-8 is tried first, and the label is tried only if UTF-8
                // fails.
                List asciiLike = ListFactory.listOf(new String[]{"us-ascii", "ascii", "iso-8859-1", "windows-1252"});
                String lowerCase = declaredName.toLowerCase(Locale.ROOT);
                if (!asciiLike.contains(lowerCase)) {
                    String declaredText = decodeWith(declaredName, byteArray);
                    if (declaredText != null) {
                        return resolveFallback(override, declaredText, declaredName, isHtml);
                    }
                }
            }
            if (utf8Text != null) {
                result = resolveFallback(override, utf8Text, "UTF-8", isHtml);
            } else {
                if (!StringChecks.isBlank(declaredName)) {
                    String declaredText = decodeWith(declaredName, byteArray);
                    if (declaredText != null) {
                        return resolveFallback(override, declaredText, declaredName, isHtml);
                    }
                }
                // Candidates are scored in this order, so a tie keeps windows-31j.
                List candidates = ListFactory.listOf(new String[]{"windows-31j", "EUC-JP"});
                ArrayList arrayList = new ArrayList();
                for (String candidateName : (Iterable<String>) candidates) {
                    String candidateText = decodeWith(candidateName, byteArray);
                    DecodedMailText decodedMailText = candidateText != null ? new DecodedMailText(candidateText, candidateName) : null;
                    if (decodedMailText != null) {
                        arrayList.add(decodedMailText);
                    }
                }
                // Keep the first candidate with the highest Japanese score
                DecodedMailText best = null;
                Iterator iterator = arrayList.iterator();
                if (iterator.hasNext()) {
                    best = (DecodedMailText) iterator.next();
                    if (iterator.hasNext()) {
                        int bestScore = scoreJapanese(best.text);
                        do {
                            DecodedMailText next = (DecodedMailText) iterator.next();
                            int score = scoreJapanese(next.text);
                            // The strict comparison keeps the earlier candidate when the scores
                            // are equal.
                            if (bestScore < score) {
                                best = next;
                                bestScore = score;
                            }
                        } while (iterator.hasNext());
                    }
                }
                result = best;
                if (result == null) {
                    // ISO-8859-1 decodes any byte sequence, so there is always a result, and the
                    // label asks the user to choose a charset.
                    result = new DecodedMailText(new String(byteArray, TextCharsets.LATIN1), "ISO-8859-1（判定できません・文字コードを選択してください）");
                }
            }
        }
        return result;
    }

    /**
     * The HTML repair of stripped JIS escapes runs only in automatic mode. The label changes only
     * when the repair succeeds.
     */
    public static final DecodedMailText resolveFallback(String override, String text, String charset, boolean isHtml) {
        if (isHtml && override.length() == 0) {
            String repaired = repairEmbeddedJis(text);
            return repaired != null ? new DecodedMailText(repaired, "ISO-2022-JP（HTML切替補修）") : new DecodedMailText(text, charset);
        }
        return new DecodedMailText(text, charset);
    }

    public static final LinkedHashMap getCharsets() {
        return CHARSETS;
    }

    /**
     * Scores only the first 20000 chars. Each kana (U+3040–U+30FF) adds 4 and each CJK ideograph
     * (U+4E00–U+9FFF) adds 2. Each halfwidth katakana (U+FF61–U+FF9F) subtracts 1, U+FFFD
     * subtracts 30, and a control char other than CR, LF or TAB subtracts 10. For example "あい"
     * scores 8, and "漢" followed by U+FFFD scores 2 − 30 = −28.
     */
    public static final int scoreJapanese(String text) {
        String sample = StringChecks.limitLength(20000, text);
        int score = 0;
        for (int i = 0; i < sample.length(); i++) {
            char ch = sample.charAt(i);
            int weight = 4;
            if (12352 <= ch && ch < 12544) {
                score += weight;
            } else {
                if (19968 <= ch && ch < 40960) {
                    weight = 2;
                } else {
                    if (65377 <= ch && ch < 65440) {
                        weight = -1;
                    } else if (ch == 65533) {
                        weight = -30;
                    } else if (Character.isISOControl(ch) && !StringChecks.containsChar("\r\n\t", ch)) {
                        weight = -10;
                    } else {
                        weight = 0;
                    }
                }
                score += weight;
            }
        }
        return score;
    }

    /**
     * Matching is case-insensitive and treats '_' as '-', so "Shift_JIS" becomes "windows-31j". An
     * unknown name comes back trimmed with its case kept.
     */
    public static final String normalizeCharsetName(String charset) {
        String lowerCase = StringChecks.trim(charset).toString().toLowerCase(Locale.ROOT);
        switch (StringPredicates.replaceChar(lowerCase, '_', '-')) {
            case "cp932":
            case "ms932":
            case "windows-31j":
            case "x-sjis":
            case "sjis":
            case "shift-jis":
                return "windows-31j";
            case "eucjp":
            case "euc-jp":
            case "x-euc-jp":
                return "EUC-JP";
            case "iso-2022-jp":
            case "iso2022jp":
            case "jis":
                return "ISO-2022-JP";
            case "utf-8":
            case "utf8":
                return "UTF-8";
            default:
                return StringChecks.trim(charset).toString();
        }
    }

    /**
     * Only mails with bodyDecodeVersion below 3, HTML present and no charset override are changed;
     * all others are returned unchanged. htmlCharset is relabelled only when the HTML itself was
     * repaired.
     */
    public static final MailItem repairHtmlMessage(MailItem mailItem) {
        boolean htmlRepaired;
        String body = mailItem.body;
        String html = mailItem.html;
        if (mailItem.bodyDecodeVersion < 3 && mailItem.hasHtml && mailItem.charsetOverride.length() <= 0) {
            String repairedHtml = repairEmbeddedJis(html);
            String newHtml = repairedHtml == null ? html : repairedHtml;
            String repairedBody = repairEmbeddedJis(body);
            String newBody = repairedBody == null ? body : repairedBody;
            if (repairedHtml != null) {
                htmlRepaired = true;
            } else {
                htmlRepaired = false;
            }
            return MailItem.copy(mailItem, null, null, null, 0L, false, newBody, false, null, false, null, 3, null, null, false, newHtml, false, null, 0, null, 0L, null, false, htmlRepaired ? "ISO-2022-JP（HTML切替補修）" : mailItem.htmlCharset, 0, 0L, null, false, 2138570239, 15);
        }
        return mailItem;
    }

    /**
     * REPORT makes malformed or unmappable input throw. Any failure, including an unknown charset
     * name, gives null. A leading BOM is stripped from the result.
     */
    public static final String decodeWith(String charset, byte[] bytes) {
        Object decoded;
        try {
            Charset charsetForName = Charset.forName(normalizeCharsetName(charset));
            CharsetDecoder decoder = charsetForName.newDecoder();
            CodingErrorAction codingErrorAction = CodingErrorAction.REPORT;
            String string = decoder.onMalformedInput(codingErrorAction).onUnmappableCharacter(codingErrorAction).decode(ByteBuffer.wrap(bytes)).toString();
            decoded = StringChecks.removePrefix(string, "\ufeff");
        } catch (Throwable th) {
            decoded = DebugLog.createFailure(th);
        }
        if (decoded instanceof kotlin.Result.Failure) {
            return null;
        }
        return (String) decoded;
    }

    /**
     * Finds "$B…(B" runs whose ESC is missing or written as the entity &#27; or &#x1b;, and
     * decodes each run as JIS. It returns null unless at least 2 runs decode, with at least 2 kana
     * and at least 4 Japanese chars in total.
     */
    public static final String repairEmbeddedJis(String text) {
        StateMutex regex = new StateMutex("(?:\\u001B|&#(?:0*27|[xX]0*1[bB]);)?\\$[B@]([\\x20-\\x7e\\r\\n\\t]*?)(?:\\u001B|&#(?:0*27|[xX]0*1[bB]);)?\\([BJ]");
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        MatchSequence matches = StateMutex.findAll(regex, text);
        StateFlow matchIterator = new StateFlow(matches);
        int lastOpen = -1;
        int lastClose = -1;
        int kanaTotal = 0;
        int japaneseTotal = 0;
        int scanned = 0;
        while (matchIterator.hasNext()) {
            MatchResult match = (MatchResult) matchIterator.next();
            // Track the last '<' and '>' before the match to skip matches inside tags
            while (scanned < match.getRange().getFirst()) {
                char ch = text.charAt(scanned);
                if (ch == '<') {
                    lastOpen = scanned;
                } else if (ch == '>') {
                    lastClose = scanned;
                }
                scanned++;
            }
            // The match lies inside a tag when the last '<' comes after the last '>'.
            if (lastOpen > lastClose) {
                continue;
            } else {
                String inner = (String) ((List) match.getGroupValues()).get(1);
                if (inner.length() != 0) {
                    Pattern pattern = Pattern.compile("<\\s*/?\\s*[A-Za-z][^>]*>");
                    // A run that contains a tag would cross markup, so it is left as it is.
                    if (pattern.matcher(inner).find()) {
                        continue;
                    } else {
                        byte[] bytes = CarryMath.concat("\u001b$B", inner, "\u001b(B").getBytes(TextCharsets.ASCII);
                        String decoded = decodeWith("ISO-2022-JP", bytes);
                        if (decoded != null) {
                            int japaneseCount = 0;
                            for (int i = 0; i < decoded.length(); i++) {
                                char ch = decoded.charAt(i);
                                if ((12352 <= ch && ch < 12544) || (19968 <= ch && ch < 40960)) {
                                    japaneseCount++;
                                }
                            }
                            if (japaneseCount != 0) {
                                linkedHashMap.put(match.getRange(), decoded);
                                int kanaCount = 0;
                                for (int i = 0; i < decoded.length(); i++) {
                                    char ch = decoded.charAt(i);
                                    if (12352 <= ch && ch < 12544) {
                                        kanaCount++;
                                    }
                                }
                                kanaTotal += kanaCount;
                                japaneseTotal += japaneseCount;
                                // Scanning jumps past an accepted run, so JIS bytes that happen to
                                // be '<' or '>' are not taken as markup.
                                scanned = match.getRange().getLast() + 1;
                            }
                        }
                    }
                }
            }
        }
        // These thresholds keep a few accidental "$B…(B" strings from being rewritten.
        if (linkedHashMap.size() < 2) {
            return null;
        }
        if (kanaTotal < 2) {
            return null;
        }
        if (japaneseTotal < 4) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        Iterator it = linkedHashMap.entrySet().iterator();
        int position = 0;
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            IntRange range = (IntRange) entry.getKey();
            String replacement = (String) entry.getValue();
            // Entries are in match order, so the positions only ascend, and range.last is
            // inclusive.
            sb.append(text, position, range.getFirst());
            sb.append(replacement);
            position = range.getLast() + 1;
        }
        return sb.append(text, position, text.length()).toString();
    }
}
