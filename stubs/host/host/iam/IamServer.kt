/*
 * Replacement of the bank's login (IAM) server, the JSON API that Iam7RestApi calls, for the tests
 * and the start command: an okhttp MockWebServer on 127.0.0.1 whose dispatcher keeps its own users,
 * sessions (cookie IAMSESSION), activation codes, challenges, login devices and device tokens, and
 * computes every reply from the request. Wrong input gets the error replies that IamErrorCases maps.
 * Paths may start with a country segment ("/li/public/..."), as the API URL template puts it there.
 * After the password a user with a device chooses it (SELECTION_REQUIRED), except in a flow the app
 * began afresh (DELETE flow) with its token activated here: that login goes on to CRONTO_OTP_REQUIRED.
 *
 * Challenges travel in the token SDK stand-in's envelope (upper-case hex of
 * [1][type][serial length][serial][payload]) and follow its rules (stubs/sdk DigipassSDK.java): the
 * activation start code (type 0) carries the user's activation secret A; its challenge image is the
 * code itself. The device code the token makes of it reaches the bank either as the app's first OTP
 * (cronto/activation/start, a user without a device) or entered at the bank ([deviceCodeEntered], a
 * user with a device, whose activation device then answers the code image: its first OTP is that
 * device's code for the image, [Device.codeFor]). Then the token key is K = HMAC(A, "KEY" | device
 * code), the activation challenge is a type 1 code and a login challenge a type 3 code, both
 * authenticated with K; the OTP for a challenge is the token's signature over its payload, eight
 * digits of HMAC(K, [1][event counter] | payload), see [otp]. Wrong first OTPs count; past
 * MAX_ATTEMPTS the activation is refused (USER_LOCKED). The bank's transaction server ([bank]) holds
 * the same token. A client in onboarding gets the header x-isonboarding: true. Device tokens answer
 * a device challenge with an ES256 JWT whose payload carries {"challenge": ...}.
 */
