package ch.ti8m.vascowrapper.util

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.simplexml.SimpleXmlConverterFactory
import java.lang.reflect.Type

/**
 * Converts the bodies of an API method with SimpleXML when the method is marked [Xml], and with
 * Gson when it is marked [Gson]; methods with neither are left to the next factory.
 */
class XmlOrJsonConverterFactory private constructor() : Converter.Factory() {

    @Retention(AnnotationRetention.RUNTIME)
    @Target(AnnotationTarget.FUNCTION)
    annotation class Xml

    @Retention(AnnotationRetention.RUNTIME)
    @Target(AnnotationTarget.FUNCTION)
    annotation class Gson

    private val xml = SimpleXmlConverterFactory.createNonStrict()
    private val json = GsonConverterFactory.create()

    private fun pick(annotations: Array<out Annotation>): Converter.Factory? = when {
        annotations.any { it is Xml } -> xml
        annotations.any { it is Gson } -> json
        else -> null
    }

    override fun responseBodyConverter(
        type: Type, annotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<ResponseBody, *>? = pick(annotations)?.responseBodyConverter(type, annotations, retrofit)

    override fun requestBodyConverter(
        type: Type, parameterAnnotations: Array<out Annotation>, methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? =
        pick(methodAnnotations)?.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)

    companion object {
        @JvmStatic
        fun create() = XmlOrJsonConverterFactory()
    }
}
