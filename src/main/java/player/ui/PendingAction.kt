package player.ui

import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.J_2
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds a flag with its listeners and, in [execute], runs the action
 * selected by [typeParam] on [entity].
 */
class PendingAction(
    var immediate: Boolean,
) {
    val listeners = CopyOnWriteArrayList<Any?>()
    var callback: (() -> Unit)? = null

    /**
     * The view must match typeParam: 0 casts it to VideoPlayerView and any value other than 0 or 1
     * to SearchView, so a mismatch throws ClassCastException in execute.
     */
    constructor(
        path: ViewGroup,
        typeParam: Int,
    ) : this(true) {
        this.typeParam = typeParam
        this.entity = path
    }

    /**
     * Always selects branch 1 and leaves immediate false.
     */
    constructor(entity: J_2) : this(false) {
        this.typeParam = 1
        this.entity = entity
    }

    var typeParam: Int = 0
    var entity: Any? = null

    fun execute() {
        when (typeParam) {
            0 -> {
                val entity = this.entity as VideoPlayerView
                entity.setFullscreen(false)
                return
            }
            1 -> {
                val entity = this.entity as J_2
                entity.y(true)
                if (entity.h_2.a) {
                    entity.P()
                } else {
                    entity.g.c()
                }
                return
            }
            else -> {
                val entity = this.entity as SearchView
                entity.setIconified(true)
                return
            }
        }
    }
}
