/*
 * Holds the agent's components as a single instance. The init block builds core services, sync,
 * session, RUM dispatch, monitoring, metrics upload, session and replay components in dependency
 * order. They all share one IO coroutine scope, one event sink and one metrics repository. The
 * public agentApi, syncApi, sessionApi and replayApi are adapters over those components. The
 * companion keeps the instance: initialize builds one only when none exists, and tearDownAgent
 * stops it and clears it so a later initialize can build a new one.
 */
package agent

import android.app.Application
import components.SessionComponent
import configuration.ConfigurationProvider
import core.CoreComponentFactory
import customization.CustomizationProvider
import device.DeviceInfoProvider
import device.PackageInfoProvider
import event.EventQueue
import event.EventSink
import ids.IdProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import java.io.IOException
import app.lifecycle2.ActivityCallbackRegistrar
import logging.AgentLog
import app.metrics.MetricsCache
import metrics.MetricsUploader
import monitor.Monitor
import monitoring.MonitoringModule
import replay.SessionReplayController
import replayapi.ReplayApi
import repository.ActivityTracker
import repository.MetricsRepository
import repository.StorageRepository
import rum.AgentApi
import rum.AgentApiImpl
import oneagent.AgentConfiguration
import rum.RumEventDispatcher
import rum.SessionIdProvider
import oneagent.StartupEventDispatcher
import rum.TransactionField
import serverconfig.ServerConfigurationListener
import serverconfig.SyncApi
import session.ReplayControllerAdapter
import session.SessionComponentAdapter
import session.SessionInfoSource
import session.SessionManager
import session.SyncManagerAdapter
import sessionapi.SessionApi
import state.StateTracker
import app.syncmanager.SyncManager
import app.sync.SyncManagerFactory
import app.event.ActiveEndpoint
import time.TimeProvider

/**
 * Собирает компоненты агента; единственный экземпляр создаётся через [initialize].
 */
