package app.iam.data

import app.di.ApiUrlHolderProvider
import app.di.ContextEntityProvider
import app.di.ContextStringProvider
import app.di.Iam7RepositoryProvider
import app.di.Iam7RestApiProvider
import app.di.RetrofitProvider
import app.di.StringKeyedProvider
import com.cyvevex.digipass.sdk.DigipassSDK
import com.google.gson.Gson
import com.lorvito.domain.entity.iam7.IamErrorBundle
import com.lorvito.domain.entity.iam7.IamErrorStatusCodes
import com.lorvito.domain.entity.iam7.request.DeviceTokenAttributes
import com.lorvito.domain.entity.iam7.request.DeviceTokenData
import com.lorvito.domain.entity.iam7.request.RequestCheckActivationChallenge
import com.lorvito.domain.entity.iam7.request.RequestCheckActivationCode
import com.lorvito.domain.entity.iam7.request.RequestCheckCredentials
import com.lorvito.domain.entity.iam7.request.RequestCheckDeviceChallenge
import com.lorvito.domain.entity.iam7.request.RequestCheckLoginChallenge
import com.lorvito.domain.entity.iam7.request.RequestCheckPassword
import com.lorvito.domain.entity.iam7.request.RequestCheckUsername
import com.lorvito.domain.entity.iam7.request.RequestMandatoryPasswordChange
import com.lorvito.domain.entity.iam7.request.RequestRegisterDeviceToken
import com.lorvito.domain.entity.iam7.response.AttributesCronto
import com.lorvito.domain.entity.iam7.response.DeviceChallengeAttributes
import com.lorvito.domain.entity.iam7.response.PublicKey
import com.lorvito.domain.repository.Iam7Repository
import config.AppConfig
import host.iam.IamServer
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.Signature
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import java.util.Base64
import kotlinx.coroutines.runBlocking
import net.garvevia.CookieConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import user.validation.countryCodeOf

@RunWith(RobolectricTestRunner::class)
class Iam7RepositoryImplTest {

    private val server = IamServer()
    private lateinit var repository: Iam7Repository
    private lateinit var baseUrl: String
    private val keys: KeyPair = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()

    @Before
    fun setUp() {
        AppConfig.apiUrl = server.start()
        CookieConfig.clearCookies()
        val client = StringKeyedProvider.provide(ContextStringProvider.provide(RuntimeEnvironment.getApplication()))
        repository = Iam7RepositoryProvider.provide(Iam7RestApiProvider.provide(RetrofitProvider.provide(client)))
        val apiUrl = ApiUrlHolderProvider.provide()
        apiUrl.updateApiUrl(apiUrl.apiUrlTemplate, countryCodeOf("Lmeier01"))
        baseUrl = apiUrl.resolvedApiUrl!!
    }

    @After
    fun tearDown() = server.stop()

    /** The user's token in the token SDK, activated from the codes the bank gives (the device code entered at the bank). */
    private inner class Token(username: String, startCode: String) {
        private val deviceId = "device-1"
        private val license = DigipassSDK.multiDeviceActivateLicense(message(startCode), "licence-key", deviceId, 1, 0)
        private var staticVector = license.staticVector
        private var dynamicVector = license.dynamicVector
        val deviceCode: String = license.deviceCode
        val instanceCode = server.deviceCodeEntered(username, deviceCode)

        fun activate(code: String) {
            val activated = DigipassSDK.multiDeviceActivateInstance(staticVector, dynamicVector, message(code), null, deviceId)
            staticVector = activated.staticVector
            dynamicVector = activated.dynamicVector
        }

        fun otp(code: String): String {
            val generated = DigipassSDK.generateSignatureFromSecureChannelMessage(staticVector, dynamicVector, message(code), null, 0, 1, deviceId)
            dynamicVector = generated.dynamicVector
            return generated.response
        }

        private fun message(code: String) = DigipassSDK.parseSecureChannelMessage(code).message
    }

    private inline fun expectError(statusCode: Int, block: () -> Unit): IamErrorBundle {
        try {
            block()
        } catch (e: IamErrorBundle) {
            assertEquals(statusCode, e.iamError.statusCode)
            return e
        }
        fail("expected IAM error $statusCode")
        throw AssertionError()
    }

    private fun jwk(): PublicKey {
        val point = (keys.public as ECPublicKey).w
        fun coordinate(value: java.math.BigInteger) =
            Base64.getUrlEncoder().withoutPadding().encodeToString(value.toByteArray().takeLast(32).toByteArray())
        return PublicKey("EC", "P-256", coordinate(point.affineX), coordinate(point.affineY))
    }

