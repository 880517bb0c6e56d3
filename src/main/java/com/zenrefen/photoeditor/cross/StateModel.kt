/*
 * Gson fills these from the JSON keys state, package and icon.
 */
package com.zenrefen.photoeditor.cross

import com.google.gson.annotations.SerializedName

data class StateModel(@SerializedName("state") val state: Boolean,
                      @SerializedName("package") val targetPackage: String,
                      @SerializedName("icon") val icon: String)
