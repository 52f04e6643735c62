/*
 * Converts physical millimeters to pixels at 25.4 mm per inch of densityDpi, truncating; 10 mm at
 * 420 dpi gives 165 px.
 */
package app.navigation

import android.util.DisplayMetrics

fun DisplayMetrics.millimetersToPixels(millimeters: Float) =
    (millimeters * densityDpi.toFloat() / 25.4f).toInt()

fun DisplayMetrics.millimetersToDp(millimeters: Float) =
    millimetersToPixels(millimeters).toFloat() / density
