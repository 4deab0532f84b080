package app.throwable.compat

import app.throwable.ThrowableSuppressor

/**
 * Compatibility layer for suppressed exceptions.
 *
 * Especially relevant for Android environments with varying SDK levels.
 */
abstract class ThrowableSuppressorCompat : ThrowableSuppressor() {

    /**
     * Read by reflection so this also loads off Android, where the class is missing and sdkInt
     * ends up null.
     */
    private object SdkVersionHolder {
        val sdkInt: Int? = try {
            Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT")
                .get(null) as? Int
        } catch (e: Throwable) {
            null
        }?.takeIf { it > 0 }
    }

    /**
     * True when the SDK level is unknown or at least [sdk].
     */
    private fun isSdkAtLeast(sdk: Int) = SdkVersionHolder.sdkInt?.let { it >= sdk } ?: true

    /**
     * SDK 19 or higher, or an unknown level, calls addSuppressed directly; older levels take the
     * reflective path.
     */
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (isSdkAtLeast(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }
}
