/*
 * Inflates the fragment's data-binding layout in onCreateView and offers toast helpers that show a
 * toast only while an activity is attached.
 */
package net.ky.lovealarm.baseui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment

abstract class BaseFragment<T : ViewDataBinding> : Fragment() {

    var baseActivity: BaseActivity<*>? = null
        private set

    lateinit var binding: T
        private set

    private lateinit var mRootView: View

    @get:LayoutRes
    abstract val layoutId: Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The attachToRoot flag is false because the fragment manager adds the returned root to
        // container itself. Each onCreateView call reassigns binding and mRootView.
        binding = DataBindingUtil.inflate(inflater, layoutId, container, false)
        return binding.root.apply {
            mRootView = this
        }

    }

    fun showToast(message: String) {
        // A detached fragment has a null activity, so there is no context for the toast and the
        // call does nothing.
        if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        }
    }

    fun showToast(@StringRes resId: Int) {
        if (activity != null) {
            Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show()
        }
    }
}
