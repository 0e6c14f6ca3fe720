/*
 * Glide target that sets each loaded bitmap as the icon of the MenuItem held in a shared
 * reference.
 */
package app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.MenuItem
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import kotlin.jvm.internal.Ref

class MenuIconTarget internal constructor(
    private val menuItemRef: Ref.ObjectRef<Any?>,
    private val context: Context
) : SimpleTarget<Bitmap>() {

    /**
     * Read at load time; the cast fails unless element is a MenuItem by then.
     */
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        (menuItemRef.element as MenuItem).setIcon(BitmapDrawable(context.resources, resource))
    }
}
