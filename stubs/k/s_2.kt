// Stand-in name for AppCompat's MenuItemWrapperICS (the real class).
package k

typealias s_2 = androidx.appcompat.view.menu.MenuItemWrapperICS
