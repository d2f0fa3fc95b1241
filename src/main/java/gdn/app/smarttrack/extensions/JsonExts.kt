package gdn.app.smarttrack.extensions

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONObject

fun <T> JSONObject.jsonToModel(model: Class<T>): T {
    return Gson().fromJson(this.toString(), model)
}

/**
 * Reified T keeps generic arguments such as ArrayList<Product>, which a plain Class cannot carry.
 */
inline fun <reified T> JSONArray.jsonArrayToModel(): T {
    return Gson().fromJson(this.toString(), object : TypeToken<T>() {}.type)
}

/**
 * jsonToModel called with the object as first argument. The JVM name differs from the extension
 * above, which compiles to the same jsonToModel(JSONObject, Class).
 */
@JvmName("jsonToModelOf")
fun <T> jsonToModel(json: JSONObject, model: Class<T>): T {
    return json.jsonToModel(model)
}