package host.iam

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.math.BigInteger
import java.net.InetAddress
import java.nio.ByteBuffer
import java.security.AlgorithmParameters
import java.security.KeyFactory
import java.security.SecureRandom
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import java.security.spec.ECParameterSpec
import java.security.spec.ECPoint
import java.security.spec.ECPublicKeySpec
import java.time.Instant
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import host.dp4mobile.TransactionServer
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class IamServer : Dispatcher() {

    class User(
        val username: String,
        var password: String,
        /** the code of the activation letter the bank sends by post */
        val activationCode: String,
        val serial: String,
        var mustChangePassword: Boolean = false,
    ) {
        val activationSecret = ByteArray(16).also { SecureRandom().nextBytes(it) }
        var failedAttempts = 0
        val locked get() = failedAttempts >= MAX_ATTEMPTS
        val devices = mutableListOf<Device>()
        /** the token key, once the device code is known ([deviceCodeEntered]) */
        var tokenKey: ByteArray? = null
        var sequenceNumber: Byte = 0
        var lastCounter = 0
        /** wrong first OTPs of the activation */
        var otpFailures = 0
        /** a client in onboarding, who registers in the web page */
        var onboarding = false
    }

    class Device(val id: String, val label: String) {
        /** the key of this device's token, with which it answers a code image (as activation device) */
        val key = ByteArray(16).also { SecureRandom().nextBytes(it) }

        /** the code this device shows for a code image: its token's OTP over the image's challenge */
        fun codeFor(image: String) = otp(key, 0, payload(image))
    }

    class Token(val id: String, val owner: User, val label: String, val serial: String, val jwk: JsonObject)

    private class Session(val id: String) {
        var user: User? = null
        var authenticated = false
        var loggedIn = false
        var nextStep: String? = null
        var activationCodeChecked = false
        var challenge: ByteArray? = null
        var deviceChallenge: Pair<Token, String>? = null
        var selectedDevice: Device? = null
        /** the activation start code of this flow */
        var startCode: String? = null
        /** the app began this flow afresh (DELETE flow): its login goes with the token on this device */
        var appFlow = false
    }

    private val users = ConcurrentHashMap<String, User>()
    private val sessions = ConcurrentHashMap<String, Session>()
    val tokens = ConcurrentHashMap<String, Token>()
    private val server = MockWebServer().also { it.dispatcher = this }
    private val random = SecureRandom()

    /** the bank's transaction server, which holds the same token as this login server */
    var bank: TransactionServer? = null

    fun addUser(user: User): User = user.also { users[it.username] = it }

    fun user(username: String): User = users.getValue(username)

    /**
     * The device code the user's app showed after the activation start code, entered at the bank:
     * returns the instance activation code (type 1) the bank shows for it.
     */
    fun deviceCodeEntered(username: String, deviceCode: String): String = synchronized(this) {
        val user = user(username)
        activate(user, deviceCode)
        instanceActivation(user)
    }

    /** The push id the device registered with the bank (its transaction server). */
    fun pushId(username: String): String? = bank?.pushNotificationId(user(username).serial)

    /** The token key from the device code, shared with the bank's transaction server. */
    private fun activate(user: User, deviceCode: String) {
        user.tokenKey = hmac(user.activationSecret, "KEY", deviceCode)
        user.sequenceNumber++
        user.lastCounter = 0
        bank?.shareToken(user.serial, user.username, user.tokenKey, user.sequenceNumber)
    }

    /** Starts on 127.0.0.1 and returns the API URL template for the app's settings. */
    fun start(): String {
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return "http://127.0.0.1:${server.port}/{countryCode}/"
    }

    fun stop() = server.shutdown()

    override fun dispatch(request: RecordedRequest): MockResponse = synchronized(this) {
        val segments = request.requestUrl!!.pathSegments.filter { it.isNotEmpty() }
        val path = (if (segments.firstOrNull()?.length == 2) segments.drop(1) else segments).joinToString("/")
        val cookie = request.getHeader("Cookie").orEmpty()
        val session = Regex("IAMSESSION=([\\w-]+)").find(cookie)?.groupValues?.get(1)?.let { sessions[it] }
            ?: Session(UUID.randomUUID().toString()).also { sessions[it.id] = it }
        val body = request.body.readUtf8().takeIf { it.isNotBlank() }?.let { JsonParser.parseString(it).asJsonObject }
        val reply = route(request.method!!, path, session, body)
        reply.addHeader("Set-Cookie", "IAMSESSION=${session.id}; Path=/; Secure; HttpOnly")
        session.user?.let {
            reply.addHeader("x-has-active-cronto-device", it.devices.isNotEmpty().toString())
            reply.addHeader("x-isonboarding", it.onboarding.toString())
        }
        reply
    }

    private fun route(method: String, path: String, session: Session, body: JsonObject?): MockResponse {
        val p = "public/authentication"
        return when {
            method == "GET" && path == p -> if (session.loggedIn) attributes(session, null) else error(401, "NOT_AUTHORIZED")
            method == "DELETE" && path == p -> logout(session)
            method == "DELETE" && path == "$p/flow" -> cancel(session)
            path == "$p/user/identify" -> identify(session, body!!.get("username").asString)
            path == "$p/password/check" -> checkCredentials(session, body!!.get("username").asString, body.get("password").asString)
            path == "$p/password-only/check" -> checkPassword(session, body!!.get("password").asString)
            path == "$p/selection/options/PIN/select" || path == "$p/selection/options/PW/select" -> select(session)
            path == "$p/cronto/activation/start-challenge/retrieve" -> activationStartChallenge(session)
            path == "$p/cronto/activation/start" -> checkActivationCode(session, body!!.get("firstOtp").asString)
            path == "$p/cronto/activation/challenge/retrieve" -> activationChallenge(session)
            path == "$p/cronto/activation/complete" ->
                completeActivation(session, body!!.get("secondOtp").asString, body.get("label").asString)
            path == "$p/cronto/push-devices/retrieve" -> loginDevices(session)
            path.startsWith("$p/cronto/push-devices/") && path.endsWith("/select") ->
                selectDevice(session, path.removePrefix("$p/cronto/push-devices/").removeSuffix("/select"))
            path == "$p/cronto/challenge/retrieve" -> loginChallenge(session)
            path == "$p/cronto/otp/check" -> checkOtp(session, body!!.get("otp").asString)
            path.startsWith("$p/device-token/") && path.endsWith("/challenge/retrieve") ->
                deviceChallenge(session, path.removePrefix("$p/device-token/").removeSuffix("/challenge/retrieve"))
            path == "$p/device-token/check" -> checkDeviceChallenge(session, body!!.get("jwt").asString)
            path.startsWith("$p/applications/") && path.endsWith("/access") -> accessApplication(session)
            path == "$p/password/change" ->
                changePassword(session, body!!.get("oldPassword").asString, body.get("newPassword").asString)
            method == "POST" && path == "protected/my/tokens/device-tokens" -> registerToken(session, body!!)
            method == "DELETE" && path.startsWith("protected/my/tokens/device-tokens/") ->
                deleteToken(session, path.removePrefix("protected/my/tokens/device-tokens/"))
            else -> error(404, "NOT_FOUND")
        }
    }

    private fun identify(session: Session, username: String): MockResponse {
        val user = users[username] ?: return error(400, "USER_NOT_FOUND")
        if (user.locked) return error(403, "USER_LOCKED")
        session.user = user
        return attributes(session, "PASSWORD_ONLY_REQUIRED")
    }

    private fun passwordAccepted(session: Session, user: User, password: String, wrongCode: String): MockResponse? {
        if (user.locked) return error(403, "USER_LOCKED")
        if (user.password != password) {
            user.failedAttempts++
            return if (user.locked) error(403, "USER_LOCKED") else error(400, wrongCode)
        }
        user.failedAttempts = 0
        session.user = user
        session.authenticated = true
        return null
    }

    /**
     * A user who must change the password does so once authenticated as far as the flow goes: without a token
     * activated here (a registration) after the password, with one after the login challenge ([checkOtp]).
     */
    private fun stepAfterPassword(session: Session, user: User) = when {
        user.mustChangePassword && user.tokenKey == null -> "MANDATORY_PASSWORD_CHANGE"
        user.devices.isEmpty() -> "CRONTO_ACTIVATION_START_REQUIRED"
        session.appFlow && user.tokenKey != null -> "CRONTO_OTP_REQUIRED"
        else -> "SELECTION_REQUIRED"
    }

    private fun checkCredentials(session: Session, username: String, password: String): MockResponse {
        val user = users[username] ?: return error(400, "USERNAME_PASSWORD_WRONG")
        passwordAccepted(session, user, password, "USERNAME_PASSWORD_WRONG")?.let { return it }
        return attributes(session, stepAfterPassword(session, user))
    }

    private fun checkPassword(session: Session, password: String): MockResponse {
        val user = session.user ?: return error(403, "UNEXPECTED_CALL")
        passwordAccepted(session, user, password, "PASSWORD_WRONG")?.let { return it }
        return attributes(session, stepAfterPassword(session, user))
    }

    private fun select(session: Session): MockResponse {
        if (!session.authenticated || session.nextStep != "SELECTION_REQUIRED") return error(403, "SELECTION_FAILED")
        return attributes(session, "CRONTO_OTP_REQUIRED")
    }

    private fun activationStartChallenge(session: Session): MockResponse {
        val user = session.user?.takeIf { session.authenticated } ?: return error(403, "UNEXPECTED_CALL")
        session.startCode = envelope(0, user.serial, user.activationSecret)
        return cronto(session, "CRONTO_ACTIVATION_START_REQUIRED", session.startCode!!, false)
    }

    /** The first OTP: an activation device's code for the code image, or the token's device code (a user without a device). */
    private fun checkActivationCode(session: Session, code: String): MockResponse {
        val user = session.user?.takeIf { session.authenticated } ?: return error(403, "UNEXPECTED_CALL")
        if (user.otpFailures >= MAX_ATTEMPTS) return error(403, "USER_LOCKED")
        val start = session.startCode
        val accepted = when {
            start == null -> false
            user.devices.isNotEmpty() -> user.devices.any { it.codeFor(start) == code }
            else -> code.isNotEmpty() && code.all { it.isDigit() }
        }
        if (!accepted) {
            user.otpFailures++
            return error(400, "CRONTO_OTP_WRONG")
        }
        if (user.devices.isEmpty()) activate(user, code)
        session.activationCodeChecked = true
        return attributes(session, "CRONTO_ACTIVATION_COMPLETE_REQUIRED")
    }

    private fun activationChallenge(session: Session): MockResponse {
        val user = session.user?.takeIf { session.activationCodeChecked && it.tokenKey != null } ?: return error(403, "UNEXPECTED_CALL")
        return cronto(session, "CRONTO_ACTIVATION_COMPLETE_REQUIRED", newChallenge(session, user, 1), false)
    }

    private fun completeActivation(session: Session, otp: String, label: String): MockResponse {
        val user = session.user?.takeIf { session.activationCodeChecked } ?: return error(403, "UNEXPECTED_CALL")
        if (!otpMatches(session, user, otp)) return error(400, "CRONTO_OTP_WRONG")
        user.devices += Device(UUID.randomUUID().toString(), label)
        session.loggedIn = true
        return attributes(session, null)
    }

    private fun loginDevices(session: Session): MockResponse {
        val user = session.user?.takeIf { session.authenticated } ?: return error(403, "UNEXPECTED_CALL")
        val data = user.devices.mapIndexed { index, device ->
            mapOf("type" to "cronto-device", "id" to device.id,
                "attributes" to mapOf("label" to device.label, "defaultDevice" to (index == 0)))
        }
        return json(200, mapOf("id" to session.id, "type" to "login-devices", "meta" to meta(session.nextStep), "data" to data))
    }

    private fun selectDevice(session: Session, id: String): MockResponse {
        val user = session.user?.takeIf { session.authenticated } ?: return error(403, "UNEXPECTED_CALL")
        session.selectedDevice = user.devices.firstOrNull { it.id == id } ?: return error(403, "SELECTION_FAILED")
        return attributes(session, "CRONTO_OTP_REQUIRED")
    }

    private fun loginChallenge(session: Session): MockResponse {
        val user = session.user?.takeIf { session.authenticated && it.devices.isNotEmpty() && it.tokenKey != null }
            ?: return error(403, "UNEXPECTED_CALL")
        return cronto(session, "CRONTO_OTP_REQUIRED", newChallenge(session, user, 3), session.selectedDevice != null)
    }

    private fun checkOtp(session: Session, otp: String): MockResponse {
        val user = session.user?.takeIf { session.authenticated } ?: return error(403, "UNEXPECTED_CALL")
        if (!otpMatches(session, user, otp)) return error(400, "CRONTO_OTP_WRONG")
        // A user who must change the password does so after the login challenge, before the login completes.
        if (user.mustChangePassword) return attributes(session, "MANDATORY_PASSWORD_CHANGE")
        session.loggedIn = true
        return attributes(session, null)
    }

    private fun registerToken(session: Session, body: JsonObject): MockResponse {
        val user = session.user?.takeIf { session.loggedIn } ?: return error(401, "NOT_AUTHORIZED")
        val attributes = body.getAsJsonObject("data").getAsJsonObject("attributes")
        val token = Token(UUID.randomUUID().toString(), user, attributes.get("label").asString,
            attributes.get("serial").asString, attributes.getAsJsonObject("publicJwk"))
        tokens[token.id] = token
        val validTo = Instant.now().plusSeconds(365L * 24 * 3600).toString()
        return json(201, mapOf("meta" to meta(null), "data" to mapOf("id" to token.id, "type" to "device-token",
            "attributes" to mapOf("serial" to token.serial, "validTo" to validTo, "label" to token.label))))
    }

    private fun deleteToken(session: Session, id: String): MockResponse {
        val user = session.user?.takeIf { session.loggedIn } ?: return error(401, "NOT_AUTHORIZED")
        if (tokens[id]?.owner != user) return error(404, "NOT_FOUND")
        tokens.remove(id)
        return MockResponse().setResponseCode(204)
    }

    private fun deviceChallenge(session: Session, tokenId: String): MockResponse {
        val token = tokens[tokenId] ?: return error(403, "UNEXPECTED_CALL")
        val challenge = Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(32).also { random.nextBytes(it) })
        session.user = token.owner
        session.deviceChallenge = token to challenge
        return json(200, mapOf("meta" to meta("DEVICE_TOKEN_REQUIRED"), "data" to mapOf("type" to "device-challenge",
            "attributes" to mapOf("validTo" to Instant.now().plusSeconds(120).toString(), "challenge" to challenge))))
    }

    private fun checkDeviceChallenge(session: Session, jwt: String): MockResponse {
        val (token, challenge) = session.deviceChallenge ?: return error(403, "UNEXPECTED_CALL")
        session.deviceChallenge = null
        if (!jwtValid(jwt, token.jwk, challenge)) return error(400, "NOT_AUTHORIZED")
        session.authenticated = true
        return attributes(session, "CRONTO_OTP_REQUIRED")
    }

    private fun accessApplication(session: Session): MockResponse {
        if (session.loggedIn) return attributes(session, null)
        val next = session.user?.let { if (session.authenticated) stepAfterPassword(session, it) else "PASSWORD_REQUIRED" } ?: "PASSWORD_REQUIRED"
        return json(401, mapOf("meta" to mapOf("timestamp" to Instant.now().toString(), "type" to "error", "nextAuthStep" to next,
            "challenge" to mapOf("challengeImage" to "", "onlineValidation" to false, "pushed" to false, "secureChannelChallenge" to "")),
            "errors" to listOf(mapOf("id" to UUID.randomUUID().toString(), "status" to 401, "code" to "PASSWORD_REQUIRED"))))
    }

    private fun changePassword(session: Session, oldPassword: String, newPassword: String): MockResponse {
        val user = session.user?.takeIf { session.nextStep == "MANDATORY_PASSWORD_CHANGE" } ?: return error(403, "UNEXPECTED_CALL")
        if (oldPassword != user.password) return error(400, "EXISTING_PASSWORD_WRONG")
        if (newPassword == oldPassword || newPassword.length < 8 || newPassword.none { it.isDigit() } || newPassword.none { it.isLetter() })
            return error(400, "PASSWORD_POLICY_VIOLATED")
        user.password = newPassword
        user.mustChangePassword = false
        // A registration goes on with its next step; a login is complete.
        if (user.tokenKey == null) return attributes(session, stepAfterPassword(session, user))
        session.loggedIn = true
        return attributes(session, null)
    }

    private fun logout(session: Session): MockResponse {
        if (!session.loggedIn) return error(401, "NOT_AUTHORIZED")
        sessions.remove(session.id)
        return attributes(session, null)
    }

    private fun cancel(session: Session): MockResponse {
        val fresh = Session(session.id).also { it.appFlow = true }
        sessions[session.id] = fresh
        return attributes(fresh, null).addHeader("PPSID", session.id)
    }

    /** Type 1: [sequence number][MAC(K, "ACT" | serial | seq)]; type 3: [nonce][body under K][MAC(K, "REQ" | serial | signed)]. */
    private fun newChallenge(session: Session, user: User, type: Int): String {
        val key = user.tokenKey!!
        val code = if (type == 1) instanceActivation(user) else {
            val nonce = ByteArray(16).also { random.nextBytes(it) }
            val signed = nonce + aesCtr(key, nonce, "LOGIN".toByteArray(Charsets.US_ASCII))
            envelope(type, user.serial, signed + mac(key, "REQ", user.serial, signed))
        }
        session.challenge = payload(code)
        return code
    }

    private fun instanceActivation(user: User): String {
        val sequence = byteArrayOf(user.sequenceNumber)
        return envelope(1, user.serial, sequence + mac(user.tokenKey!!, "ACT", user.serial, sequence))
    }

    /** A signature of one of the next event counters (the token moves its counter on with each). */
    private fun otpMatches(session: Session, user: User, otp: String): Boolean {
        val challenge = session.challenge ?: return false
        val key = user.tokenKey ?: return false
        session.challenge = null
        for (counter in user.lastCounter + 1..user.lastCounter + OTP_WINDOW) {
            if (otp == otp(key, counter, challenge)) {
                user.lastCounter = counter
                return true
            }
        }
        return false
    }

    private fun meta(nextAuthStep: String?) = mapOf("timestamp" to Instant.now().toString(), "type" to "authentication", "nextAuthStep" to nextAuthStep)

    private fun attributes(session: Session, nextAuthStep: String?): MockResponse {
        session.nextStep = nextAuthStep
        return json(200, mapOf("meta" to meta(nextAuthStep),
            "data" to mapOf("id" to session.id, "type" to "authentication", "attributes" to mapOf("nextAuthStep" to nextAuthStep))))
    }

    private fun cronto(session: Session, nextAuthStep: String, challenge: String, pushed: Boolean): MockResponse {
        session.nextStep = nextAuthStep
        return json(200, mapOf("meta" to meta(nextAuthStep), "data" to mapOf("id" to session.id, "type" to "cronto-challenge",
            "attributes" to mapOf("nextAuthStep" to nextAuthStep, "challengeImage" to challenge, "onlineValidation" to true,
                "pushed" to pushed, "pushLoginId" to session.selectedDevice?.id, "secureChannelChallenge" to challenge))))
    }

    private fun error(status: Int, code: String) = json(status, mapOf(
        "meta" to mapOf("timestamp" to Instant.now().toString(), "type" to "error", "nextAuthStep" to null),
        "errors" to listOf(mapOf("id" to UUID.randomUUID().toString(), "status" to status, "code" to code))))

    private fun json(status: Int, body: Any) = MockResponse().setResponseCode(status)
        .setHeader("Content-Type", "application/json").setBody(Gson().toJson(body))

    companion object {
        const val MAX_ATTEMPTS = 3
        private const val OTP_WINDOW = 50

        /** The token SDK stand-in's message envelope, upper-case hex. */
        fun envelope(type: Int, serial: String, payload: ByteArray): String {
            val bytes = byteArrayOf(1, type.toByte(), serial.length.toByte()) + serial.toByteArray(Charsets.US_ASCII) + payload
            return bytes.joinToString("") { "%02X".format(it) }
        }

        /** Payload of an envelope: what the OTP is computed over. */
        fun payload(envelope: String): ByteArray {
            val bytes = envelope.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
            return bytes.copyOfRange(3 + bytes[2], bytes.size)
        }

        /** The token's signature: eight digits of HMAC(K, [crypto application 1][counter] | challenge payload). */
        fun otp(key: ByteArray, counter: Int, challenge: ByteArray): String {
            val hash = hmac(key, byteArrayOf(1), ByteBuffer.allocate(4).putInt(counter).array(), challenge)
            val value = ((hash[0].toLong() and 0x7F) shl 32) or ((hash[1].toLong() and 0xFF) shl 24) or
                ((hash[2].toLong() and 0xFF) shl 16) or ((hash[3].toLong() and 0xFF) shl 8) or (hash[4].toLong() and 0xFF)
            return (value % 100_000_000).toString().padStart(8, '0')
        }

        /** HMAC-SHA256 over the parts (text as UTF-8), as the token SDK stand-in keys its token. */
        private fun hmac(key: ByteArray, vararg parts: Any): ByteArray {
            val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, "HmacSHA256")) }
            parts.forEach { mac.update(if (it is ByteArray) it else it.toString().toByteArray(Charsets.UTF_8)) }
            return mac.doFinal()
        }

        private fun mac(key: ByteArray, vararg parts: Any) = hmac(key, *parts).copyOf(8)

        private fun aesCtr(key: ByteArray, nonce: ByteArray, data: ByteArray): ByteArray =
            Cipher.getInstance("AES/CTR/NoPadding").apply {
                init(Cipher.ENCRYPT_MODE, SecretKeySpec(hmac(key, "ENC").copyOf(16), "AES"), IvParameterSpec(nonce))
            }.doFinal(data)

        private fun jwtValid(jwt: String, jwk: JsonObject, challenge: String): Boolean = try {
            val parts = jwt.split(".")
            val decoder = Base64.getUrlDecoder()
            val params = AlgorithmParameters.getInstance("EC").apply { init(ECGenParameterSpec("secp256r1")) }
                .getParameterSpec(ECParameterSpec::class.java)
            val point = ECPoint(BigInteger(1, decoder.decode(jwk.get("x").asString)), BigInteger(1, decoder.decode(jwk.get("y").asString)))
            val key = KeyFactory.getInstance("EC").generatePublic(ECPublicKeySpec(point, params))
            val verifier = Signature.getInstance("SHA256withECDSAinP1363Format").apply {
                initVerify(key)
                update("${parts[0]}.${parts[1]}".toByteArray(Charsets.US_ASCII))
            }
            val claims = JsonParser.parseString(String(decoder.decode(parts[1]), Charsets.UTF_8)).asJsonObject
            verifier.verify(decoder.decode(parts[2])) && claims.get("challenge")?.asString == challenge
        } catch (e: Exception) {
            false
        }
    }
}
