package app.color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import java.util.Random;

public abstract class ColorShuffler extends app.util.CollectionUtils {

    /**
     * Durstenfeld Shuffle algorithm, shuffles the given array in place.
     *
     * @param colors color array
     * @return shuffled array of colors
     */
    @SuppressWarnings("all")
    public static @ColorInt int[] shuffleColors(@NonNull @ColorInt int[] colors) {
        if (colors.length <= 0) {
            return colors;
        }

        Random random = RandomProvider.getRandom();
        // Each i swaps with a random index in 0..i, giving every order an equal chance. Length 3
        // draws from 0..2, then 0..1.
        for (int i = colors.length - 1; i > 0; i--) {
            int index = random.nextInt(i + 1);
            int temp = colors[index];
            colors[index] = colors[i];
            colors[i] = temp;
        }

        return colors;
    }
}
