package ru.solmetia.tltmap

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start: MainActivity under Robolectric with the tile stand-in running. Prints the texts on
 * the screen and writes target/screen.png. Run with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    /**
     * Reading TileServer.url in init initializes TileServer before the rule launches MainActivity.
     */
    init {
        TileServer.url
    }

    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        val view = composeRule.activity.window.decorView
        // Sized to the decor view, so the screenshot covers the whole window.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // The first drawing asks the map for its tiles; the second, once they have come, shows them
        composeRule.runOnUiThread { view.draw(Canvas(bitmap)) }
        // Three seconds of both real and test-clock time. Sleeping lets work on other threads
        // progress, and advancing the clock lets Compose run its frames.
        repeat(30) {
            Thread.sleep(100)
            composeRule.mainClock.advanceTimeBy(100)
        }
        composeRule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
            .flatMap { it.config[SemanticsProperties.Text] }
            .forEach { println(it.text) }

        composeRule.runOnUiThread { view.draw(Canvas(bitmap)) }
        // Quality 100 is ignored for PNG, which is lossless.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/screen.png")
    }
}
