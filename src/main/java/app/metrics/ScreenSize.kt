package app.metrics

data class ScreenSize(val width: Int, val height: Int)
