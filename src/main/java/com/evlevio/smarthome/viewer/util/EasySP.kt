/*
 * Stores strings, ints, longs and Gson-serialized lists by key in one private SharedPreferences
 * file chosen at init. Every put ends with apply, so it returns before the disk write while later
 * reads already see the new value.
 */
package com.evlevio.smarthome.viewer.util

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

/**
 * Thin SharedPreferences wrapper: init(context[, name]) opens a file; lists are kept as JSON, writes applied async.
 */
class EasySP private constructor(private val sp: SharedPreferences) {

    companion object Companion_2 {
        private const val DEFAULT_NAME = "easy_sp"

        @JvmStatic
        @JvmOverloads
        fun init(context: Context, name: String = DEFAULT_NAME): EasySP {
            // Each call makes a new wrapper, but SharedPreferences hands back the same underlying
            // instance for the same name.
            return EasySP(context.getSharedPreferences(name, Context.MODE_PRIVATE))
        }
    }

    fun putString(key: String, value: String?) {
        sp.edit().putString(key, value).apply()
    }

    fun getString(key: String, defValue: String): String {
        // The elvis operator guards against a null return, so callers always get a non-null
        // String.
        return sp.getString(key, defValue) ?: defValue
    }

    fun getString(key: String): String {
        return getString(key, "")
    }

    fun putInt(key: String, value: Int) {
        sp.edit().putInt(key, value).apply()
    }

    fun getInt(key: String, defValue: Int): Int {
        return sp.getInt(key, defValue)
    }

    fun putLong(key: String, value: Long) {
        sp.edit().putLong(key, value).apply()
    }

    fun getLong(key: String, defValue: Long): Long {
        return sp.getLong(key, defValue)
    }

    fun remove(key: String?) {
        sp.edit().remove(key).apply()
    }

    fun putListData(key: String, list: List<*>?) {
        // A null list passes null to putString, and SharedPreferences then removes the key.
        putString(key, if (list == null) null else Gson().toJson(list))
    }
}
