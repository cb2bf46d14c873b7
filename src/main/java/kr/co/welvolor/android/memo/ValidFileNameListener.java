package kr.co.welvolor.android.memo;

/**
 * Told why FileUtil.validFileName refused a memo name.
 */
public interface ValidFileNameListener {
    void onEmpty();

    void onExistFile();

    void onFirstDot();

    /**
     * resId is the string resource of this failure's message.
     */
    void onIsNotValid(int resId);
}
