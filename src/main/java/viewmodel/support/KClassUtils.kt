package viewmodel.support

import kotlin.reflect.KClass

/**
 * Вспомогательные методы для [KClass].
 */
object KClassUtils {
    /**
     * Возвращает полное имя класса ([KClass.qualifiedName]).
     *
     * @param kc Класс
     * @return Полное имя или null, если у класса его нет
     */
    fun getClassName(kc: KClass<*>): String? = kc.qualifiedName
}
