/*
 * Gson sets these two splash flags by field name, and an absent flag reads false.
 */
package ralnodor.stickersforwhatsapp.data.serverresponce;

/** Remote config "new_stickers_splash_ads_setting". */
public class SplashAdsSetting {
    public boolean splash_native;
    public boolean splash_intershtial;
}
