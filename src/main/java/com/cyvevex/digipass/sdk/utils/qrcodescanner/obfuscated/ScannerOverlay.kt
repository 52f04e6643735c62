package com.cyvevex.digipass.sdk.utils.qrcodescanner.obfuscated

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.cyvevex.digipass.sdk.utils.qrcodescanner.CodeScannerView

/**
 * Darkens the screen in the given colour outside the square the scanner view decodes
 * (CodeScannerView.getCropRect of the scanner view beside it).
 */
class ScannerOverlay(activity: Activity, color: Int) : View(activity) {
    private val paint = Paint().apply { this.color = color }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val parent = parent as? ViewGroup ?: return
        val scanner = (0 until parent.childCount).map { parent.getChildAt(it) }
            .firstOrNull { it is CodeScannerView } as CodeScannerView? ?: return
        val crop: Rect = scanner.getCropRect(width, height)
        canvas.drawRect(0f, 0f, width.toFloat(), crop.top.toFloat(), paint)
        canvas.drawRect(0f, crop.bottom.toFloat(), width.toFloat(), height.toFloat(), paint)
        canvas.drawRect(0f, crop.top.toFloat(), crop.left.toFloat(), crop.bottom.toFloat(), paint)
        canvas.drawRect(crop.right.toFloat(), crop.top.toFloat(), width.toFloat(), crop.bottom.toFloat(), paint)
    }
}
