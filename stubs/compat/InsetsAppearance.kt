// Stand-in for AndroidX's WindowInsetsControllerCompat.Impl: the status bar appearance of a window.
package compat

interface InsetsAppearance {
    fun setLightStatusBars(light: Boolean)
}
