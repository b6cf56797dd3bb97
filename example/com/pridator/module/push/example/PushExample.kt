/*
 * Runs the push module end to end under Robolectric: it starts the module as the launcher does,
 * sends two pushes through the socket service, samples the shown card once per simulated second,
 * then opens the message centre and prints its rows. The idle helper acts as the clock. It
 * advances the main looper, drains the module's background handler, then drains the main looper
 * again, so work handed between the two threads settles. shownCard reads the views held by
 * Robolectric's window manager, and describe turns one of them into a line of text. store runs a
 * DAO query on a separate thread and waits for it. The tests import these helpers.
 */
package com.pridator.module.push.example

import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pridator.module.push.R
import com.pridator.module.push.dao.PushBeanDao
import com.pridator.module.push.repository.PushRepository
import com.pridator.module.push.utils.HandlerUtils
import com.pridator.module.push.view.FloatView
import com.pridator.module.push.view.MessageActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration
import kotlin.concurrent.thread

/**
 * The example: the launcher's part under Robolectric, two pushes from the platform's socket,
 * each shown, counted down and stored, then the message centre on the stored pushes.
 * Run with: mvn -q test -Dtest=PushExample
 */
@RunWith(RobolectricTestRunner::class)
class PushExample {
    @Test
    fun run() {
        // startLauncher must run before any use of services or analytics, because it registers
        // their routes with ARouter.
        val app = RuntimeEnvironment.getApplication()
        startLauncher(app)
        println("started; the launcher's main page is not resumed, so a card shows as an overlay")
        val socket = services.getSocketManagerApi(app)
        socket.receive(100, """{"title":"前方停车场","content":"距您 300 米，空位 12 个",
            "imageUrl":"https://example.invalid/parking.png","showTimeout":3,"tts":"前方有停车场",
            "buttons":[{"text":"导航","action":"map://navi?key_type=10036&keywords=停车场"},{"text":"忽略"}]}""")
        // The first push is handled on both loopers, so the first sample below already sees its
        // card.
        idle()
        var last = ""
        // Takes ten samples, one per simulated second from 0 to 9.
        repeat(10) { second ->
            val card = describe(shownCard())
            // Prints a sample only when it differs from the previous one, so each printed line
            // marks a change.
            if (card != last) println("${second}s: $card")
            last = card
            // At second 1 the first card, with its 3-second timeout, is still counting down, so
            // the second push has to wait behind it.
            if (second == 1) {
                println("a second push arrives while the first shows: it is queued")
                socket.receive(100, """{"title":"扫码领取洗车券","QRCode":"https://example.invalid/coupon",
                    "mainSchema":"broadcast://com.example.COUPON?id=7","showTimeout":2}""")
                // The status is flipped after the second push is queued and before that push is
                // shown, so it decides how that push appears.
                services.statusManagerApi.mainPageOnResume = true
                println("the launcher's main page is resumed: the next card shows as a top view")
            }
            // Moves the simulated clock forward one second for each iteration.
            idle(Duration.ofSeconds(1))
        }
        // The stored count and the badge are read after all ten seconds, by which time both pushes
        // have finished.
        println("stored: ${store { it.getAllCount() }}, badge: ${services.msgCenterApi.count}")

        // setup() takes the activity through its creation and resume.
        val activity = Robolectric.buildActivity(MessageActivity::class.java).setup().get()
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.module_push_message_list)
        println("message centre:")
        // Reads only the rows the RecyclerView has attached as children.
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            println("  " + listOf(R.id.module_push_item_title, R.id.module_push_item_content, R.id.module_push_item_time)
                .joinToString(" | ") { row.findViewById<TextView>(it).text })
        }
    }
}

/** Runs the main thread for that long, then what the module's background thread has to do. */
fun idle(duration: Duration = Duration.ZERO) {
    // Runs the main-thread tasks that fall due within the duration. With Duration.ZERO, only the
    // tasks already due are run.
    shadowOf(Looper.getMainLooper()).idleFor(duration)
    // Drains the background handler, because main-thread timers can post work to it.
    shadowOf(HandlerUtils.mBgHandler.looper).idle()
    // Runs the main looper again for anything the background work posted back to it.
    shadowOf(Looper.getMainLooper()).idle()
}

/** The card that shows now: the module's view in one of the windows, if any. */
fun shownCard(): FloatView.PushView? = Shadow.extract<ShadowWindowManagerImpl>(
    RuntimeEnvironment.getApplication().getSystemService(WindowManager::class.java)
).views.filterIsInstance<FloatView.PushView>().lastOrNull()

fun describe(card: FloatView.PushView?): String {
    // A missing card is described as "no card" rather than failing.
    card ?: return "no card"
    // Any PushView that is not the top-view subtype is labelled as an overlay.
    val kind = if (card is FloatView.PushViewInTopView) "top view" else "overlay"
    // Only visible buttons are listed, so a single-button card prints one entry.
    val buttons = listOf(card.pushButtonLeft, card.pushButtonRight).filter { it.visibility == View.VISIBLE }
        .map { it.text }
    val image = if (card.pushImage.visibility == View.VISIBLE) "image" else "no image"
    // Hidden content is printed as an empty field, which keeps the column count the same.
    return "[$kind] ${card.pushTitle.text} | ${card.pushTimer.text} | " +
        "${if (card.pushContent.visibility == View.VISIBLE) card.pushContent.text else ""} | $image | buttons $buttons"
}

/** A query on the module's store, run off the main thread as Room asks. */
fun <T> store(query: (PushBeanDao) -> T): T {
    var result: T? = null
    // join() waits for the query thread, so result has been written before it is read here.
    thread { result = query(PushRepository.pushRepository.pushBeanDao) }.join()
    // The result must not be null, because `!!` throws on null, including when the query thread
    // failed before assigning.
    return result!!
}
