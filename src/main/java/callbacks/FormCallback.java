package callbacks;

/** Continues the caller's action once its interstitial is closed or could not be shown. */
public interface FormCallback {
    void onDone();
}
