package kr.co.welvolor.android.memo;

/**
 * Told how a SaveControl.save ended.
 */
public interface SaveCompleteListener {
    /**
     * Gets the values that were saved; pwd is null for a plain new memo.
     */
    void onComplete(String content, String fileName, String pwd, boolean isSecure);

    /**
     * errResId is the string resource of the failure message.
     */
    void onFail(int errResId);

    void onNotExistSdCard();
}
