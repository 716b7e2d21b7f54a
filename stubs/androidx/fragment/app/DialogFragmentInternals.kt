// Stand-in for AndroidX's DialogFragment internals read by its dismiss runnable.
package androidx.fragment.app

import android.app.Dialog
import android.content.DialogInterface

class DialogFragmentInternals(@JvmField var onDismissListener: DialogInterface.OnDismissListener, @JvmField var dialog: Dialog?)
