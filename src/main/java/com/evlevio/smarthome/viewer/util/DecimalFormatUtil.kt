/*
 * Builds DecimalFormat instances that use '.' as decimal separator and round half up. The
 * no-argument getter returns a fresh US-locale formatter per call, while the pattern getter keeps
 * one formatter in formater and rebuilds it only when the requested pattern differs from its
 * toPattern(). Through instant, that cached formatter is common to all callers.
 */
package com.evlevio.smarthome.viewer.util

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale

import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

class DecimalFormatUtil {


    fun getDecimalFromat(): DecimalFormat {
        val formater = NumberFormat.getNumberInstance(Locale.US) as DecimalFormat
        // Symbols are taken from Locale.US, and the decimal separator is forced to
        // '.'.
        val symbols = DecimalFormatSymbols(Locale.US)
        symbols.decimalSeparator = '.'
        formater.decimalFormatSymbols = symbols
        formater.roundingMode = RoundingMode.HALF_UP
        return formater

    }

    fun getDecimalFromat(pattern: String): DecimalFormat {
        // With pattern "0", 2.5 formats as "3" under HALF_UP.
        if (formater == null || formater?.toPattern() != pattern) {
            formater = NumberFormat.getNumberInstance(Locale.CHINA) as DecimalFormat
            formater?.applyPattern(pattern);
            val symbols = DecimalFormatSymbols()
            symbols.decimalSeparator = '.'
            formater?.decimalFormatSymbols = symbols
            formater?.roundingMode = RoundingMode.HALF_UP
        }
        return formater!!

    }

    private var formater: DecimalFormat? = null

    companion object {
        @JvmStatic
        val instant: DecimalFormatUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DecimalFormatUtil() }
    }
}
