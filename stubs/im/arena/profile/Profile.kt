// Stand-in for the SDK's im.arena.profile module, which can't be had: the view that shows a user's
// photo, loaded by the same loader as the chat's pictures, with a gray circle until it has loaded.
package im.arena.profile

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import im.arena.commons.resize

class Profile(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    private var photo: String? = null

    fun photo(url: String?) = apply { photo = url }

    fun build() {
        resize(photo, ShapeDrawable(OvalShape()).apply { paint.color = Color.GRAY })
    }
}
