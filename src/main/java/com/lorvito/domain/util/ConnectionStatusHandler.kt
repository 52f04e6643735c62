/*
 * Decides whether login is allowed and which maintenance message to show by combining network,
 * system, database and version-check flags held in LiveData. Callbacks for network, database and
 * version results post new flags. Network and database callbacks also start a background fetch of
 * the minimum version and the maintenance messages when the connection or database comes back. Two
 * MediatorLiveData recompute whenever any source flag changes: one requires all four flags to be
 * true for login, and the other chooses the message to display.
 */
package com.lorvito.domain.util

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.lorvito.domain.R
import com.lorvito.domain.entity.MaintenanceMessage
import com.lorvito.domain.repository.SystemStateRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import logging.AppLogger

@Singleton
class ConnectionStatusHandler @Inject constructor(
    private val context: Context,
    private val systemStateRepository: SystemStateRepository
) {
    val isOnline: LiveData<Boolean> get() = _isOnline
    /**
     * Stays false until a maintenance fetch reports availability, so login starts out blocked.
     */
    private val systemAvailable = MutableLiveData<Boolean>(false)
    /**
     * Starts true, unlike the other flags, so the database counts as up until a callback reports
     * otherwise.
     */
    private val dbmsAvailable = MutableLiveData(true)
    val maintenanceMessage: LiveData<MaintenanceMessage?> get() = maintenanceMessageMediator
    val minVersionResponse = MutableLiveData<JSONObject>()
    private val mobileVersionValid = MutableLiveData(false)
    private val maintenanceMessageMediator = MediatorLiveData<MaintenanceMessage?>()
    private val _isOnline = MutableLiveData(false)
    val initVersionTrackingWebView = MutableLiveData(false)
    private val _maintenanceMessage = MutableLiveData<MaintenanceMessage?>(null)
    /**
     * Every source starts with a value, so each source emits once the mediator gains an observer,
     * giving false at first because systemAvailable, _isOnline and mobileVersionValid start false.
     */
    private val canLoginMediator = MediatorLiveData<Boolean>().apply {
        addSource(_isOnline){ value = canLogin() }
        addSource(systemAvailable){ value = canLogin() }
        addSource(dbmsAvailable){ value = canLogin() }
        addSource(mobileVersionValid){ value = canLogin() }
    }

    fun getCanLogin(): LiveData<Boolean> {
        return canLoginMediator
    }

    /**
     * Runs after the properties declared above it are set. Moving maintenanceMessageMediator or
     * _maintenanceMessage below this block would leave them null when addSource is called.
     */
    init {
        maintenanceMessageMediator.addSource(_maintenanceMessage){ displayMaintenanceMessage(maintenanceMessageMediator) }
        maintenanceMessageMediator.addSource(dbmsAvailable){displayMaintenanceMessage(maintenanceMessageMediator)}
        maintenanceMessageMediator.addSource(systemAvailable){displayMaintenanceMessage(maintenanceMessageMediator)}
        maintenanceMessageMediator.addSource(isOnline){displayMaintenanceMessage(maintenanceMessageMediator)}
    }

    private val _appNeedsUpdate = MutableLiveData(false)
    val appNeedsUpdate: LiveData<Boolean> get() = _appNeedsUpdate
    private val _osNotSupported = MutableLiveData(false)
    val osNotSupported: LiveData<Boolean> get() = _osNotSupported

    /**
     * A null flag counts as false, so every flag must be explicitly true.
     */
    private fun canLogin(): Boolean {
        return _isOnline.value == true &&
                systemAvailable.value == true &&
                dbmsAvailable.value == true &&
                mobileVersionValid.value == true
    }

    /**
     * Offline shows nothing. A database outage or the unknown marker shows the generic unavailable
     * text. Otherwise the fetched message is shown, which is null before any fetch succeeds.
     */
    private fun displayMaintenanceMessage(mediator: MediatorLiveData<MaintenanceMessage?>) {
        val dbmsOk = dbmsAvailable.value == true
        val online = _isOnline.value == true

        if (!online) {
            mediator.value = null
            return
        }

        if (!dbmsOk) {
            mediator.value = setMaintenanceMessageForUnavailableSystem()
        } else if (_maintenanceMessage.value?.text == MAINTENANCE_MESSAGE_UNKNOWN) {
            mediator.value = setMaintenanceMessageForUnavailableSystem()
        } else {
            mediator.value = _maintenanceMessage.value
        }
    }

    private suspend fun fetchMinMobileVersion() {
        try {
            val response = systemStateRepository.getMinMobileVersion()
            minVersionResponse.postValue(response)
        } catch (e: Exception) {
            AppLogger.error("Error fetching min mobile version: $e")
        }
    }

    /**
     * Only the text field is set, and the same text is logged on every call.
     */
    private fun setMaintenanceMessageForUnavailableSystem(): MaintenanceMessage {
        AppLogger.info(context.getString(R.string.system_not_available_text))
        return MaintenanceMessage(null, null, context.getString(R.string.system_not_available_text), false, null, null)
    }
    fun fetchMaintenanceMessageAndUpdateSystemStatus() {
        // Each call starts its own coroutine that no lifecycle owns, so overlapping calls can run
        // at once and the last posted values win.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Catches its own errors, so a failed version fetch does not stop the message
                // fetch.
                fetchMinMobileVersion()
                val response = systemStateRepository.getMaintenanceMessages()
                // all{} is true for an empty list, so no messages means the system is available;
                // for example, [true, false] gives false.
                response.all { it.systemAvailable }.let { isAvailable ->
                    systemAvailable.postValue(isAvailable)
                }

                // Only the first message is used. An empty list leaves the previous message in
                // place, and blank text becomes the unknown marker.
                response.firstOrNull()?.let { message ->
                    if (message.text.isNullOrBlank()) {
                        _maintenanceMessage.postValue(MaintenanceMessage(null, null, MAINTENANCE_MESSAGE_UNKNOWN, false, null, null))
                    } else {
                        _maintenanceMessage.postValue(message)
                    }
                }

            } catch (e: Exception) {
                // A failure blocks login and makes the display fall back to the unavailable text.
                systemAvailable.postValue(false)
                _maintenanceMessage.postValue(MaintenanceMessage(null, null, MAINTENANCE_MESSAGE_UNKNOWN, false, null, null))
                AppLogger.error("Error fetching maintenance message and/or min mobile version: $e")
            }
        }
    }

    fun onVersionIsValid(){
        mobileVersionValid.postValue(true)
    }

    /**
     * Nothing here resets the raised flag, so it stays true once set.
     */
    fun onVersionTooOld() {
        _appNeedsUpdate.postValue(true)
        mobileVersionValid.postValue(false)
    }

    fun onMinSdkTooSmall() {
        _osNotSupported.postValue(true)
        mobileVersionValid.postValue(false)
    }

    /**
     * Refetches only when the database becomes available.
     */
    fun onDmsStateChanged(isAvailable: Boolean){
        dbmsAvailable.postValue(isAvailable)
        if (isAvailable){
            fetchMaintenanceMessageAndUpdateSystemStatus()
        }
    }

    fun onNetworkConnectionChanged(isConnected: Boolean){
        AppLogger.info("is connected: $isConnected")
        if (isConnected) {
            fetchMaintenanceMessageAndUpdateSystemStatus()
            // Set only on connect and never cleared here.
            initVersionTrackingWebView.postValue(true)
        }
        _isOnline.postValue(isConnected)
    }

    companion object {
        // Placeholder text marking a maintenance message that could not be fetched
        const val MAINTENANCE_MESSAGE_UNKNOWN = "could_not_fetch_maintenance_message"
    }
}
