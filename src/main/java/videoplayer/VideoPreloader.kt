package videoplayer

import com.tormelin.ApplicationInit
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Fetches the media that is to play next into the app's cache (preload/), one request at a time;
 * a newer request replaces one not yet started.
 */
object VideoPreloader {
    private val executor = Executors.newSingleThreadExecutor()

    @Volatile
    private var next: String? = null

    /** The media file kept for url, or null while it is not whole. */
    private fun cachedFile(url: String): File? = file(url).takeIf { it.exists() }

    fun setNextRequest(url: String?) {
        if (url.isNullOrEmpty() || cachedFile(url) != null) {
            return
        }
        next = url
        executor.execute {
            if (next != url) {
                return@execute
            }
            try {
                val target = file(url)
                target.parentFile?.mkdirs()
                val temp = File(target.path + ".temp")
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    connection.inputStream.use { input -> temp.outputStream().use { input.copyTo(it) } }
                } catch (e: Exception) {
                    temp.delete()
                    throw e
                } finally {
                    connection.disconnect()
                }
                temp.renameTo(target)
            } catch (e: Exception) {
                errors.ErrorLogger.log(e)
            }
        }
    }

    private fun file(url: String): File =
        File(ApplicationInit.appContext.cacheDir, "preload/" + Integer.toHexString(url.hashCode()))
}