    private fun signedJwt(challenge: String): String {
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val input = encoder.encodeToString("""{"alg":"ES256","typ":"JWT"}""".toByteArray()) + "." +
            encoder.encodeToString(Gson().toJson(mapOf("challenge" to challenge)).toByteArray())
        val signature = Signature.getInstance("SHA256withECDSAinP1363Format").apply { initSign(keys.private); update(input.toByteArray()) }.sign()
        return input + "." + encoder.encodeToString(signature)
    }

    @Test
    fun activationRegistersTheDeviceAndItsTokenLogsIn() = runBlocking {
        server.addUser(IamServer.User("Lmeier01", "Secret123", "ABCD-EFGH", "SER0001"))
        assertTrue(baseUrl.endsWith("/li/"))

        assertEquals("PASSWORD_ONLY_REQUIRED", repository.checkUsername(baseUrl, RequestCheckUsername("Lmeier01")).meta!!.nextAuthStep)
        val checked = repository.checkPasswordOrPin(baseUrl, RequestCheckPassword("Secret123"))
        assertEquals("CRONTO_ACTIVATION_START_REQUIRED", checked.body()!!.meta!!.nextAuthStep)
        assertEquals("false", checked.headers()["x-has-active-cronto-device"])

        val start = repository.getActivationStartChallenge(baseUrl).data!!.attributes
        assertTrue(start.secureChannelChallenge.startsWith("0100"))
        expectError(IamErrorStatusCodes.LOGIN_FAILED_ERROR) {
            repository.checkActivationCode(baseUrl, RequestCheckActivationCode("WRONG"))
        }
        // the first OTP: the device code the token made of the start code
        val otpToken = Token("Lmeier01", start.secureChannelChallenge)
        repository.checkActivationCode(baseUrl, RequestCheckActivationCode(otpToken.deviceCode))
        val challenge = repository.getActivationChallenge(baseUrl).data!!.attributes.secureChannelChallenge
        otpToken.activate(challenge)
        val done = repository.checkActivationChallenge(baseUrl, RequestCheckActivationChallenge(otpToken.otp(challenge), "My phone"))
        assertNull(done.meta!!.nextAuthStep)
        assertEquals(200, repository.getLoginState(baseUrl))

        val token = repository.registerDevice(baseUrl,
            RequestRegisterDeviceToken(DeviceTokenData(attributes = DeviceTokenAttributes("key-1", "serial-1", jwk()))))
        val tokenId = token.data!!.id!!
        assertEquals("key-1", token.data!!.attributes.label)

        repository.logout(baseUrl)
        assertEquals(401, repository.getLoginState(baseUrl))

        // biometric login: the registered device token answers the device challenge
        val deviceChallenge = repository.postDeviceChallenge(baseUrl, tokenId).data!!.attributes as DeviceChallengeAttributes
        expectError(IamErrorStatusCodes.LOGIN_FAILED_ERROR) {
            repository.checkDeviceChallenge(baseUrl, RequestCheckDeviceChallenge(signedJwt("other")))
        }
        repository.postDeviceChallenge(baseUrl, tokenId).data!!.attributes.let { fresh ->
            val next = repository.checkDeviceChallenge(baseUrl, RequestCheckDeviceChallenge(signedJwt((fresh as DeviceChallengeAttributes).challenge)))
            assertEquals("CRONTO_OTP_REQUIRED", next.meta!!.nextAuthStep)
        }
        assertTrue(deviceChallenge.challenge.isNotEmpty())
        val login = repository.postLoginChallenge(baseUrl).data!!.attributes as AttributesCronto
        repository.checkLoginChallenge(baseUrl, RequestCheckLoginChallenge(otpToken.otp(login.secureChannelChallenge)))
        assertTrue(repository.deleteDeviceToken(baseUrl, tokenId))
        assertFalse(repository.deleteDeviceToken(baseUrl, tokenId))
    }

