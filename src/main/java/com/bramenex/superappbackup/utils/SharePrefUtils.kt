/*
 * Stores and reads typed values in one private SharedPreferences file, through a single object
 * with no state of its own. Each call looks up the file through the given Context. Setters then
 * write one key through an editor and finish with apply(), while getters read one key and fall
 * back to a fixed default. Callers must use the same type for a key on both the write and the read
 * side.
 */
package com.bramenex.superappbackup.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Every getter and setter opens the same private file named by PREFERENCES_NAME, so keys share
 * one namespace regardless of type; reading a key with a different type than it was written with
 * throws ClassCastException.
 */
object SharePrefUtils {
    val PURCHASE = "PURCHASE"
    val FREE = "FREE"
    val NOT_BILLING = "NOT_BILLING"
    /**
     * Holds the string STATUS rather than its own name, so code that matches the stored key by the
     * constant's name would miss it.
     */
    val STATUS_PURCHASE = "STATUS"
    val IS_FREE = "IS_FREE"
    val RATE = "RATE"
    val RATE_COUNTRY = "RATE_COUNTRY"
    val COUNT_SUCCESS = "COUNT_SUCCESS"

    /**
     * Changing this string points every method at a different file, leaving values saved under the
     * old name unread.
     */
    val PREFERENCES_NAME = "BACKUP"

    fun putStringValue(key: String, s: String, context: Context) {
        val sharedPreferences =
            context.getSharedPreferences(
                PREFERENCES_NAME,
                Context.MODE_PRIVATE
            )
        val editor = sharedPreferences.edit()
        editor.putString(key, s)
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // later get sees the value even before the write finishes.
        editor.apply()
    }

    fun putBoolean(key: String, value: Boolean, context: Context) {
        val sharedPreferences =
            context.getSharedPreferences(
                PREFERENCES_NAME,
                Context.MODE_PRIVATE
            )
        val editor = sharedPreferences.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    fun putFloatValue(key: String, s: Float?, context: Context) {
        val sharedPreferences =
            context.getSharedPreferences(
                PREFERENCES_NAME,
                Context.MODE_PRIVATE
            )
        val editor = sharedPreferences.edit()
        // The !! throws NullPointerException for a null argument before anything is written.
        editor.putFloat(key, s!!)
        editor.apply()
    }

    fun putLongValue(key: String, l: Long, context: Context) {
        val sharedPreferences =
            context.getSharedPreferences(
                PREFERENCES_NAME,
                Context.MODE_PRIVATE
            )
        val editor = sharedPreferences.edit()
        editor.putLong(key, l)
        editor.apply()
    }

    fun getLongValue(key: String, context: Context): Long {
        val sharedPreferences =
            context.getSharedPreferences(
                PREFERENCES_NAME,
                Context.MODE_PRIVATE
            )
        // A missing key returns 0, so an absent key and a stored 0 cannot be told apart.
        return sharedPreferences.getLong(key, 0)
    }

    fun putIntValue(key: String, value: Int, context: Context) {
        val sharedPreferences =
            context.getSharedPreferences(
                PREFERENCES_NAME,
                Context.MODE_PRIVATE
            )
        val editor = sharedPreferences.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    /**
     * Does the same work as putBoolean but accepts a nullable value, and a null throws at the !!
     * below.
     */
    fun putBooleanValue(key: String, s: Boolean?, context: Context) {
        val sharedPreferences =
            context.getSharedPreferences(
                PREFERENCES_NAME,
                Context.MODE_PRIVATE
            )
        val editor = sharedPreferences.edit()
        editor.putBoolean(key, s!!)
        editor.apply()
    }

    fun getBooleanValue(key: String, context: Context): Boolean {
        val sharedPreferences =
            context.getSharedPreferences(
                PREFERENCES_NAME,
                Context.MODE_PRIVATE
            )
        // An absent key reads as false, the same as a stored false.
        return sharedPreferences.getBoolean(key, false)
    }

    fun getStringValue(key: String, context: Context): String? {
        val sharedPreferences =
            context.getSharedPreferences(
                PREFERENCES_NAME,
                Context.MODE_PRIVATE
            )
        // Returns null when the key was never written.
        return sharedPreferences.getString(key, null)
    }

    fun getFloatValue(key: String, context: Context): Float {
        val sharedPreferences =
            context.getSharedPreferences(
                PREFERENCES_NAME,
                Context.MODE_PRIVATE
            )
        // An absent key reads as 0f, the same as a stored 0f.
        return sharedPreferences.getFloat(key, 0f)
    }

    fun getIntValue(key: String, context: Context): Int {
        val sharedPreferences =
            context.getSharedPreferences(
                PREFERENCES_NAME,
                Context.MODE_PRIVATE
            )
        // An absent key reads as 0, the same as a stored 0.
        return sharedPreferences.getInt(key, 0)
    }


}
