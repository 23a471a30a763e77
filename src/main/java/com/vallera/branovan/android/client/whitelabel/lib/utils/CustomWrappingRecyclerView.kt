/*
 * A RecyclerView whose posted runnables, both plain and on-animation, run inside RunnableWrapper,
 * so index-out-of-bounds and null-pointer exceptions from them are logged rather than thrown.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import timber.log.Timber

open class CustomWrappingRecyclerView : RecyclerView {

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  /**
   * Declared final so subclasses cannot post without the wrapper.
   */
  final override fun post(runnable: Runnable?): Boolean = super.post(RunnableWrapper(runnable))

  final override fun postOnAnimation(runnable: Runnable?) = super.postOnAnimation(RunnableWrapper(runnable))

  /**
   * Runs the wrapped runnable and logs instead of rethrowing index and null pointer exceptions.
   */
  class RunnableWrapper(val delegate: Runnable?) : Runnable {
    override fun run() {
      try {
        // A null delegate does nothing. Exceptions of any other type still propagate.
        delegate?.run()
      } catch (e: IndexOutOfBoundsException) {
        Timber.w(e, "Suppressed IndexOutOfBoundsException in wrapped runnable")
      } catch (e: NullPointerException) {
        Timber.w(e, "Suppressed NullPointerException in wrapped runnable")
      }
    }
  }
}
