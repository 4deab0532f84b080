/*
 * Hands out the calling thread's ThreadLocalRandom instance.
 */
package app.color;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public abstract class RandomProvider {
    public static Random  getRandom(){
        return ThreadLocalRandom.current();
    }
}
