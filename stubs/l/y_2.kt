// AndroidX AppCompatImageView under its R8 name.
package l

typealias y_2 = androidx.appcompat.widget.AppCompatImageView
