package colorutils;

import java.util.regex.Pattern;

public abstract class ColorUtils {
    /** #RRGGBB or #AARRGGBB, the hex forms Color.parseColor reads. */
    private static final Pattern HEX_COLOR = Pattern.compile("#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})");

    public static boolean isValidHexColor(String hexColor) {
        return hexColor != null && HEX_COLOR.matcher(hexColor).matches();
    }
}
