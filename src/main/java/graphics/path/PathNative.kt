/*
 * Loads the native path library when this class's companion object initializes.
 */
package graphics.path

internal abstract class PathNative {
  companion object {
    init {
      System.loadLibrary("androidx.graphics.path")
    }
  }
}
