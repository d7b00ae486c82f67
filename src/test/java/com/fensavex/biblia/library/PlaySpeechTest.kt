/*
 * Exercises the PlaySpeech player against Robolectric's TextToSpeech shadow. Each test opens the
 * player with a text array extra and answers its voice-data check. It then fires the engine's init
 * listener by hand, since nothing here calls onInit. The spoken list fills outside the main
 * looper, so it is polled in real time rather than idled. The tests cover reading a chapter, pause
 * and resume, leaving while paused, closing, a failed check and a failed init.
 */
package com.fensavex.biblia.library

import android.app.Activity
import android.content.Intent
import android.speech.tts.TextToSpeech
import android.widget.ImageButton
import com.fensavex.biblia.library.view.player.PlaySpeech
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PlaySpeechTest {

    private fun open(intent: Intent): PlaySpeech {
        val player = Robolectric.buildActivity(PlaySpeech::class.java, intent).setup().get()
        idle()
        return player
    }

    /**
     * Wraps the given strings into the text String array extra that the player reads.
     */
    private fun open(vararg text: String) =
        open(Intent().putExtra("text", arrayOf(*text)))

    /** The engine's answer to the voice-data check that PlaySpeech asks for. */
    private fun PlaySpeech.voiceData(result: Int, data: Intent? = Intent()) {
        // The player asks for ACTION_CHECK_TTS_DATA with startActivityForResult; the answer is
        // handed back with the given result code and data.
        val check = shadowOf(this).nextStartedActivityForResult
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.intent.action)
        shadowOf(this).receiveResult(check.intent, result, data)
        idle()
    }

    /**
     * The shadow of the newest TextToSpeech instance, the one the player built after the check.
     */
    private fun engine() = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())

    private fun spokenAfterWaiting(count: Int): List<String> {
        // Polls every 10 ms until count entries are spoken or 5 s pass, then returns whatever was
        // spoken. A short list therefore fails the caller's assertion instead of hanging.
        val deadline = System.currentTimeMillis() + 5000
        while (engine().spokenTextList.size < count && System.currentTimeMillis() < deadline) Thread.sleep(10)
        return engine().spokenTextList
    }

    private fun PlaySpeech.press(id: Int) {
        findViewById<ImageButton>(id).performClick()
        idle()
    }

    private fun PlaySpeech.playImage() = shadowOf(findViewById<ImageButton>(R.id.btnPlay).background).createdFromResId

    @Test
    fun readChapterSpeaksEachEntryInTurn() {
        val main = startMain().get()
        main.menuClick(R.id.action_read_chapter)
        val player = open(shadowOf(main).nextStartedActivity)
        player.voiceData(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS)
        engine().onInitListener.onInit(TextToSpeech.SUCCESS)
        // 32 entries cover 31 verses: the first joins the heading with verse 1, verse 3 is entry
        // 2, and the last entry is empty. The text is lower-cased with the digits removed,
        // including the chapter number.
        val spoken = spokenAfterWaiting(32)
        assertEquals(32, spoken.size)
        assertEquals("génesis capítulo \n\nen el principio crió dios los cielos y la tierra.", spoken[0])
        assertEquals("y dijo dios: sea la luz: y fué la luz.", spoken[2])
        assertEquals("", spoken[31])
    }

    @Test
    fun playButtonPausesAndResumes() {
        val player = open("Uno 1", "Dos 2")
        player.voiceData(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS)
        // A passed check starts in the playing state, shown by the pause image, and a press pauses
        // it.
        assertEquals(R.drawable.ic_pause_circle_outline_black_24dp, player.playImage())
        player.press(R.id.btnPlay)
        assertEquals(R.drawable.ic_play_circle_outline_black_24dp, player.playImage())
        engine().onInitListener.onInit(TextToSpeech.SUCCESS)
        // Init while paused must speak nothing within 200 ms; the second press resumes and speaks
        // both entries.
        Thread.sleep(200)
        assertEquals(0, engine().spokenTextList.size)

        player.press(R.id.btnPlay)
        assertEquals(R.drawable.ic_pause_circle_outline_black_24dp, player.playImage())
        assertEquals(listOf("uno ", "dos "), spokenAfterWaiting(2))
    }

    @Test
    fun leavingWhilePausedEndsTheReadingAndReleasesTheEngine() {
        val screen = Robolectric.buildActivity(PlaySpeech::class.java, Intent().putExtra("text", arrayOf("Uno", "Dos"))).setup()
        val player = screen.get()
        player.voiceData(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS)
        player.press(R.id.btnPlay)
        engine().onInitListener.onInit(TextToSpeech.SUCCESS)
        screen.pause().stop().destroy()
        // The private thread field holds the reader thread, which must end within 2 s of destroy
        // while the engine is shut down.
        val reader = PlaySpeech::class.java.getDeclaredField("thread").apply { isAccessible = true }.get(player) as Thread
        reader.join(2000)
        assertFalse(reader.isAlive)
        assertTrue(engine().isShutdown)
    }

    @Test
    fun closeStopsAndFinishes() {
        val player = open("Uno")
        player.voiceData(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS)
        player.press(R.id.btnClose)
        assertTrue(engine().isStopped)
        assertTrue(player.isFinishing)
    }

    @Test
    fun missingVoiceDataOpensTheInstallScreen() {
        val player = open("Uno")
        // A cancelled check answers with no intent at all.
        player.voiceData(Activity.RESULT_CANCELED, null)
        // Without a passed check, the player starts the screen that installs voice data.
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(player).nextStartedActivity.action)
    }

    @Test
    fun initErrorShowsTheToast() {
        val player = open("Uno")
        player.voiceData(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS)
        engine().onInitListener.onInit(TextToSpeech.ERROR)
        assertEquals(player.getString(R.string.textToSpeechNoDisponible), ShadowToast.getTextOfLatestToast())
    }
}
