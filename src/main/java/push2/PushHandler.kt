/*
 * Keeps the list of received pushes as JSON in app preferences and publishes it in two ways: the
 * whole sorted list through liveData, and each newly added push through a buffered channel exposed
 * as flow. Every read goes through loadPushes, which deserializes the stored string, drops expired
 * Payment and Login pushes and sorts the list newest first. Every write goes through
 * storeNotifications, which sorts again, serializes, saves and posts the list. addPush and
 * addNotification each load, change and store a fresh list, and the work runs on Dispatchers.IO
 * under the class's own job.
 */
package push2

import androidx.lifecycle.MutableLiveData
import com.lorvito.domain.entity.PushData
import com.lorvito.domain.entity.PushType
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import logging.AppLogger
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.flow.receiveAsFlow

class PushHandler @Inject constructor(private val preferences: com.lorvito.domain.repository.AppPreferences) :
    CoroutineScope {


    /**
     * Gets a new sorted list on every store and once at construction; postValue lets the IO
     * threads update it.
     */
    val liveData = MutableLiveData<ArrayList<PushData>>()

    /**
     * trySend in addNotification never suspends; when the buffer is full it returns a failed
     * result instead of waiting.
     */
    private val channel = Channel<PushData>(Channel.BUFFERED)
    /**
     * Because this flow comes from receiveAsFlow, each sent push reaches only one collector, even
     * when several collect.
     */
    val flow = channel.receiveAsFlow()

    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job


    private val serializer = Gson()


    /**
     * Fills liveData from storage at construction; loading also prunes expired pushes and writes
     * the result back.
     */
    init {
        launch {

            liveData.postValue(loadPushes())
        }
    }


    /**
     * Returns a new list ordered newest first; an empty input is returned as the same instance.
     */
    fun sortByDate(list: ArrayList<PushData>): ArrayList<PushData> {
        return if (list.isNotEmpty()) {
            val a = list.sortedWith(DateComparator())
            return ArrayList(a)
        } else list
    }

    /**
     * Deletes every stored push whose id equals the id of pushData, then stores what remains.
     */
    suspend fun addPush(pushData: PushData) {
        withContext(coroutineContext) {
            AppLogger.logger.log("Removing push  $pushData")
            val pushList = loadPushes()
            pushList.removeAll { isSamePush(pushData, it) }
            storeNotifications(pushList)
        }
    }


    /**
     * Appends without checking ids, so the same id can be stored twice; the returned result tells
     * whether the channel accepted the push.
     */
    suspend fun addNotification(pushData: PushData): ChannelResult<Unit> {
        return withContext(coroutineContext) {
            val pushList = loadPushes()
            pushList.add(pushData)

            storeNotifications(pushList)
            AppLogger.logger.log("notification added: ${pushData.title}")
            channel.trySend(pushData)
        }

    }


    private fun isSamePush(pushData: PushData, it: PushData) = it.id == pushData.id


    suspend fun loadPushes(): ArrayList<PushData> {
        return withContext(coroutineContext) {
            val storedList: ArrayList<PushData>? = serializer.fromJson(
                preferences.notifications, TypeToken.getParameterized( ArrayList::class.java,
                    PushData::class.java
                ).type
            )

            val pushList = if (storedList == null) {
                arrayListOf()
            } else {
                AppLogger.logger.log("getPushList()")
                // The limit is 1000*60*5 = 300000 ms. A Payment push added 360000 ms ago is
                // dropped, a Login push added 240000 ms ago stays, and pushes of other types stay
                // at any age.
                removeNotifications(listOf(PushType.Payment, PushType.Login), 1000 * 60 * 5, storedList)
            }

            sortByDate(pushList)
        }
    }


    // Drops pushes of the given types that are older than the given age and stores the rest.
    private suspend fun removeNotifications(
        types: List<PushType>,
        millis: Int,
        pushList: ArrayList<PushData>
    ): ArrayList<PushData> {
        return withContext(coroutineContext) {
            val now = System.currentTimeMillis()
            pushList.removeAll { now - it.addedDate > millis && it.pushType in types }
            storeNotifications(pushList)
            pushList
        }

    }


    suspend fun storeNotifications(pushList: ArrayList<PushData>) {
        withContext(coroutineContext) {

            val list = sortByDate(pushList)
            val notificationsSerialized = serializer.toJson(list)
            preferences.storeNotifications(value = notificationsSerialized)
            AppLogger.logger.log("notifications stored: $list")

            liveData.postValue(list)

        }
    }

    private class DateComparator : java.util.Comparator<PushData> {
        override fun compare(o1: PushData, o2: PushData): Int {
            // The arguments are swapped so that a larger addedDate sorts first: dates 100 and 200
            // come out as 200, 100.
            return o2.addedDate.compareTo(o1.addedDate)
        }
    }


    companion object
}
