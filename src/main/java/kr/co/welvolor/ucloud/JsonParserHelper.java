/*
 * Runs a response parser over a JSON object and turns any JSONException into a UCloudException
 * coded "9005", keeping the cause.
 */
package kr.co.welvolor.ucloud;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserHelper {
	interface Parser<E> {
		E parse(JSONObject json) throws JSONException;
	}

	public static <T> T parse(Parser<T> parser, JSONObject json) throws UCloudException {
		try {
			return parser.parse(json);
		} catch (JSONException e) {
			// 9005: JSON 파싱 오류
			throw new UCloudException("9005", e);
		}
	}
}