    @Test
    fun credentialsThenChosenDeviceAndOtpOpenTheApplication() = runBlocking {
        val user = server.addUser(IamServer.User("Lmeier01", "Secret123", "ABCD-EFGH", "SER0001"))
        user.devices += IamServer.Device("dev-1", "Tablet")
        user.devices += IamServer.Device("dev-2", "Phone")
        val token = Token("Lmeier01", IamServer.envelope(0, user.serial, user.activationSecret))
        token.activate(token.instanceCode)

        val meta = repository.accessTargetApplicationWithMetaResponse(baseUrl, "ebanking")
        assertEquals("PASSWORD_REQUIRED", meta.meta!!.nextAuthStep)
        expectError(IamErrorStatusCodes.ACCESS_TARGET_APPLICATION_NEEDS_NEXT_STEP_ERROR) {
            repository.accessTargetApplication(baseUrl, "ebanking")
        }

        val checked = repository.checkCredentials(baseUrl, RequestCheckCredentials("Lmeier01", "Secret123"))
        assertEquals("SELECTION_REQUIRED", checked.meta!!.nextAuthStep)
        assertEquals("CRONTO_OTP_REQUIRED", repository.selectPassword(baseUrl).meta!!.nextAuthStep)
        val devices = repository.loginDevices(baseUrl).data
        assertEquals(listOf("Tablet", "Phone"), devices.map { it.attributes.label })
        assertTrue(devices[0].attributes.defaultDevice)
        expectError(IamErrorStatusCodes.LOGIN_FAILED_ERROR) { repository.selectLoginDevice(baseUrl, "dev-9") }
        repository.selectLoginDevice(baseUrl, devices[1].id)

        val first = repository.postLoginChallenge(baseUrl).data!!.attributes
        assertTrue(first.pushed)
        assertEquals("dev-2", first.pushLoginId)
        expectError(IamErrorStatusCodes.CRONTO_OTP_WRONG_ERROR) {
            repository.checkLoginChallenge(baseUrl, RequestCheckLoginChallenge("00000000"))
        }
        // a challenge answers once: a fresh one is needed after a wrong OTP
        val second = repository.postLoginChallenge(baseUrl).data!!.attributes
        repository.checkLoginChallenge(baseUrl, RequestCheckLoginChallenge(token.otp(second.secureChannelChallenge)))
        assertNull(repository.accessTargetApplication(baseUrl, "ebanking").meta!!.nextAuthStep)
        assertNull(repository.accessTargetApplicationWithMetaResponse(baseUrl, "ebanking").meta!!.nextAuthStep)

        val ppsid = repository.cancel(baseUrl)
        assertEquals(64, ppsid.length)
        assertEquals(401, repository.getLoginState(baseUrl))
    }

    @Test
    fun wrongPasswordsLockTheUserAndAMandatoryChangeFollowsThePolicy() = runBlocking {
        val user = server.addUser(IamServer.User("Lmeier01", "Secret123", "ABCD-EFGH", "SER0001", mustChangePassword = true))
        user.devices += IamServer.Device("dev-1", "Phone")
        val token = Token("Lmeier01", IamServer.envelope(0, user.serial, user.activationSecret))
        token.activate(token.instanceCode)

        expectError(IamErrorStatusCodes.USERNAME_PASSWORD_WRONG_ERROR) {
            repository.checkCredentials(baseUrl, RequestCheckCredentials("Nobody01", "x"))
        }
        expectError(IamErrorStatusCodes.USERNAME_PASSWORD_WRONG_ERROR) { repository.checkUsername(baseUrl, RequestCheckUsername("Nobody01")) }
        expectError(IamErrorStatusCodes.USERNAME_PASSWORD_WRONG_ERROR) {
            repository.checkCredentials(baseUrl, RequestCheckCredentials("Lmeier01", "wrong1"))
        }
        // the change is asked for after the login challenge
        repository.checkCredentials(baseUrl, RequestCheckCredentials("Lmeier01", "Secret123"))
        repository.selectPassword(baseUrl)
        val challenge = repository.postLoginChallenge(baseUrl).data!!.attributes
        val changed = repository.checkLoginChallenge(baseUrl, RequestCheckLoginChallenge(token.otp(challenge.secureChannelChallenge)))
        assertEquals("MANDATORY_PASSWORD_CHANGE", changed.meta!!.nextAuthStep)
        expectError(IamErrorStatusCodes.PASSWORD_CHANGE_USERNAME_PASSWORD_WRONG) {
            repository.mandatoryPasswordChange(baseUrl, RequestMandatoryPasswordChange("short", "Secret123"))
        }
        val after = repository.mandatoryPasswordChange(baseUrl, RequestMandatoryPasswordChange("Better456", "Secret123"))
        assertNull(after.body()!!.meta!!.nextAuthStep)

        repeat(IamServer.MAX_ATTEMPTS - 1) {
            expectError(IamErrorStatusCodes.USERNAME_PASSWORD_WRONG_ERROR) {
                repository.checkCredentials(baseUrl, RequestCheckCredentials("Lmeier01", "wrong$it"))
            }
        }
        expectError(IamErrorStatusCodes.USER_LOCKED_ERROR) {
            repository.checkCredentials(baseUrl, RequestCheckCredentials("Lmeier01", "wrong-again"))
        }
        val locked = expectError(IamErrorStatusCodes.USER_LOCKED_ERROR) {
            repository.checkCredentials(baseUrl, RequestCheckCredentials("Lmeier01", "Better456"))
        }
        val shown = ContextEntityProvider.provide(RuntimeEnvironment.getApplication()).describeError(locked.iamError.statusCode, locked)
        assertEquals("Access locked", shown.title())
    }
}
