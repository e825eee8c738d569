/*
 * Measures and deletes files and folder trees. sizeOf sums a tree recursively and formatSize turns
 * the byte total into readable text, while deleteFile removes a tree children-first.
 */
package app.util

import java.io.File
import java.util.Locale

object FileUtils {

    /**
     * Size of a file or of a folder with all it holds, as text; a missing one counts 0.
     */
    fun getFormattedSize(file: File?): String {
        return formatSize(sizeOf(file).toDouble())
    }

    private fun sizeOf(file: File?): Long {
        if (file == null || !file.exists()) return 0L
        if (file.isFile) return file.length()
        // A folder whose listing cannot be read gives a null listFiles result, which counts as 0
        // bytes.
        return file.listFiles()?.sumOf { sizeOf(it) } ?: 0L
    }

    /**
     * Bytes as text with two decimals in B, KB, MB, GB or TB, e.g. 1536.0 gives "1.50KB".
     */
    fun formatSize(size: Double): String {
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        var value = size
        var unit = 0
        // Each step divides by 1024 and stops at TB. For example, 1048576.0 becomes 1024 and then
        // 1, giving "1.00MB", while 2^50 bytes stays "1024.00TB".
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        // Locale.ROOT keeps the decimal point a dot whatever the device locale.
        return String.format(Locale.ROOT, "%.2f%s", value, units[unit])
    }

    /**
     * Deletes everything under path; with deleteThisPath also path itself.
     */
    fun deleteFile(path: String, deleteThisPath: Boolean) {
        val file = File(path)
        if (file.isDirectory) {
            // Children are removed first because File.delete fails on a folder that still has
            // contents.
            file.listFiles()?.forEach { deleteFile(it.absolutePath, true) }
        }
        if (deleteThisPath) {
            file.delete()
        }
    }
}
