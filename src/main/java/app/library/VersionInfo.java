/*
 * Reports the Kotlin runtime version as text, or null when Kotlin classes are absent.
 */
package app.library;

import kotlin.KotlinVersion;

public abstract class VersionInfo {

    public static String getVersionName() {
        try {
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }

}
