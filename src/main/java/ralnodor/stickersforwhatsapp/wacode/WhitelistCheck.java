/*
 * Asks each app in PACKAGES, through its sticker whitelist content provider, whether a pack with
 * the given identifier from this app's provider authority is already added. isWhitelisted walks
 * PACKAGES in order, skips an app that is missing or disabled, and returns true at the first app
 * whose provider answers 1. isWhitelistedIn builds the query URI from that app's package name,
 * this app's authority and the identifier. No state is kept between calls.
 */
package ralnodor.stickersforwhatsapp.wacode;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * Asks WhatsApp (and WhatsApp Business) whether a pack of this app is already added, through
 * their whitelist provider. False when neither app is installed or answers.
 */
public class WhitelistCheck {
    private static final String[] PACKAGES = {"com.whatsapp", "com.whatsapp.w4b"};

    public static boolean isWhitelisted(Context context, String identifier) {
        PackageManager packageManager = context.getPackageManager();
        for (String whatsapp : PACKAGES) {
            // The installed check runs first, so an app that is absent or disabled is never
            // queried.
            if (isPackageInstalled(whatsapp, packageManager)
                    && isWhitelistedIn(context, whatsapp, identifier)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isWhitelistedIn(Context context, String whatsapp, String identifier) {
        Uri uri = new Uri.Builder().scheme("content")
                .authority(whatsapp + ".provider.sticker_whitelist_check")
                .appendPath("is_whitelisted")
                .appendQueryParameter("authority", StickerContentProvider.AUTHORITY)
                .appendQueryParameter("identifier", identifier)
                .build();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            // No cursor, no row, or a result other than 1 each mean "not added"; a missing result
            // column throws and is caught below.
            return cursor != null && cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            // An app that is installed but disabled counts as not installed.
            return packageManager.getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