class OneAgentCore private constructor(
    configuration: AgentConfiguration,
    timeRepository: TimeProvider,
    legacyServerConfigurationListener: ServerConfigurationListener,
    configurationFactory: ConfigurationProvider.Factory?,
    applicationContext: Application,
    secondGenServiceLocator: SecondGenServiceLocator
) {

    /**
     * Every coroutine-using component below receives this one scope, so cancelling it in tearDown
     * ends all of their coroutines together.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    private val coreComponentFactory: CoreComponentFactory
    private val deviceInfoProvider: DeviceInfoProvider
    private val eventSink: EventSink
    private val activityManager: ActivityTracker
    private val storageRepository: StorageRepository
    private val eventQueue: EventQueue
    private val statusManager: StateTracker
    private val syncManager: SyncManager
    private val sessionIdProvider: IdProvider
    private val sessionInformation: TransactionType
    val sessionManager: SessionManager
    private val cacheManager: ActivityCallbackRegistrar
    private val configurationUpdater: CustomizationProvider
    private val metricsRepository: MetricsRepository
    private val cacheComponentFactory: CacheComponentFactory
    val cacheStore: MetricsCache
    val rumEventDispatcher: TransactionField
    private val rumStartupEventDispatcher: StartupEventDispatcher
    private val monitoringModule: MonitoringModule
    private val monitor: Monitor
    private val metricsUploader: MetricsUploader
    val agentApi: AgentApi
    val syncApi: SyncApi
    private val sessionComponent: SessionComponent
    val sessionApi: SessionApi
    private val replayController: SessionReplayController
    val replayApi: ReplayApi

    /**
     * Each step uses only values assigned above it. For example, rumEventDispatcher needs
     * cacheStore and configurationUpdater, and monitoringModule needs rumEventDispatcher, so
     * reordering these assignments breaks the wiring.
     */
    init {
        coreComponentFactory = CoreComponentFactory(applicationContext, coroutineScope)

        deviceInfoProvider = PackageInfoProvider(applicationContext)

        eventSink = coreComponentFactory.eventSink()
        activityManager = coreComponentFactory.activityTracker()
        storageRepository = coreComponentFactory.storageRepository()
        // Capacity and timeout come straight from configuration, and the queue is handed only to
        // agentApi.
        eventQueue = EventQueue(
            configuration.eventQueueCapacity(),
            configuration.eventQueueTimeout(),
        )
        statusManager = coreComponentFactory.stateTracker()

        // Joins the legacy server configuration listener with activity and state tracking into the
        // session info that sync reads.
        val sessionInfoSource = SessionInfoSource(
            legacyServerConfigurationListener,
            activityManager,
            statusManager
        )
        // Sync sends the events of eventSink to the beacon URL, and runs on the shared scope.
        syncManager = SyncManagerFactory(
            configurationFactory,
            timeRepository,
            configuration.version,
            eventSink,
            ActiveEndpoint { configuration.beaconUrl },
            sessionInfoSource,
            coroutineScope,
            deviceInfoProvider
        ).create()
        // One sessionIdProvider is shared by the session manager and the RUM dispatcher. The
        // sessionInformation fetched here goes to monitoring and to the session and replay
        // factories.
        sessionIdProvider = SessionIdProvider()
        sessionInformation = secondGenServiceLocator.sessionInformationProvider()
        sessionManager = SessionManager(sessionInformation, sessionIdProvider)

        // Built here but registered only as the last init step, so callbacks start after every
        // field is assigned.
        cacheManager = ActivityCallbackRegistrar(
            sessionManager,
            applicationContext,
            configuration
        )

        // Applies configuration.eventLimit() to events; the two 60 arguments are passed through
        // unchanged. The lambda logs how many events were dropped together with the current limit.
        configurationUpdater = CustomizationProvider(
            timeRepository,
            configuration.eventLimit(),
            60,
            60,
            coroutineScope
        ) { droppedEvents: Int ->
            // Сообщает о событиях, отброшенных из-за ограничения
            secondGenServiceLocator.logger().log(
                "EventThrottlingGrail",
                "Dropped $droppedEvents events, current limit: ${configuration.eventLimit()}"
            )
        }

        // This one repository backs the cache, the uploader built by cacheComponentFactory, and
        // monitoring.
        metricsRepository = coreComponentFactory.metricsRepository()
        cacheComponentFactory = CacheComponentFactory(
            applicationContext,
            secondGenServiceLocator,
            metricsRepository,
            coroutineScope
        )
        // cacheStore has to exist before rumEventDispatcher, which receives it.
        cacheStore = cacheComponentFactory.createCache()

        rumEventDispatcher = RumEventDispatcher(
            configuration,
            timeRepository,
            eventSink,
            cacheStore,
            coroutineScope,
            sessionIdProvider,
            activityManager,
            statusManager,
            configurationUpdater
        )
        // Built on rumEventDispatcher with a fixed 10000L argument, then handed to the session
        // component factory.
        rumStartupEventDispatcher = StartupEventDispatcher(
            10000L,
            configuration,
            coroutineScope,
            rumEventDispatcher
        )
        monitoringModule = MonitoringModule(
            applicationContext,
            timeRepository,
            rumEventDispatcher = rumEventDispatcher,
            sessionInformationProvider = sessionInformation,
            metricsRepository = metricsRepository,
            monitoringRepository = coreComponentFactory.monitoringRepository(),
            monitoringConfiguration = configuration.monitoringConfiguration(),
            monitoringSettings = configuration.monitoringSettings()
        )
        monitor = monitoringModule.createMonitor()
        // createUploader builds a new listener chain on every call; only this one uploader is kept
        // and passed to agentApi.
        metricsUploader = cacheComponentFactory.createUploader()
        // The facade over sync, monitoring, upload, cache, event sink, activity tracking, storage
        // and the event queue, all on the shared scope.
        agentApi = AgentApiImpl(
            syncManager,
            monitor,
            metricsUploader,
            cacheStore,
            eventSink,
            activityManager,
            storageRepository,
            eventQueue,
            coroutineScope
        )
        syncApi = SyncManagerAdapter(syncManager)
        sessionComponent = SessionComponentFactory(
            timeRepository,
            applicationContext,
            rumEventDispatcher,
            rumStartupEventDispatcher,
            sessionInformation
        ).createSessionComponents()
        sessionApi = SessionComponentAdapter(sessionComponent)
        replayController = SessionReplayFactory(
            coroutineScope,
            timeRepository,
            rumEventDispatcher,
            sessionInformation
        ).createReplayController()
        replayApi = ReplayControllerAdapter(replayController)

        // Registering last means activity callbacks can only arrive once every component above
        // exists.
        cacheManager.registerCallbacks()
    }

    /**
     * Runs in the reverse order of startup. Callbacks are unregistered first, then sync stops,
     * core components tear down, and the shared scope is cancelled last.
     */
    @Throws(IOException::class)
    fun tearDown() {
        cacheManager.unregisterCallbacks()
        syncManager.stop()
        coreComponentFactory.tearDown()
        coroutineScope.cancel()
    }

    companion object {
        /**
         * Null until initialize runs, and null again after tearDownAgent.
         */
        private var instance: OneAgentCore? = null

        fun getInstance(): OneAgentCore? = instance

        /**
         * While an instance exists, later calls are ignored together with their arguments.
         */
        fun initialize(
            oneAgentConfiguration: AgentConfiguration,
            timeProvider: TimeProvider,
            legacyServerConfigurationListener: ServerConfigurationListener,
            configurationFactory: ConfigurationProvider.Factory?,
            applicationContext: Application,
            secondGenServiceLocator: SecondGenServiceLocator
        ) {
            if (instance == null) {
                instance = OneAgentCore(
                    oneAgentConfiguration,
                    timeProvider,
                    legacyServerConfigurationListener,
                    configurationFactory,
                    applicationContext,
                    secondGenServiceLocator
                )
            }
        }

        /**
         * The instance is cleared whether tearDown succeeds or throws, so initialize can still
         * build a new core afterwards. The exception is logged, not rethrown.
         */
        fun tearDownAgent() {
            AgentLog.debug("dtxStartStop", "tearDown OneAgent")
            try {
                instance?.tearDown()
                instance = null
            } catch (e: Exception) {
                instance = null
                AgentLog.error("dtxStartStop", "tearDown OneAgent with exception", e)
            }
        }
    }
}
