/*
 * Receives JSON strings from a WebView's JavaScript through @JavascriptInterface methods, decodes
 * them with Gson and passes the results to BiometricLoginViewModel.
 */
package app.webbridge

import android.webkit.JavascriptInterface
import com.google.gson.Gson as JsonCodec
import app.login.biometric2.BiometricLoginViewModel
import com.lorvito.domain.entity.iam7.response.JWT
import com.lorvito.domain.entity.iam7.response.PrivateKeyResponse

class WebKeyBridge(private val viewModel: BiometricLoginViewModel) {

    private val json = JsonCodec()

    //region JSBridge
    @JavascriptInterface
    fun generateJWT(value: String) {
        val wspJwtResponse = json.fromJson(value, JWT::class.java)
        // Carriage returns and line feeds are stripped before the token reaches the view model.
        val jwtToken = wspJwtResponse.jwt.replace("\r", "").replace("\n", "")
        // JavaScript interface calls arrive on a WebView background thread, not the main thread.
        viewModel.loginWithJwt(jwtToken)
    }

    @JavascriptInterface
    fun generatePrivateKey(value: String) {
        val privateKeyResponse = json.fromJson(value, PrivateKeyResponse::class.java)
        viewModel.onPrivateKeyReceived(privateKeyResponse)
    }
    //endregion

}
