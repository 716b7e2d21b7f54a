/*
 * One process-wide, untyped AtomicReference that starts out holding null.
 */
package app.shared;

import java.util.concurrent.atomic.AtomicReference;

public abstract class ReferenceHolder {
    public static final AtomicReference value = new AtomicReference();
}
