package messages;

/** R8 outline helper for exception messages. */
public final class MessageBuilders {
    private MessageBuilders() {
    }

    public static String appendClassName(Object value, StringBuilder builder, String suffix) {
        return builder.append(value.getClass().getName()).append(suffix).toString();
    }
}
