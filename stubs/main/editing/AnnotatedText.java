// Stand-in for androidx.compose.ui.text.AnnotatedString: ctor(String) builds the real string; text -> getText().
package editing;

import androidx.compose.ui.text.AnnotatedString;

public final class AnnotatedText {
    public final String text;

    public AnnotatedText(String text) {
        this.text = new AnnotatedString(text, java.util.Collections.emptyList()).getText();
    }
}
