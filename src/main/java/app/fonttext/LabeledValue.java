package app.fonttext;

import java.io.Serializable;

/**
 * Label and value are package-visible, and nothing rejects null.
 */
public class LabeledValue implements Serializable {
    String label;
    String value;

    public LabeledValue(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    /** The name shown to the user (the label is the font's asset file). */
    public String getFontName() {
        return value;
    }

}
