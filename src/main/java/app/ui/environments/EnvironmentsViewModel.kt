/*
 * A ViewModel that holds the injected AppPreferences and is its own coroutine scope, running
 * coroutines on the main dispatcher under a single Job it owns.
 */
package app.ui.environments

import androidx.lifecycle.ViewModel

import com.lorvito.domain.repository.AppPreferences

import javax.inject.Inject

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class EnvironmentsViewModel @Inject constructor(
    val appPreferences: AppPreferences
) : ViewModel(), CoroutineScope {
    private val job: CompletableJob = Job()

    override val coroutineContext get() = Dispatchers.Main + job
}
