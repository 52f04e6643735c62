/*
 * Assembles a new SyncManagerImpl on every create call, with nothing cached between calls. A data
 * store source combines storage config, version info, a version repository and a file sync
 * provider. A transaction store and a scheduler share the same database source and time provider.
 * All of these go to the manager together with the caller's coroutine scope.
 */
package app.sync

import app.datastore.DataStoreSource

import app.endpoint.EndpointUrl

import app.event.ActiveEndpoint
import app.event.DataBaseDataSource

import app.filesync.FileSyncProvider
import app.filesync.SyncSerializer

import app.gzip.GzipStorageProvider

import network.NetworkConnectivityChecker

import app.period.SyncPeriod

import app.scheduler.SyncScheduler

import app.server.ServerDataListener

import app.storage.Storage

import app.syncmanager.SyncManager
import app.syncmanager.SyncManagerImpl
import app.syncmanager.SyncTransactionStore

import time.TimeProvider

import app.version.VersionInfo
import app.version.VersionRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class SyncManagerFactory(
    private val storage: Storage.Config?,
    private val timeProvider: TimeProvider,
    private val version: String,
    private val dataBaseDataSource: DataBaseDataSource,
    private val activeEndpoint: ActiveEndpoint,
    private val serverDataListener: ServerDataListener,
    private val externalScope: CoroutineScope,
    private val connectivityChecker: NetworkConnectivityChecker
) {
    fun create(): SyncManager {
        // Without a storage config, the one from GzipStorageProvider's shared instance is used.
        // The endpoint is read from activeEndpoint once here, so a later change reaches only
        // managers created afterwards. The clock lambda, in contrast, asks timeProvider on every
        // call.
        val dataStoreSource = DataStoreSource(
            gzipStorage = storage ?: GzipStorageProvider.getInstance().storageConfig(),
            versionInfo = VersionInfo(version),
            repository = VersionRepository(
                version = version,
                clock = {
                    timeProvider.millisSinceEpoch()
                },
                writeAsJson = true
            ),
            fileSyncProvider = FileSyncProvider(
                endpoint = EndpointUrl(activeEndpoint.current()),
                serializer = SyncSerializer()
            ),
            connectivityChecker = connectivityChecker
        )
        val transactionField = SyncTransactionStore(dataBaseDataSource, timeProvider)
        // Unlike the file sync provider, the scheduler gets activeEndpoint itself rather than a
        // snapshot of its current value.
        val schedulerAsync = SyncScheduler(
            activeEndpoint = activeEndpoint,
            databaseDataSource = dataBaseDataSource,
            periodDelay = SyncPeriod.of(1),
            timeProvider = timeProvider
        )
        // The manager gets Dispatchers.IO and the caller's externalScope rather than a scope
        // created here.
        return SyncManagerImpl(
            storedSynchronization = dataStoreSource,
            dispatcher = Dispatchers.IO,
            schedulerAsync = schedulerAsync,
            transactionField = transactionField,
            serverDataListener = serverDataListener,
            scope = externalScope
        )
    }
}
