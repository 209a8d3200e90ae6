package calypso.Utilities;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text document that takes no more than a set number of characters.
 * (Minimal version of issue 5's class: the no-argument form.)
 */
public class LimitedDocument extends PlainDocument {
    protected int limit = 32;

    public LimitedDocument() {
    }

    public void insertString(int offset, String text, AttributeSet attributes)
            throws BadLocationException {
        if (text != null && getLength() + text.length() <= limit) {
            super.insertString(offset, text, attributes);
        }
    }
}
