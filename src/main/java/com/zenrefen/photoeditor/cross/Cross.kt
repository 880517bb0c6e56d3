/*
 * Fetches a JSON settings file and an icon in the background, then shows or hides a clickable icon
 * that opens a store page and wiggles it on a timer. initCross checks connectivity, makes sure the
 * download folder exists, and on a worker thread downloads and parses the JSON into stateModel,
 * then stores the local icon path in icon. showCross reads these shared companion fields, so it
 * only acts once that worker has finished; before then it just logs. clean ends the wiggle loop,
 * and wiggleGeneration lets each newer showCross call end the loops of earlier calls.
 */
package com.zenrefen.photoeditor.cross

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.zenrefen.photoeditor.R
import com.google.gson.Gson

class Cross {
    companion object {
        private val PREFIX = this::class.java.canonicalName
        private const val TAG = "testTag"
        /**
         * Written only by the initCross worker thread and read by showCross, with no callback
         * between them; stays null until a download and parse succeed.
         */
        private var stateModel: StateModel? = null
        /**
         * Absolute path of the downloaded icon file; null until the download finishes, or for good
         * if the settings have no icon.
         */
        private var icon: String? = null
        private var running: Boolean = true
        /**
         * Volatile so the background wiggle threads see increments made by later showCross calls.
         */
        @Volatile
        private var wiggleGeneration: Int = 0

        @JvmStatic
        fun initCross(context: Context) {

            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork: NetworkInfo? = cm.activeNetworkInfo

            val isConnected: Boolean? = activeNetwork?.isConnected
            // Null means there is no active network, so nothing is downloaded; a known but
            // disconnected network skips the work silently.
            if (isConnected == null) {
                Log.d(TAG, "Cannot get network info")
                return
            }
            if (isConnected) {

                // The folder must exist before Utils.downloadFile writes into it; a failed mkdirs
                // is only logged, and the download still goes ahead.
                if (!Utils.getDownloadDir(context).exists()) {
                    Log.d(TAG, "[$PREFIX]: Folder dont exists")
                    if (Utils.getDownloadDir(context).mkdirs()) {
                        Log.d(TAG, "[$PREFIX]: Folder made successfully")
                    } else {
                        Log.d(TAG, "[$PREFIX]: Cant create folder")
                    }
                }

                Thread(Runnable {
                    Log.d(TAG, "[$PREFIX]: Started downloading JSON")


                        val json = JsonUtils.downloadJson(context, Utils.getCrossData(context))
                        val jsonData: String = JsonUtils.parseJson(json)
                        val gson = Gson()
                        // An empty result comes from an empty data link, and any stateModel from
                        // an earlier run is left unchanged.
                        if (jsonData == "") {
                            Log.d(TAG, "[$PREFIX]: Trying to send empty data to GSON")
                            return@Runnable
                        }
                        Cross.stateModel = gson.fromJson(jsonData, StateModel::class.java)



                    Log.d(TAG, "[$PREFIX]: Started downloading icon")

                    // stateModel is non-null here because it was assigned just above on this same
                    // thread.
                    if (stateModel!!.icon == "") {
                        Log.d(TAG, "[$PREFIX]: There is no icon to download")
                        return@Runnable
                    }
                    // On return icon is set, which makes showCross able to act.
                    icon = Utils.downloadFile(context, stateModel!!.icon)


                }).start()
            }

        }


        @JvmStatic
        fun showCross(context: Context, container: ImageView?) {
            running = true
            // Each call starts a new wiggle generation; loops from earlier calls end on their next check.
            val generation = ++wiggleGeneration


            // All three must be set, so calling this before the initCross thread completes leaves
            // the container untouched.
            if (container != null && stateModel != null && icon != null) {
                container.setImageBitmap(BitmapFactory.decodeFile(icon))

                if (stateModel!!.state) {

                    // With the state on but no package, the bitmap is set but visibility and the
                    // click listener stay as they were.
                    if (stateModel!!.targetPackage == "") {
                        Log.d(TAG, "[$PREFIX]: No target package provided")
                        return
                    }

                    Log.d(TAG, "[$PREFIX]: Cross is turned on")


                    container.isClickable = true
                    container.setOnClickListener {
                        // The package is read at click time, so a later refresh of stateModel
                        // changes where the click leads.
                        val url: String = "https://play.google.com/store/apps/details?id=" + Cross.stateModel!!.targetPackage
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }

                    container.visibility = View.VISIBLE

                    val animation = AnimationUtils.loadAnimation(context, R.anim.coss_ads_manager_wiggle_anim)


                    // First wiggle after 2 seconds, then one every 10 seconds; the check comes
                    // before each sleep, so after clean or a newer call one more wiggle can still
                    // be posted.
                    Thread(Runnable {
                        Thread.sleep(2000)
                        (context as AppCompatActivity).runOnUiThread(object : Runnable {
                            override fun run() {
                                container.startAnimation(animation)
                            }
                        })

                        while (running && generation == wiggleGeneration) {
                            Thread.sleep(10000)
                            (context as AppCompatActivity).runOnUiThread(object : Runnable {
                                override fun run() {
                                    container.startAnimation(animation)
                                }
                            })
                        }

                    }).start()
                }


                // Hides the icon and stops it taking clicks when the settings turn it off.
                if (!stateModel!!.state) {
                    Log.d(TAG, "[$PREFIX]: Cross is turned off")

                    container.isClickable = false
                    container.visibility = View.GONE
                }
            } else {
                Log.d(TAG, "[$PREFIX]: Container or state model or icon is null")
            }
        }

        @JvmStatic
        fun clean() {
            // Only stops wiggle loops; the next showCross sets running back to true.
            running = false
        }
    }
}
