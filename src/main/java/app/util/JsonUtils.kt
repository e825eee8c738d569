package app.util

import com.google.gson.Gson

object JsonUtils {

    @JvmField
    val gson = Gson()

    /**
     * 将对象转换为 JSON 字符串
     * @param obj 任意对象
     * @return JSON 字符串；如果 obj 为 null，返回空字符串
     */
    @JvmStatic
    fun toJson(obj: Any?): String {
        // Null yields an empty string rather than the JSON text null.
        if (obj == null) return ""
        return gson.toJson(obj)
    }
}
