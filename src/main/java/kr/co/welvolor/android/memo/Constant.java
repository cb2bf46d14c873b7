/*
 * Shared constants: the extensions for plain (txt) and secure (stxt) memos, intent-extra and
 * saved-state keys, the MIME types used for sharing, a pattern of characters not allowed in file
 * names, and the protocol version.
 */
package kr.co.welvolor.android.memo;

public interface Constant {
    String ENCODING = "UTF-8";
    String EMPTY_STRING = "";
    String SAVE_PATH = "secure_memo";
    String LINE_FEED = "\n";

    /**
     * Matches any single one of * < > ? / : | " or backslash.
     */
    String SPECIAL_CHAR_FILE_NAME_REG_EX = "[\\*\\<\\>\\?\\/\\:\\|\"\\\\]";

    String EXTENSION_GENERAL = "txt";
    String EXTENSION_SECRET = "stxt";

    String KEY_CONTENT = "content";
    String KEY_FILE_NAME = "fileName";
    String KEY_IS_NEW = "isNew";
    String KEY_IS_SECURE = "isSecure";
    String KEY_NOTEPAD = "notepad";
    String KEY_PWD = "pwd";

    String KEY_SPINNER_ORDER = "spnOrder";
    String KEY_SPINNER_ORDER_BY = "spnOrderBy";
    String KEY_SCROLL_X = "scroll_x";
    String KEY_SCROLL_Y = "scroll_y";
    String KEY_SEARCH_WORD = "searchWord";

    String DOT_STRING = ".";
    String SPACE = " ";

    String TXT_MIME_TYPE = "text/plain";
    String SECURE_MEMO_MIME_TYPE = "application/secure-memo";

    int PROTOCOL_VERSION = 2;
    /**
     * The latest protocol version is the same as the current one.
     */
    int LATEST_PROTOCOL_VERSION = PROTOCOL_VERSION;
}
