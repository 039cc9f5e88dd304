/*
 * Drives the example end to end and saves a picture of it. HostActivity's onCreate launches the
 * chat for a result. Robolectric only records that launch, so the recorded intent is built into a
 * ChatActivity by hand. The main looper is then pumped so the chat's background results land. Next
 * the activity's window is drawn onto a 480×800 bitmap. The login dialog lives in its own window,
 * so it is drawn separately on top and the result is saved as a PNG. main runs this class outside
 * a test runner and sets the exit status from the result.
 */
package im.arena.example

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import im.arena.chat.activity.ChatActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

/**
 * Runs the example host under Robolectric as a device would: the host starts, the intent that
 * ChatActivity.start launches becomes the running ChatActivity, and the chat screen, with the login
 * dialog over it, is written to target/example/chat.png.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApplication::class, sdk = [35])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExampleRun {

    @Test
    fun run() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // The host must be set up first, because only its onCreate produces the intent that the
        // chat is built from.
        val intent = shadowOf(host).nextStartedActivityForResult.intent
        val chat = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
        // idle() runs only what is already queued, so each of the 20 rounds sleeps 10 ms to let
        // background threads post more, about 200 ms in all.
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        draw(chat.window.decorView, canvas, WIDTH, HEIGHT)
        // The dialog's window is not part of the activity's decor view, so the first draw leaves
        // it out.
        val login = chat.supportFragmentManager.findFragmentByTag("CHAT_LOGIN_TAG") as DialogFragment?
        login?.dialog?.window?.decorView?.let {
            canvas.drawColor(Color.argb(96, 0, 0, 0))
            // For example, 480 * 9 / 10 = 432 px wide, which leaves a 24 px margin on each side.
            val width = WIDTH * 9 / 10
            // AT_MOST lets the dialog take only the height it needs, up to 800. The vertical
            // offset is then (800 - h) / 2.
            it.measure(exactly(width), View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.AT_MOST))
            it.layout(0, 0, width, it.measuredHeight)
            // The save/restore pair keeps the translation confined to the dialog's drawing.
            canvas.save()
            canvas.translate(((WIDTH - width) / 2).toFloat(), ((HEIGHT - it.measuredHeight) / 2).toFloat())
            it.draw(canvas)
            canvas.restore()
        }
        val file = File("target/example/chat.png").absoluteFile
        // absoluteFile guarantees a parent directory. That directory is created before
        // outputStream, which would fail if it were missing.
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Chat screen written to $file")
    }

    private fun draw(view: View, canvas: Canvas, width: Int, height: Int) {
        view.measure(exactly(width), exactly(height))
        view.layout(0, 0, width, height)
        view.draw(canvas)
    }

    private fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)

    companion object {
        private const val WIDTH = 480
        private const val HEIGHT = 800

        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(ExampleRun::class.java)
            result.failures.forEach { println(it.trace) }
            // Robolectric's looper threads would keep the JVM alive after the run.
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
