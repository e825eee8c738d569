package app.util

object JsonUtils {

    @JvmField
    val gson = f.c.b.k_2()

    /**
     * 将对象转换为 JSON 字符串
     * @param obj 任意对象
     * @return JSON 字符串；如果 obj 为 null，返回空字符串
     */
    fun toJson(obj: Any?): String {
        // Null yields an empty string rather than the JSON text null.
        if (obj == null) return ""
        return gson.e(obj)
    }
}
