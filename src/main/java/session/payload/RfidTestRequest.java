package session.payload;

import app.scanui.ProcessParams;
import app.scanui.ReaderStore;

import com.ralnevio.documentreader.api.internal.utils.e_2;

import docreader.result.DocumentReaderResults;

import org.json.JSONObject;

public class RfidTestRequest {

	/**
	 * Neither settings nor helper is null-checked, so a null argument throws NullPointerException.
	 */
	public static String buildRfidTestPayload(
			ProcessParams settings,
			ReaderStore helper,
			DocumentReaderResults documentReaderResults
	) {
		JSONObject request = new JSONObject();
		e_2.f(
				request,
				"processParam",
				settings.toRfidTestJson()
		);
		e_2.f(
				request,
				"RFIDTEST_OPTIONS",
				helper.getRfidTestOptions(
						documentReaderResults
				)
		);

		return request.toString();
	}
}
