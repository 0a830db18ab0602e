/*
 * Holds unrelated stateless helpers: an API level check, a builder for random local identifiers,
 * and a Glide call that loads a profile picture cropped to a circle.
 */
package com.bralenia.addagatekeeper.helpers

import android.app.Activity
import android.os.Build
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bralenia.addagatekeeper.R
import java.util.Locale
import java.util.Random

object Utils {
    fun hasJellyBean(): Boolean {
        val currentApiVersion = Build.VERSION.SDK_INT
        return currentApiVersion >= Build.VERSION_CODES.JELLY_BEAN
    }

    fun generateLocalId(): String {
        val locale = Locale.getDefault()
        // The lowercase half follows the default locale's casing rules, so the pool is 10 digits,
        // 26 capitals and the lowercase forms of those capitals.
        val lowercaseAlphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".lowercase(locale)
        val allAlphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ${lowercaseAlphabet}"
        val random = Random()
        val sb = StringBuilder()
        val symbols: CharArray = allAlphabet.toCharArray()
        (0 until 15).forEach {
            sb.append(symbols[random.nextInt(symbols.size)])
        }
        return sb.toString()
    }

    fun loadCircularImage(activity: Activity, imageUrl: String, imageProfile: ImageView) {
        // Only the circle-cropped result is cached on disk, and no_photo shows both while loading
        // and when loading fails.
        Glide.with(activity)
            .load(imageUrl)
            .circleCrop()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .error(R.drawable.no_photo)
            .placeholder(R.drawable.no_photo)
            .into(imageProfile)
    }

}
