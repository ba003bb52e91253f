/*
 * Wraps Glide image loads into an ImageView with fixed crop or scale transforms. The context field
 * must be assigned before any call, since every method passes it to Glide.with and an unset
 * lateinit property throws.
 */
package net.ky.lovealarm.libraries.glide

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

object GlideLoader {
    lateinit var context: Context

    fun loadCircle(url:String?, imageView: ImageView) {
        if (url != null) {
            Glide.with(context)
                .load(url.replace("http://", "https://"))
                .circleCrop()
                .into(imageView)
        }
    }
    fun loadCircle(resId: Int, imageView: ImageView) {
        Glide.with(context)
            .load(resId)
            .circleCrop()
            .into(imageView)
    }

    fun load(url:String?, imageView: ImageView) {
        if (url != null) {
            Glide.with(context)
                .load(url.replace("http://", "https://"))
                .centerCrop()
                .into(imageView)
        }
    }
    fun loadRoundRect(url:String?, imageView: ImageView, radius:Int) {
        if (url != null) {
            Glide.with(context)
                .load(url.replace("http://", "https://"))
                .transform(RoundedCorners(radius))
                .into(imageView)
        }
    }
    /**
     * The override with SIZE_ORIGINAL as the height decodes the image at the given width and
     * leaves its height unconstrained, while fitCenter keeps the aspect ratio.
     */
    fun loadOriginalSize(url:String?, imageView: ImageView, width: Int) {
        if (url != null) {
            Glide.with(context)
                .load(url.replace("http://", "https://"))
                .fitCenter()
                .override(width, com.bumptech.glide.request.target.Target.SIZE_ORIGINAL)
                .into(imageView)
        }
    }

}
