/*
 * Builds the RFID test request: the settings' RFID-test serialization goes under processParam, and
 * the options the helper derives from the given recognition results go under RFIDTEST_OPTIONS.
 */
package session.payload;

import app.scanui.ProcessParams;
import app.scanui.ReaderStore;

import com.ralnevio.documentreader.api.internal.utils.JsonUtils;

import docreader.result.DocumentReaderResults;

import org.json.JSONObject;

public class RfidTestRequest {

	public static String buildRfidTestPayload(
			ProcessParams settings,
			ReaderStore helper,
			DocumentReaderResults documentReaderResults
	) {
		JSONObject request = new JSONObject();
		JsonUtils.putJsonOrString(
				request,
				"processParam",
				settings.toRfidTestJson()
		);
		JsonUtils.putJsonOrString(
				request,
				"RFIDTEST_OPTIONS",
				helper.getRfidTestOptions(
						documentReaderResults
				)
		);

		return request.toString();
	}
}
