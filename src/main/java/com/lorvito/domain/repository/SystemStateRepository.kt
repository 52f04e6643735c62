/*
 * Declares suspending lookups of system state: maintenance messages as a parsed list, and the
 * minimum mobile version as a raw JSON object.
 */
package com.lorvito.domain.repository

import ch.ti8m.vascowrapper.exception.ErrorBundle

import com.lorvito.domain.entity.MaintenanceMessage

import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

interface SystemStateRepository {

    @Throws(ErrorBundle::class, JSONException::class)
    suspend fun getMaintenanceMessages(): List<MaintenanceMessage>

    /**
     * Unlike getMaintenanceMessages, this also declares IOException.
     */
    @Throws(ErrorBundle::class, IOException::class, JSONException::class)
    suspend fun getMinMobileVersion(): JSONObject

}
