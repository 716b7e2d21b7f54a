// Stand-in for AndroidX's DialogFragment internals read by its dismiss runnable (f0 = mOnDismissListener, n0 = mDialog).
package androidx.fragment.app

import android.app.Dialog
import android.content.DialogInterface

class m_2(@JvmField var f0: DialogInterface.OnDismissListener, @JvmField var n0: Dialog?)
