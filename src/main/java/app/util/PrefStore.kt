/*
 * Reads and writes ints and strings in the private "sco_sp" preferences, appending "sco" to every
 * key. So "count" is stored as "countsco", and a null key becomes "nullsco".
 */
package app.util

import android.content.Context

object PrefStore {
    @JvmStatic
    fun readInt(context: Context, key: String?, defaultValue: Int): Int {
        val sp = context.getSharedPreferences("sco_sp", Context.MODE_PRIVATE)
        return sp.getInt("${key}sco", defaultValue)
    }

    @JvmStatic
    fun readString(context: Context, key: String?, defaultValue: String?): String? {
        val sp = context.getSharedPreferences("sco_sp", Context.MODE_PRIVATE)
        return sp.getString("${key}sco", defaultValue)
    }

    @JvmStatic
    fun writeInt(context: Context, key: String?, value: Int) {
        val sp = context.getSharedPreferences("sco_sp", Context.MODE_PRIVATE)
        // apply() updates memory at once and writes to disk in the background, reporting no
        // failure.
        sp.edit().putInt("${key}sco", value).apply()
    }

    @JvmStatic
    fun writeString(context: Context, key: String?, value: String?) {
        val sp = context.getSharedPreferences("sco_sp", Context.MODE_PRIVATE)
        sp.edit().putString("${key}sco", value).apply()
    }
}
