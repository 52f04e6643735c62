package viewmodel.support

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Реализация [ViewModelProvider.Factory] по умолчанию:
 * создаёт [ViewModel] по Java-классу модели через [ViewModelFactoryDelegate].
 */
object ViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T {
        // Extras are ignored, so the model is built from its Java class alone.
        return ViewModelFactoryDelegate.create(modelClass.java)
    }
}
