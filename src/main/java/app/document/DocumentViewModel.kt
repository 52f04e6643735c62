/*
 * Downloads, checks and stores documents for a web page and reports each outcome to the screen
 * through three coroutine channels and several LiveData values. A download runs through OkHttp and
 * fills fileData, mediaType and filename. handleDownloadResult then sends either Phase.Success on
 * the event channel or Direction.Neutral on the JavaScript channel. Hex-encoded PDFs from the page
 * go through the same fields once their header and end marker pass the check. Shared files, cache
 * writes and biometric-user removal feed JavaScript and commands back to the page. Error dialogs
 * run on this class's own Main-bound scope, which onCleared cancels.
 */
package app.document

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.webkit.CookieManager
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.biometric.BiometricCrypto
import ch.ti8m.vascowrapper.VascoWrapper
import ch.ti8m.vascowrapper.exception.ErrorBundle
import com.lorvito.domain.entity.BiometricUser
import com.lorvito.domain.entity.EncryptedBiometricUsers
import com.lorvito.domain.repository.AppPreferences
import com.lorvito.domain.repository.Iam7Repository
import com.lorvito.domain.usecase.RemoveAndStoreBiometricUser
import com.lorvito.smartbanking.app.App
import com.lorvito.smartbanking.app.ui.pelderex.util.UserData
import config.AppConfig
import dialogs.UiDialogs
import net.garvevia.ApiUrlHolder
import app.documentreader.DocumentReaderManager
import app.devicebinding.errors.ErrorBundle2
import app.devicebinding.errors.Resolver
import app.navigation.FileNameResolver
import okhttp3.Call
import okhttp3.Callback
import okhttp3.CookieJar
import okhttp3.OkHttpClient as HttpClient
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.Response
import com.google.gson.Gson
import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.DocumentListener
import logging.AppLogger
import app.webscripts.WebCallScripts
import state.Direction
import state.Level
import state.Phase
import tracing.CallTracer
import user.validation.countryCodeOf
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.coroutines.CoroutineContext

/**
 * DocumentViewModel class used to show and save to local storage the different kind of documents
 */
