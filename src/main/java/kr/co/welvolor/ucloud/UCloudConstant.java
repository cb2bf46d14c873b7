package kr.co.welvolor.ucloud;

/**
 * Parameter names and JSON keys must match the server's spelling exactly. "mediaType" is
 * camelCase, unlike the others, and the FILE_NAME and FILE_ID constants share their strings with
 * the request parameters. The folder and file arrays use capitalized keys, "Folders" and "Files".
 */
public class UCloudConstant {
	/**
	 * 파라미터 명 - Api 인증시 사용하는 토큰
	 */
	public static final String PARAM_NAME_API_TOKEN = "api_token";
	/**
	 * 파라미터 명 - 폴더 아이디
	 */
	public static final String PARAM_NAME_FOLDER_ID = "folder_id";
	/**
	 * 파라미터 명 - 파일명
	 */
	public static final String PARAM_NAME_FILE_NAME = "file_name";
	/**
	 * 파라미터 명 - MediaType
	 */
	public static final String PARAM_NAME_MEDIATYPE = "mediaType";
	/**
	 * 파라미터 명 - 파일 아이디
	 */
	public static final String PARAM_NAME_FILE_ID = "file_id";
	/**
	 * 파라미터 명 - 파일 토큰
	 */
	public static final String PARAM_NAME_FILE_TOKEN = "file_token";
	/**
	 * 파라미터 명 - File MODE (UP/DOWN)
	 */
	public static final String PARAM_NAME_TRANSFER_MODE = "transfer_mode";
	/**
	 * 파라미터 값 - UCloud 폴더 명
	 */
	public static final String VALUE_SECURE_MEMO = "SecureMemo";
	/**
	 * JSON K/V 처리시 응답코드 키
	 */
	public static final String KEY_RESULT_CODE = "result_code";
	/**
	 * JSON K/V 처리시 응답 메시지 키
	 */
	public static final String KEY_RESULT_MSG = "result_msg";
	/**
	 * JSON K/V 처리시 폴더 키
	 */
	public static final String KEY_FOLDERS = "Folders";
	/**
	 * JSON K/V 처리시 폴더명 키
	 */
	public static final String KEY_FOLDER_NAME = "folder_name";
	/**
	 * JSON K/V 처리시 폴더ID 키
	 */
	public static final String KEY_FOLDER_ID = "folder_id";
	/**
	 * JSON K/V 처리시 파일 키
	 */
	public static final String KEY_FILES = "Files";
	/**
	 * JSON K/V 처리시 파일 명 키
	 */
	public static final String KEY_FILE_NAME = "file_name";
	/**
	 * JSON K/V 처리시 파일 ID 키
	 */
	public static final String KEY_FILE_ID = "file_id";
	/**
	 * JSON K/V 처리시 redirect url 키
	 */
	public static final String KEY_REDIRECT_URL = "redirect_url";
	/**
	 * JSON K/V 처리시 파일  토큰 키
	 */
	public static final String KEY_FILE_TOKEN = "file_token";
}
