/*
 * Inflates a data-binding layout as the activity's content view and offers helpers for fragment
 * transactions and short toasts. Subclasses supply layoutId, and binding is assigned only in
 * onCreate, so it cannot be read before super.onCreate has run. The fragment helpers default to
 * the R.id.content_view container, so a layout that relies on those defaults needs a view with
 * that id.
 */
package net.ky.lovealarm.baseui

import android.os.Bundle
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import net.ky.lovealarm.R

abstract class BaseActivity<T : ViewDataBinding> : AppCompatActivity() {

    /**
     * Reading this before onCreate assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var binding: T
        private set

    @get:LayoutRes
    abstract val layoutId: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, layoutId)
    }

    fun addFragment(
            fragment: Fragment,
            @IdRes viewId: Int = R.id.content_view,
            addToBackStack: Boolean = false
    ) {
        // Adds on top of whatever the container already holds instead of replacing it. With
        // addToBackStack, the entry goes on the stack with an empty name, so back or
        // closeFragmentImmediate removes it.
        supportFragmentManager.beginTransaction()
                .add(viewId, fragment)
                .apply {
                    if (addToBackStack) {
                        addToBackStack("")
                    }
                }
                .commit()
    }

    fun replaceFragment(
            fragment: Fragment,
            @IdRes viewId: Int = R.id.content_view,
            tag: String = "",
            addToBackStack: Boolean = false,
            allowStateLoss: Boolean = false
    ) {
        // Removes every fragment in viewId and adds this one under tag. allowStateLoss selects
        // commitAllowingStateLoss, so a call made after state is saved does not throw.
        supportFragmentManager.beginTransaction()
                .replace(viewId, fragment, tag)
                .apply {
                    if (addToBackStack) {
                        addToBackStack("")
                    }
                }
                .apply {
                    if (allowStateLoss) {
                        commitAllowingStateLoss()
                    } else {
                        commit()
                    }
                }
    }

    fun closeFragmentImmediate() {
        // The result is ignored, so nothing visible happens when the back stack is empty.
        supportFragmentManager.popBackStackImmediate()
    }

    fun showToast(message: String) {
        // Skips the toast once the activity is finishing.
        if (!isFinishing) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }

    fun showToast(@StringRes resId: Int) {
        if (!isFinishing) {
            Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
        }
    }
}
