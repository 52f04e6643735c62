@file:JvmName("JavaComposeCalls")

package app.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

// material3's Icon, Modifier.size and Color.Unspecified in a form that Java source can call (the top
// bars' preview lambdas, TopBarsComposables$*Lambda): their Color and Dp parameters give them JVM
// names that Java cannot call. The values pass through unchanged: a colour as its Long value, a size
// in dp.

@Composable
fun javaIcon(imageVector: ImageVector, contentDescription: String?, modifier: Modifier = Modifier,
             tint: Long = LocalContentColor.current.value.toLong()) =
    Icon(imageVector, contentDescription, modifier, Color(tint.toULong()))

@Composable
fun javaIcon(painter: Painter, contentDescription: String?, modifier: Modifier = Modifier,
             tint: Long = LocalContentColor.current.value.toLong()) =
    Icon(painter, contentDescription, modifier, Color(tint.toULong()))

fun javaSize(modifier: Modifier, sizeDp: Float): Modifier = modifier.size(sizeDp.dp)

val javaUnspecifiedColor: Long get() = Color.Unspecified.value.toLong()
