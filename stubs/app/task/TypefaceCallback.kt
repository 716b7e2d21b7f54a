// Stand-in for AndroidX ResourcesCompat.FontCallback under a renamed name: the real class.
package app.task

typealias TypefaceCallback = androidx.core.content.res.ResourcesCompat.FontCallback
