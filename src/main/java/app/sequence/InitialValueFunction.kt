/*
 * Supplies a one-argument function that ignores its argument and returns NextValueSource's next
 * value.
 */
package app.sequence

import app.source.NextValueSource
import kotlin.jvm.internal.Lambda

class InitialValueFunction(arity: Int) : Lambda<Any?>(arity), (Any) -> Any? {
    override fun invoke(p: Any): Any? {
        return NextValueSource.function.invoke()
    }
}
