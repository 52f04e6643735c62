package json

import com.google.gson.Gson

/** Turns the results handed to the web pages into JSON text. */
class JsonCodec {
    private val gson = Gson()

    fun toJson(value: Any?): String? = gson.toJson(value)
}
