package app.color;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import com.ixdarex.android.demo.search.R;

public class RandomColorPicker {

    private static final int[] PALETTE = {
            R.color.b,
            R.color.c,
            R.color.e,
            R.color.a,
            R.color.d
    };


    /**
     * Shares and permutes the static PALETTE array.
     */
    private static final RandomColorPicker DEFAULT = new RandomColorPicker(PALETTE);

    private final int colorCount;

    private final int[] colors;

    private int[] shuffledColors;

    /**
     * The array is shuffled in place, so the caller's array order changes. An empty array throws.
     */
    public RandomColorPicker(@NonNull @ColorRes int[] colors) {
        this.colorCount = colors.length;
        if (this.colorCount <= 0) {
            throw new IllegalArgumentException(
                    "length of input color resource ids " +
                            "cannot be less than 1");
        }

        this.colors = colors;
        shuffle();
    }

    /**
     * Gets a color from the palette of the default implementation
     * @param seed seed for color selection
     *
     * @return color chosen from the shuffled palette
     */
    @ColorInt
    public static int colorForIndex(int seed) {
        return DEFAULT.colorAt(seed);
    }

    /**
     * Picks color from a known color palette
     * according to a given seed
     *
     * @param seed seed to produce color
     * @return a  color int value
     */
    @ColorInt
    public int colorAt(int seed) {
        // Negative seeds are wrapped by modulo, then folded to their absolute value: seed -7 with
        // five colors gives index 2.
        int index = seed;
        if (index < 0) {
            index = Math.abs(index % colorCount);
        }

        index = index % colorCount;
        return shuffledColors[index];
    }

    /**
     * Shuffles the internal colors array
     */
    @SuppressWarnings("all")
    public void shuffle() {
        // Reshuffling changes which entry each seed maps to.
        this.shuffledColors = ColorShuffler.shuffleColors(this.colors);
    }
}
