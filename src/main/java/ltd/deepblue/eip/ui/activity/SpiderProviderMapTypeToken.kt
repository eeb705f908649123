/*
 * Captures the generic type Map<String, String> so that Gson can deserialize version.json into a
 * string map.
 */
package ltd.deepblue.eip.ui.activity

import com.google.gson.reflect.TypeToken

class SpiderProviderMapTypeToken : TypeToken<Map<String, String>>()