class DocumentViewModel(
    val userAgent: String,
    val appPreferences: AppPreferences,
    private val okHttpClient: HttpClient,
    private val vascoWrapper: VascoWrapper,
    private val errorBundleResolver: Resolver,
    val iam7Repository: Iam7Repository,
    val baseUrl: ApiUrlHolder,
    private val removeAndStoreBiometricUser: RemoveAndStoreBiometricUser,
    val documentReaderSdk: DocumentReaderManager
) : ViewModel(), CoroutineScope {
    /**
     * Coroutines started with this class's own launch run on the main thread and stop when job is
     * cancelled in onCleared. The viewModelScope used by the emit helpers is separate from this
     * scope.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private val job = Job()

    private val gsonMapper = Gson()

    /**
     * These lateinit fields must be assigned before first use, or reading them throws. fileData,
     * filename and mediaType are filled by downloadFile or openFileFromHex.
     */
    lateinit var serialNumber: String
    lateinit var iam7PelderexRestHandler: Iam7PelderexRestHandler
    lateinit var uiDialogs: UiDialogs
    lateinit var biometric: BiometricCrypto
    lateinit var userData: UserData
    lateinit var pageUrl: String
    lateinit var fileData: ByteArray
    lateinit var filename: String
    lateinit var mediaType: MediaType

    var listener: DocumentListener? = null
    var isUserVerified = false
    var isDocumentOpen = false
    var isPageLoaded = false

    /**
     * This channel and jsChannel are unbuffered, so each send waits for a collector. The emit
     * helpers send from launched coroutines so that their callers never suspend.
     */
    private val eventChannel = Channel<Phase>()
    val eventFlow: Flow<Phase> = eventChannel.receiveAsFlow()

    // Pairs of a timestamp and the javascript to evaluate
    val jsCodeLiveData by lazy { MutableLiveData<Pair<String, String>>() }

    val documentState = MutableLiveData<Any>()

    var dismissDialog by mutableStateOf(false)

    private val jsChannel = Channel<Direction>()
    val jsFlow: Flow<Direction> = jsChannel.receiveAsFlow()

    /**
     * Buffered, so commands sent before the collector starts are queued instead of making each
     * sender wait.
     */
    private val commandChannel = Channel<Level>(Channel.BUFFERED)
    val commandFlow: Flow<Level> = commandChannel.receiveAsFlow()

    val messageLiveData = MutableLiveData<Any>()

    // Whether the page has switched off pull-to-refresh
    val jsLiveData = MutableLiveData<Boolean>()

    private val pdfMediaType = "application/pdf".toMediaType()
    private val octetStreamMediaType = "application/octet-stream".toMediaType()
    private val zipMediaType = "application/zip".toMediaType()
    private val docxMediaType =
        "application/vnd.openxmlformats-officedocument.wordprocessingml.document".toMediaType()
    private val xlsxMediaType =
        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".toMediaType()
    private val pptxMediaType =
        "application/vnd.openxmlformats-officedocument.presentationml.presentation".toMediaType()
    /**
     * Compared against the response type after its parameters are stripped, so "application/pdf;
     * charset=x" still matches pdfMediaType.
     */
    private val supportedMediaTypes = listOf(
        pdfMediaType,
        octetStreamMediaType,
        zipMediaType,
        docxMediaType,
        xlsxMediaType,
        pptxMediaType
    )

    val fileSharedLiveData = MutableLiveData<Any>()

    /**
     * Every file saveToCache writes is added here, including repeats of the same cache file, until
     * deleteTempFiles removes them from disk.
     */
    val tempFiles: MutableList<File> = ArrayList()

    val sharedFileUri by lazy { MutableLiveData<Uri?>() }

    /**
     * Insertion-ordered and without duplicates, so a URL visited twice appears once, at its first
     * position.
     */
    val visitedUrls: MutableSet<String> = LinkedHashSet()

    fun initIam7Handler() {
        // Throws if the API URL has not been resolved yet, so updateApiUrl has to succeed first.
        iam7PelderexRestHandler = Iam7PelderexRestHandler(iam7Repository, baseUrl.resolvedApiUrl!!, this)
    }

    /**
     * Runs on the IO dispatcher. With no stored biometric user there is no device token to revoke,
     * so the local removal goes ahead at once. When the server call returns false, nothing is
     * changed and no command is sent.
     */
    fun deleteBiometricUser() = launch(Dispatchers.IO) {
        val isSuccess = if (userData.biometricUser == null) {
            true
        } else {
            iam7Repository.deleteDeviceToken(
                baseUrl.resolvedApiUrl!!,
                userData.biometricUser!!.jsonObject.deviceTokenId
            )
        }

        if (isSuccess) {
            try {
                // Set before the store call, so hasBiometricUsers reports false from now on even
                // if the call below throws.
                isUserVerified = true
                removeAndStoreBiometricUser.execute(
                    biometric,
                    userData.username,
                    ArrayList(userData.decryptedBiometricUserList.filterIsInstance<BiometricUser>())
                )
                // The command is sent from the main thread after the updated list has been stored.
                withContext(Dispatchers.Main) {
                    emitAction { Level.Low }
                }
            } catch (e: Exception) {
                AppLogger.exception(e)
            }
        }
    }

    fun deleteTempFiles() {
        tempFiles.forEach {
            AppLogger.debug("Attempting to delete: ${it.path}")
            AppLogger.debug("File deleted: ${it.delete()}")
        }
    }

    /**
     * The response arrives on an OkHttp thread. Each failure path ends in at most one dialog, and
     * a completed body leads to handleDownloadResult.
     */
    fun downloadFile(okHttpClient: HttpClient, url: String, biometricDone: Boolean) {
        CallTracer.enqueue(
            okHttpClient.newCall(
                Request.Builder()
                    .url(url)
                    .build()
            ),
            object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    CallTracer.onResponseEnter(call, response)
                    try {
                        // An early exit for server errors. The finally block still closes the
                        // trace.
                        if (response.code == 500) {
                            val e = ErrorBundle(RuntimeException("error ${response.code}"), -12000)
                            AppLogger.exception(e)
                            showDownloadError(e)
                            return
                        }
                        // Keeps the status check below from showing a second dialog after an
                        // ErrorBundle has already been reported.
                        var errorShown = false
                        try {
                            val content = response.body
                                ?: throw ErrorBundle(RuntimeException("empty response body"), -1)
                            // The bytes are stored before the type check, so a rejected download
                            // still replaces the previous fileData.
                            fileData = content.bytes()

                            val responseMediaType =
                                content.contentType().toString().split(";")[0].toMediaType()

                            if (responseMediaType !in supportedMediaTypes) {
                                throw ErrorBundle(
                                    RuntimeException("Invalid media type $responseMediaType"),
                                    -16000
                                )
                            }
                            mediaType = responseMediaType

                            // For "attachment; filename=\"report.pdf\"", the match
                            // "filename=\"report.pdf\"" has its prefix and quotes removed, giving
                            // report.pdf. For "filename*=UTF-8''report.pdf" the prefix stays, and
                            // the split on the apostrophe keeps the last piece, report.pdf.
                            val filenameExtractor = Regex("filename[^;=\\n]*=(UTF-8(['\"]*))?(.*)")
                            // Without the header this is the text "null", which does not match, so
                            // filename becomes empty.
                            val disposition = response.headers["Content-Disposition"].toString()
                            filename = (filenameExtractor.find(disposition)?.value ?: "")
                                .replace(Regex("filename=\"?"), "")
                                .replace("\"", "")
                                .split('\'')
                                .last()

                            AppLogger.debug("Successfully downloaded file $filename")
                            handleDownloadResult(biometricDone)
                        } catch (e: Exception) {
                            // Only ErrorBundle failures reach the user here. Other exceptions are
                            // logged and can still lead to the generic error below if the HTTP
                            // status was unsuccessful.
                            if (e !is ErrorBundle) {
                                AppLogger.exception(e)
                            } else {
                                AppLogger.error("Download failed ${e.reason}")
                                showDownloadError(e)
                                errorShown = true
                            }
                        }

                        if (!response.isSuccessful && !errorShown) {
                            val e = ErrorBundle(RuntimeException("error ${response.code}"), -10000)
                            showDownloadError(e)
                        }
                    } finally {
                        CallTracer.onResponseExit()
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    CallTracer.onFailureEnter(call, e)
                    try {
                        AppLogger.error("Downloading pdf failed", e)
                    } finally {
                        CallTracer.onFailureExit()
                    }
                }
            }
        )
    }

    /**
     * The timestamp makes each value distinct, so the same script posted twice is still delivered
     * twice. The value is set directly, so this must be called on the main thread.
     */
    fun runJavascript(jsCode: String) {
        val timestamp = System.currentTimeMillis().toString()
        jsCodeLiveData.value = Pair(timestamp, jsCode)
    }

    /**
     * A PDF fetched after biometric confirmation goes to sharing as Phase.Success. Every other
     * supported type, and a PDF fetched without confirmation, sends Direction.Neutral.
     */
    private fun handleDownloadResult(z1: Boolean) {
        when (mediaType) {
            pdfMediaType -> {
                when (z1) {
                    true -> emitShare()
                    false -> sendNeutralDirection()
                }
            }
            in listOf(
                octetStreamMediaType,
                zipMediaType,
                docxMediaType,
                xlsxMediaType,
                pptxMediaType
            ) -> sendNeutralDirection()
        }
    }

    private fun sendNeutralDirection() {
        emitEvent { Direction.Neutral }
    }

    fun emitShare() {
        emitStateEvent { Phase.Success }
    }

    fun sendFailurePhase() {
        emitStateEvent { Phase.Failure }
    }

    fun sendPendingPhase() {
        emitStateEvent { Phase.Pending }
    }

    fun sendMediumLevel() {
        emitAction { Level.Medium }
    }

    /**
     * The command goes to the buffered channel and the phase to the unbuffered one, each in its
     * own coroutine, so their arrival order is not fixed.
     */
    fun sendHighLevelAndIdlePhase() {
        emitAction { Level.High }
        emitStateEvent { Phase.Idle }
    }

    /**
     * Reads the whole shared file into memory and passes it to the page as a script. The URI is
     * cleared only after a script was produced, so a failed read leaves it in place for another
     * try.
     */
    fun handleSharedFile() {
        val uri = sharedFileUri.value
        if (uri != null) {
            val sharedName = FileNameResolver.getFileName(App.getAppContext(), uri) ?: "Unknown filename"
            AppLogger.debug("Shared file's name: $sharedName")
            val bytes = App.getAppContext().contentResolver?.openInputStream(uri)?.use { it.readBytes() }
            val jsCode = bytes?.let { WebCallScripts.ShareScripts.shareFileScript(it, sharedName) }
            if (jsCode != null) {
                runJavascript(jsCode)
                sharedFileUri.value = null
                return
            }
            AppLogger.debug("js code was null")
        }
    }

    // Decodes a hex string and opens it when its structure is valid
    fun openFileFromHex(fileData: String, fileName: String) {
        // Each pair of hex digits becomes one byte, for example "4a" gives 74. A character that is
        // not hex throws NumberFormatException.
        val bytes = fileData.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        if (hasValidFileStructure(bytes)) {
            filename = fileName
            this.fileData = bytes
            emitShare()
            return
        }
        // The same error code as the media-type rejection in downloadFile.
        showDownloadError(ErrorBundle(RuntimeException("Invalid media type"), -16000))
    }

    // Checks the header bytes and the end marker of the file
    fun hasValidFileStructure(byteArray: ByteArray): Boolean {
        // The check stops at once unless the first five bytes are "%PDF-".
        if (!byteArray.take(5).toByteArray().contentEquals("%PDF-".toByteArray())) {
            return false
        }
        val endMarker = "%%EOF".toByteArray()
        // Finds the last '%', which in a valid file is the second '%' of "%%EOF". For a file of
        // size n ending "%%EOF\n", that is index n-5, so the range [n-6, n-1) holds the marker and
        // the one trailing byte is "\n".
        var markerEnd = byteArray.lastIndexOf(endMarker[0])
        if (markerEnd > 0) {
            val markerStart = markerEnd - 1
            markerEnd += 4
            if (markerEnd <= byteArray.size) {
                if (!byteArray.copyOfRange(markerStart, markerEnd).contentEquals(endMarker)) {
                    AppLogger.error("EOF Error")
                    return false
                }
                val trailing = byteArray.copyOfRange(markerEnd, byteArray.size)
                // After the marker only nothing, "\n" or "\r\n" is allowed.
                if (trailing.isNotEmpty() && !trailing.contentEquals("\n".toByteArray()) &&
                    !trailing.contentEquals("\r\n".toByteArray())
                ) {
                    AppLogger.error("Newline error")
                    return false
                }
                return true
            }
        }
        AppLogger.error("EOF length error")
        return false
    }

    fun hasBiometricUsers(): Boolean {
        // No stored data, or a user already verified in this session, counts as having no
        // biometric users. Malformed stored JSON makes the parse throw.
        if (appPreferences.encryptedBiometricUsers != null && !isUserVerified) {
            val json = JsonParser.parseString(appPreferences.encryptedBiometricUsers).asJsonObject
            return !gsonMapper.fromJson(json, EncryptedBiometricUsers::class.java).isEmpty
        }
        return false
    }

    fun updateApiUrl(): Boolean {
        val countryCode = countryCodeOf(userData.username)
        // Without a country code in the username the URL holder is reset, and the caller learns
        // from false that no API URL is set.
        if (countryCode.isEmpty()) {
            baseUrl.reset()
            return false
        }
        baseUrl.updateApiUrl(AppConfig.serverConfigUrl(), countryCode)
        return true
    }

    @Throws(IOException::class)
    fun writeFile(file: File, data: ByteArray) {
        val stream = FileOutputStream(file)
        stream.write(data)
        stream.flush()
        stream.close()
    }

    suspend fun writeBytesToUri(
        context: Context,
        uri: Uri,
        data: ByteArray,
        onError: () -> Unit,
        onWritten: (Uri) -> Unit
    ) {
        try {
            // onWritten runs on the IO dispatcher, while onError runs in the caller's context.
            // Only IOException is caught.
            withContext(Dispatchers.IO) {
                val contentResolver: ContentResolver = context.contentResolver
                contentResolver.openOutputStream(uri)?.use { it.write(data) }
                AppLogger.debug("File written on uri: $uri")
                onWritten(uri)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            onError()
        }
    }

    suspend fun saveToCache(
        context: Context,
        data: ByteArray,
        onWritten: (Uri) -> Unit,
        onError: () -> Unit
    ) {
        // Every call writes to the same cache file, attachments/temp, so a new save replaces the
        // previous one.
        val directory = File(context.cacheDir, "attachments")
        if (!directory.exists()) {
            directory.mkdir()
            AppLogger.debug("created cached dir")
        }
        val file = File(directory, "temp")
        if (file.exists()) {
            file.delete()
        }
        file.createNewFile()
        val uri = Uri.fromFile(file)
        writeBytesToUri(context, uri, data, onError, onWritten)
        tempFiles.add(file)
    }

    /**
     * The WebView's cookies for this URL are copied onto a derived client. Its cookie jar is
     * disabled so that OkHttp neither adds nor stores cookies, and the interceptor sends the full
     * cookie string plus the XSRF token as a header.
     */
    fun downloadWithCookies(url: String) {
        val cookie = CookieManager.getInstance().getCookie(url)
        val cookies = cookie.orEmpty().split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var tokenValue = ""
        // For "a=1; XSRF-TOKEN=abc", the second entry " XSRF-TOKEN=abc" matches after trimming,
        // and removing the prefix leaves abc. With no such cookie the header is sent empty.
        for (entry in cookies) {
            if (entry.trim { ch -> ch <= ' ' }.startsWith("XSRF-TOKEN=")) {
                tokenValue = entry.replace(Regex("^\\s*XSRF-TOKEN="), "")
                break
            }
        }
        startDownload(
            url,
            true,
            okHttpClient.newBuilder()
                .cookieJar(CookieJar.NO_COOKIES)
                .addInterceptor(Interceptor { chain ->
                    val requestBuilder = chain.request().newBuilder()
                    chain.proceed(requestBuilder.header("Cookie", cookie.orEmpty()).header("X-XSRF-TOKEN", tokenValue).build())
                })
                .build()
        )
    }

    fun startDownload(url: String, biometricDone: Boolean, okHttpClient: HttpClient = this.okHttpClient) {
        downloadFile(okHttpClient, url, biometricDone)
    }

    /**
     * Returns an empty name and size 0 when the query gives no cursor or no rows. The size stays 0
     * when the provider has no size column.
     */
    fun getFileInfo(resolver: ContentResolver, uri: Uri): Pair<String, Long> {
        val cursor = resolver.query(uri, null, null, null, null)
        var displayName = ""
        var size = 0L
        cursor?.use {
            if (it.moveToFirst()) {
                val nameIndex = it.getColumnIndexOrThrow("_display_name")
                if (nameIndex != -1) {
                    displayName = it.getString(nameIndex)
                }
                val sizeIndex = it.getColumnIndex("_size")
                if (sizeIndex != -1) {
                    size = it.getLong(sizeIndex)
                }
            }
        }
        return Pair(displayName, size)
    }

    fun showDownloadError(errorBundle: ErrorBundle) {
        val dialogMessage = errorBundleResolver.resolve(errorBundle)
        // Downloads answer on OkHttp's thread and the page's calls on the bridge's: dialogs show on the main thread.
        launch { uiDialogs.showError(dialogMessage) }
    }

    fun onPageVisible() {
        isPageLoaded = true
    }

    fun hideDialog() {
        launch { uiDialogs.dismiss() }
    }

    fun completeClear() {
        emitAction { Level.Unset }
    }

    fun setListenerAndSend(listener: DocumentListener) {
        this.listener = listener
        emitEvent { Direction.Down }
    }

    fun emitUpEvent() {
        emitEvent { Direction.Up }
    }

    fun sendCancelEvent() {
        emitStateEvent { Phase.Timeout }
    }

    /**
     * Marks the session as ended before sending the Critical command.
     */
    fun emitStateCancel() {
        App.getSessionState().value = false
        emitAction { Level.Critical }
    }

    private fun emitEvent(event: () -> Direction) {
        viewModelScope.launch {
            jsChannel.send(event())
        }
    }

    fun emitStateEvent(event: () -> Phase) {
        viewModelScope.launch {
            eventChannel.send(event())
        }
    }

    private fun emitAction(action: () -> Level) {
        viewModelScope.launch { commandChannel.send(action()) }
    }

    /**
     * Resets dismissDialog so that Compose observers see a dialog in progress. A missing title
     * becomes empty, and errorString is appended to the resolved message after a space.
     */
    fun emitDownloadDialog(errorBundle: ErrorBundle, errorString: String) {
        dismissDialog = false
        val dialogMessage = errorBundleResolver.resolve(errorBundle)

        launch {
            uiDialogs.showErrorWithAction(
                ErrorBundle2.Builder()
                    .setTitle(dialogMessage.title() ?: "")
                    .setMessage(
                        dialogMessage.message().plus(
                            " $errorString"
                        )
                    ).build()
            ) {
                // Choosing the dialog's action sends Direction.Up to the JavaScript flow.
                emitUpEvent()
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops dialog coroutines started on this class's scope. viewModelScope is cancelled by
        // the ViewModel itself.
        job.cancel()
    }
}
