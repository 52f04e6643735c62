/*
 * Fetches maintenance messages and minimum-version data over the REST API, using URLs injected at
 * construction and running each call synchronously with execute(). Any status other than 200 is
 * turned into an ErrorBundle whose code is derived from the HTTP status. For maintenance messages,
 * exceptions from the call itself are wrapped with code -10000. Each "attributes" object in the
 * "data" array is mapped to a MaintenanceMessage.
 */
package app.iam.data

import ch.ti8m.vascowrapper.exception.ErrorBundle
import com.lorvito.data.rest.LgtRestApi
import com.lorvito.domain.entity.MaintenanceMessage
import com.lorvito.domain.repository.SystemStateRepository
import org.json.JSONObject
import retrofit2.HttpException

class SystemStateRepositoryImpl(
    private val lgtRestApi: LgtRestApi,
    private val maintenanceMessageUrl: String,
    private val versionCheckUrl: String
) : SystemStateRepository {

    /**
     * Returns an empty list when the body is null or has no "data" array. Entries without
     * "attributes" are skipped, so a three-entry array whose second entry lacks attributes yields
     * two messages.
     */
    override suspend fun getMaintenanceMessages(): List<MaintenanceMessage> {
        val response = try {
            lgtRestApi.getMaintenanceMessages(maintenanceMessageUrl).execute()
        } catch (e: Exception) {
            throw ErrorBundle(e, -10000)
        }
        // Only exactly 200 passes, so a 204 also raises an error and falls to the else branch with
        // code -10000.
        if (response.code() != 200) throw HttpException(response).toErrorBundle()

        val json = response.body()?.toString() ?: return emptyList()
        val root = JSONObject(json)
        val data = root.optJSONArray("data") ?: return emptyList()

        val messages = mutableListOf<MaintenanceMessage>()
        for (i in 0 until data.length()) {
            val attributes = data.getJSONObject(i).optJSONObject("attributes") ?: continue
            // Missing string attributes become null and a missing systemAvailable becomes false.
            messages.add(
                MaintenanceMessage(
                    language = attributes.optString("language", null),
                    location = attributes.optString("location", null),
                    text = attributes.optString("text", null),
                    systemAvailable = attributes.optBoolean("systemAvailable", false),
                    validFrom = attributes.optString("validFrom", null),
                    validTo = attributes.optString("validTo", null)
                )
            )
        }
        return messages
    }

    /**
     * Unlike getMaintenanceMessages, exceptions thrown by execute() propagate unwrapped, and the
     * JSONObject constructor throws if the body text is not a JSON object.
     */
    override suspend fun getMinMobileVersion(): JSONObject {
        val response = lgtRestApi.getMinSDKVersion(versionCheckUrl).execute()
        if (response.code() != 200) throw HttpException(response).toErrorBundle()

        val body = response.body().toString()
        return JSONObject(body)
    }

    // Maps the HTTP status code to the error code carried by the ErrorBundle.
    private fun HttpException.toErrorBundle(): ErrorBundle {
        // For example, 401 gives -201, 500 gives -12000, and 503 or any unlisted status gives
        // -10000.
        val errorCode = when (code()) {
            400, 401, 403 -> -201
            500 -> -12000
            else -> -10000
        }
        return ErrorBundle(this, errorCode)
    }
}
