/*
 * Resolves a colour resource id into a packed colour int through ContextCompat, which uses the
 * context's theme on newer platforms.
 */
package app.color;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import org.jetbrains.annotations.NotNull;

public abstract class ColorResolver {
    @ColorInt
    public static int getColor(@NotNull Context context,
                               @ColorRes int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }
}
