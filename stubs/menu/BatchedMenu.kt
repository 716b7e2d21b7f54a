// BatchedMenu stands for AppCompat's MenuBuilder (the real class, joined by a typealias).
package menu

typealias BatchedMenu = androidx.appcompat.view.menu.MenuBuilder
