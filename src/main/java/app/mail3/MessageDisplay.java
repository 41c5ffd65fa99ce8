package app.mail3;

import java.util.List;

/** How an account shows a message body: plain text or HTML. Stored by name(). */
public enum MessageDisplay {
    TEXT,
    HTML;

    public static final Companion Companion = new Companion();
    public static final List<MessageDisplay> ENTRIES = List.of(values());

    public static final class Companion {
    }
}
