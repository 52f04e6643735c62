package ch.ti8m.vascowrapper

import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import app.di.StringValueProvider
import app.di.VascoModule
import app.di.VascoWrapperProvider
import ch.ti8m.vascowrapper.exception.ErrorBundle
import ch.ti8m.vascowrapper.usecase.DP4MobileRestApi
import ch.ti8m.vascowrapper.usecase.transaction.entity.ParsedTransactionType
import ch.ti8m.vascowrapper.util.XmlOrJsonConverterFactory
import host.dp4mobile.TransactionServer
import host.keystore.HostKeyStore
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit

/** The token library as the app's DI builds it, against the transaction-server replacement. */
@RunWith(RobolectricTestRunner::class)
class VascoWrapperTest {
    private val serial = "SB0042-7"
    private val password = "Tr4nsfer!"
    private lateinit var server: TransactionServer
    private lateinit var wrapper: VascoWrapper

    @Before
    fun setUp() {
        HostKeyStore.install()
        val context = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "5f3a9c0e1d2b4a68")
        server = TransactionServer()
        VascoModule.instance.baseUrl = server.baseUrl()
        val api = Retrofit.Builder().baseUrl(server.baseUrl())
            .addConverterFactory(XmlOrJsonConverterFactory.create()).build()
            .create(DP4MobileRestApi::class.java)
        wrapper = VascoWrapperProvider.provide(context, api, false, StringValueProvider.provide())
    }

    @After
    fun tearDown() {
        VascoModule.instance.baseUrl = null
        server.close()
    }

    private fun errorCode(block: suspend () -> Unit): Int {
        try {
            runBlocking { block() }
        } catch (e: ErrorBundle) {
            return e.code
        }
        fail("no ErrorBundle")
        return 0
    }

    /** Steps 1 and 2 of the activation; returns the step-2 code and its OTP. */
    private fun activate(): Pair<String, String> {
        val deviceCode = wrapper.distributeCrontoCode(server.enrol(serial, "CN-881234")).deviceCode!!
        val step2 = server.instanceActivationCode(serial, deviceCode)
        return step2 to wrapper.distributeCrontoCode(step2, password).otp!!
    }

    @Test
    fun activationInTwoStepsGivesAnOtpTheServerAcceptsOnce() {
        val step1 = wrapper.distributeCrontoCode(server.enrol(serial, "CN-881234"))
        assertTrue(step1.deviceCode!!.matches(Regex("\\d{12}")))
        assertNull(step1.otp)
        assertFalse(wrapper.isDeviceActivated())

        val step2 = server.instanceActivationCode(serial, step1.deviceCode!!)
        val otp = wrapper.distributeCrontoCode(step2, password).otp!!
        assertTrue(wrapper.isDeviceActivated())
        assertTrue(server.checkSignature(serial, step2, otp))
        assertFalse("a reused OTP", server.checkSignature(serial, step2, otp))
        assertEquals(1.toByte(), wrapper.getSequenceNumber(serial))
    }

    @Test
    fun activationCodeForAnotherDeviceCodeAndBadCodesAreRefused() {
        val deviceCode = wrapper.distributeCrontoCode(server.enrol(serial, "CN-881234")).deviceCode!!
        val wrongCode = (deviceCode.toLong() + 1).toString().padStart(10, '0')
        assertEquals(-300, errorCode { wrapper.distributeCrontoCode(server.instanceActivationCode(serial, wrongCode), password) })
        assertFalse(wrapper.isDeviceActivated())
        assertEquals(-502, errorCode { wrapper.distributeCrontoCode("01GG") })
        assertEquals(-320, errorCode { wrapper.distributeCrontoCode("0102" + "03414243" + "00") })
    }

    @Test
    fun scannedTransactionRequestGivesOtpAndParsedTransaction() {
        activate()
        val code = server.transactionRequest(serial, "Meier+Soehne AG", linkedMapOf("BETRAG" to "CHF 120.50", "IBAN" to "CH93 0076 2011 6238 5295 7"),
            "REFERENZ 4711\nDATUM 15.12.2026")
        val result = wrapper.distributeCrontoCode(code, password)
        val transaction = result.parsedTransaction!!
        assertEquals(ParsedTransactionType.Payment, transaction.type)
        assertEquals("Meier+Soehne AG", transaction.content["BEGÜNSTIGTER"])
        assertEquals("CHF 120.50", transaction.content["BETRAG"])
        assertEquals("4711", transaction.challenge["REFERENZ"])
        assertEquals(result.otp, transaction.otp)
        assertTrue(server.checkSignature(serial, code, result.otp!!))
        assertEquals(-330, errorCode { wrapper.distributeCrontoCode(code, "Wr0ng!pass") })
    }

    @Test
    fun aChallengeLineWithoutValueIsParsedAsAKey() {
        activate()
        val code = server.transactionRequest(serial, "Muster AG", linkedMapOf("BETRAG" to "CHF 5.00"), "REFERENZ 4711\nEXPRESS")
        val transaction = wrapper.distributeCrontoCode(code, password).parsedTransaction!!
        assertEquals("4711", transaction.challenge["REFERENZ"])
        assertEquals("", transaction.challenge["EXPRESS"])
    }

    @Test
    fun pendingTransactionsFetchedOneAcceptedOneRejected() = runBlocking {
        activate()
        val payment = server.addPendingTransaction(serial, "payment", "100% Bio", mapOf("BETRAG" to "CHF 99.00"), null)
        val login = server.addPendingTransaction(serial, "login", "LOGIN", mapOf("LAST LOGIN" to "14.12.2026 08:12"), null)

        val transactions = wrapper.getAllParsedTransactions(serial, password)
        assertEquals(listOf(payment, login), transactions.map { it.transactionId })
        assertEquals(listOf(ParsedTransactionType.Payment, ParsedTransactionType.Login), transactions.map { it.type })
        assertEquals("CHF 99.00", transactions[0].content["BETRAG"])
        assertEquals("100% Bio", transactions[0].content["BEGÜNSTIGTER"])

        assertEquals(-330, errorCode { wrapper.acceptTransaction(serial, payment, transactions[0].secureChannelMessageBody, "Wr0ng!pass") })
        assertEquals(0, wrapper.acceptTransaction(serial, payment, transactions[0].secureChannelMessageBody, password).retCode)
        assertFalse(server.isPending(serial, payment))
        assertEquals(0, wrapper.rejectTransaction(serial, login).retCode)
        assertFalse(server.isPending(serial, login))
        assertEquals(-14000, errorCode { wrapper.rejectTransaction(serial, login) })
        assertTrue(wrapper.getAllParsedTransactions(serial, password).isEmpty())
        assertEquals("the same list OTP again", -14000, errorCode { wrapper.getUnparsedTransactions(serial, password) })
    }

    @Test
    fun pushIdRegisteredAndDeviceInfoRead() = runBlocking {
        activate()
        wrapper.setVascoNotificationIdentifier("010000010102000A0A0B0C")
        assertEquals(0, wrapper.registerPush(serial).retCode)
        assertEquals("010000010102000A0A0B0C", server.pushNotificationId(serial))
        val info = wrapper.getUserInfo(serial, password).DeviceInfo
        assertEquals("CN-881234", info.contractNumber)
        assertEquals("010000010102000A0A0B0C", info.pushNotificationId)
        assertEquals(-380, errorCode { wrapper.getUserInfo("SB0099-1", password) })
    }

    @Test
    fun passwordChangeRefusesWeakAndWrongPasswords() {
        activate()
        assertTrue(wrapper.isPasswordWeak("123456"))
        assertFalse(wrapper.isPasswordWeak(password))
        assertEquals(-203, errorCode { wrapper.changePassword(serial, password, "aaaaaaa") })
        assertEquals(-203, errorCode { wrapper.changePassword(serial, "Wr0ng!pass", "N3w!Secret") })
        wrapper.changePassword(serial, password, "N3w!Secret")
        assertEquals(-360, errorCode { wrapper.generateGetTransactionsOtp(serial, password) })
        assertNotNull(wrapper.generateGetTransactionsOtp(serial, "N3w!Secret"))
    }

    @Test
    fun deviceStateAndVectorRemoval() {
        val deviceId = wrapper.getDeviceId()
        assertTrue(deviceId.matches(Regex("[0-9A-F]{64}")))
        assertEquals(deviceId, wrapper.getDeviceId())
        val (step2, _) = activate()
        assertTrue(wrapper.checkIfUserAlreadyExists(step2))
        wrapper.removeDynamicVector(serial)
        assertEquals(-380, errorCode { wrapper.getSequenceNumber(serial) })
        wrapper.removeStaticVector(serial)
        assertFalse(wrapper.checkIfUserAlreadyExists(step2))
    }
}
