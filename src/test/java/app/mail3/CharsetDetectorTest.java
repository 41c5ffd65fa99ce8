package app.mail3;

import static app.mail3.CharsetDetector.*;
import static java.nio.charset.StandardCharsets.US_ASCII;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import jakarta.mail.internet.InternetHeaders;
import jakarta.mail.internet.MimeBodyPart;
import java.util.Arrays;
import org.junit.Test;

public class CharsetDetectorTest {
    // "こん" and "日本" in JIS with every ESC stripped
    private static final String RUNS = "<p>$B$3$s(B</p><p>$BF|K\\(B</p>";
    private static final String REPAIRED = "<p>こん</p><p>日本</p>";
    private static final String FIX = "ISO-2022-JP-REPAIR";

    private static DecodedMailText decode(String type, byte[] body, String override) throws Exception {
        InternetHeaders headers = new InternetHeaders();
        headers.setHeader("Content-Type", type);
        return decodePart(new MimeBodyPart(headers, body), override);
    }

    private static void check(String text, String charset, String type, byte[] body, String override) throws Exception {
        DecodedMailText decoded = decode(type, body, override);
        assertEquals(charset, decoded.charset);
        assertEquals(text, decoded.text);
    }

    private static void fails(Class<? extends Throwable> type, String message, byte[] body, String override) {
        assertEquals(message, assertThrows(type, () -> decode("text/plain", body, override)).getMessage());
    }

    @Test
    public void namesScoresAndStrictDecoding() throws Exception {
        assertEquals("windows-31j", normalizeCharsetName(" Shift_JIS "));
        assertEquals("EUC-JP", normalizeCharsetName("X-EUC-JP"));
        assertEquals("Big5", normalizeCharsetName(" Big5 "));
        assertEquals(8, scoreJapanese("あい"));
        assertEquals(-28, scoreJapanese("漢\uFFFD"));
        assertEquals(-11, scoreJapanese("ｱ\u0001\r\n\t"));
        assertEquals(0, scoreJapanese("a".repeat(20000) + "あ"));
        assertEquals("abc", decodeWith("UTF-8", "\uFEFFabc".getBytes(UTF_8)));
        assertNull(decodeWith("no-such-charset", new byte[] {'a'}));
    }

    @Test
    public void automaticDetectionFollowsItsOrder() throws Exception {
        byte[] euc = "こんにちは".getBytes("EUC-JP");
        check("こんにちは", "ISO-2022-JP", "text/plain; charset=us-ascii", "こんにちは".getBytes("ISO-2022-JP"), "");
        check("あ", "UTF-16", "text/plain", new byte[] {(byte) 0xFE, (byte) 0xFF, 0x30, 0x42}, "");
        // A declared charset that is not ASCII-like comes before UTF-8; an ASCII-like one after it.
        check("hello", "windows-31j", "text/plain; charset=Shift_JIS", "hello".getBytes(US_ASCII), "");
        check("é", "UTF-8", "text/plain; charset=iso-8859-1", "é".getBytes(UTF_8), "");
        check("é", "iso-8859-1", "text/plain; charset=iso-8859-1", new byte[] {(byte) 0xE9}, "");
        // EUC-JP kana outscore the halfwidth katakana that the same bytes give in Shift_JIS.
        check("こんにちは", "EUC-JP", "text/plain", euc, "");
        // An unparsable Content-Type declares nothing.
        check("こんにちは", "EUC-JP", "text/plain; charset=Shift_JIS; broken", euc, "");
        check("\u0081 ", "ISO-8859-1（判定できません・文字コードを選択してください）", "text/plain", new byte[] {(byte) 0x81, 0x20}, "");
    }

    @Test
    public void overridesTheJisRepairAndTheSizeLimit() throws Exception {
        fails(IllegalArgumentException.class, "文字コードの選択を確認してください", new byte[] {'a'}, "Big5");
        fails(IllegalStateException.class, "選んだ文字コードでは正しく読めません。自動判定または別の文字コードを選んでください", new byte[] {(byte) 0xC3}, "UTF-8");
        check("\uFF64\uFF73", "windows-31j", "text/plain; charset=EUC-JP", "こ".getBytes("EUC-JP"), "windows-31j");
        // Missing ESCs are put back; one already present is not doubled.
        check("Hi こん! 日本", "ISO-2022-JP（切替補修）", "text/plain", "Hi \u001b$B$3$s(B! $BF|K\\(B".getBytes(US_ASCII), FIX);
        fails(IllegalArgumentException.class, "この補修はJISの7bitメール用です。別の文字コードを選んでください", new byte[] {'$', 'B', (byte) 0xA4}, FIX);
        fails(IllegalStateException.class, "JISとして補修できませんでした。別の文字コードを選んでください", "$B~~(B".getBytes(US_ASCII), FIX);
        byte[] limit = new byte[2097152];
        Arrays.fill(limit, (byte) 'a');
        assertEquals(2097152, decode("text/plain", limit, "").text.length());
        fails(IllegalArgumentException.class, "本文が大きすぎます（2MBまで）", Arrays.copyOf(limit, 2097153), "");
    }

    @Test
    public void strippedJisInHtmlIsRepairedOnlyInAutomaticMode() throws Exception {
        byte[] bytes = RUNS.getBytes(UTF_8);
        check(REPAIRED, "ISO-2022-JP（HTML切替補修）", "text/html; charset=utf-8", bytes, "");
        check(RUNS, "UTF-8", "text/html; charset=utf-8", bytes, "UTF-8");
        check(RUNS, "UTF-8", "text/plain; charset=utf-8", bytes, "");
        assertNull(repairEmbeddedJis("<p>$B$3$s(B</p>"));
        assertNull(repairEmbeddedJis("$BF|(B $BK\\(B"));
        assertNull(repairEmbeddedJis("$B$3(B $B$s(B"));
        assertEquals("こん x 日本", repairEmbeddedJis("&#27;$B$3$s&#x1b;(B x &#027;$BF|K\\\u001b(B"));
        assertEquals("<a title=\"$B$3$s(B\">こん 日本</a>", repairEmbeddedJis("<a title=\"$B$3$s(B\">$B$3$s(B $BF|K\\(B</a>"));
    }

    @Test
    public void storedHtmlMailIsRepairedOnceBelowVersionThree() {
        ItemBuilder b = new ItemBuilder();
        b.bodyDecodeVersion = 2;
        b.hasHtml = true;
        b.body = b.html = RUNS;
        b.htmlCharset = "UTF-8";
        MailItem fixed = repairHtmlMessage(b.build());
        assertEquals(REPAIRED + REPAIRED + 3 + "ISO-2022-JP（HTML切替補修）", fixed.html + fixed.body + fixed.bodyDecodeVersion + fixed.htmlCharset);
        b.html = "<p>plain</p>";
        MailItem bodyOnly = repairHtmlMessage(b.build());
        assertEquals(REPAIRED + "<p>plain</p>" + 3 + "UTF-8", bodyOnly.body + bodyOnly.html + bodyOnly.bodyDecodeVersion + bodyOnly.htmlCharset);
        b.bodyDecodeVersion = 3;
        MailItem current = b.build();
        assertSame(current, repairHtmlMessage(current));
        b.bodyDecodeVersion = 2;
        b.charsetOverride = "EUC-JP";
        MailItem chosen = b.build();
        assertSame(chosen, repairHtmlMessage(chosen));
    }
}
