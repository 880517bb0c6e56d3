/*
 * Downloads a file by link and reads it back as text, with "" used for both "no link" and "nothing
 * to parse".
 */
package com.zenrefen.photoeditor.cross

import android.content.Context
import android.util.Log
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader
import kotlin.io.forEachLine

class JsonUtils {
    companion object {
        private val PREFIX = this::class.java.canonicalName

        private const val TAG = "testTag"

        fun downloadJson(context: Context, link: String): String {
            return Utils.downloadFile(context, link)
        }


        /**
         * Lines are joined with no separator, so "{\n\"a\":1\n}" becomes "{\"a\":1}"; an empty
         * path returns "" without opening anything.
         */
        fun parseJson(filePath: String): String {
            if (filePath == "") {
                Log.d(TAG, "[$PREFIX]: Trying to parse JSON from empty file")
                return ""
            }

            val inputStream: InputStream = FileInputStream(filePath)
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            val stringBuilder = StringBuilder()
            bufferedReader.forEachLine {
                stringBuilder.append(it)
            }
            return stringBuilder.toString()
        }
    }
}
