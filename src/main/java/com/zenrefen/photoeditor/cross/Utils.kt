/*
 * Locates the private download folder and the configured data link, and copies a URL's contents
 * into that folder.
 */
package com.zenrefen.photoeditor.cross

import android.content.Context
import android.util.Log
import com.zenrefen.photoeditor.R
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.net.URLConnection

class Utils {
    companion object {
        private val PREFIX = this::class.java.canonicalName
        private const val TAG = "testTag"


        fun getDownloadDir(context: Context): File {
            return File(context.filesDir?.absolutePath + "/cross")
        }

        fun getCrossData(context: Context): String {
            return context.resources.getString(R.string.cross_data)
        }



        /**
         * Returns the absolute path of the saved file, or "" for an empty link; network and file
         * errors propagate to the caller as exceptions.
         */
        fun downloadFile(context: Context, link: String): String {
            if (link == "") {
                Log.d(TAG, "[$PREFIX]: Trying to download from empty string (no link provided)")
                return ""
            }

            val destination = getDownloadDir(context).absolutePath
            var fileName = link.substring(link.lastIndexOf("/") + 1)
            fileName = destination + '/' + fileName

            val url = URL(link)
            val connection: URLConnection = url.openConnection()
            connection.connect()
            val input = BufferedInputStream(url.openStream(), 8192)

            val output = FileOutputStream(fileName)
            val data = ByteArray(1024)
            // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
            var count = input.read(data)
            while (count != -1) {
                output.write(data, 0, count)
                count = input.read(data)
            }

            output.flush()
            output.close()
            input.close()
            Log.d(TAG, "[$PREFIX]: Download finished")
            return fileName
        }
    }
}
