package com.fensavex.biblia.library.view.player

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.Toast
import com.fensavex.biblia.library.R
import java.util.Locale

class PlaySpeech : Activity(), Runnable, TextToSpeech.OnInitListener {

    private var textList: Array<String>? = null
    //Para speech
    private var myTTS: TextToSpeech? = null
    @Volatile private var last: Boolean = false
    @Volatile private var indexWord: Int = 0
    private var playButton: ImageButton? = null
    @Volatile private var run: Boolean = true
    private var MY_DATA_CHECK_CODE: Int = 0
    private val thread = Thread(this)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        setContentView(R.layout.activity_player)

        val extras = intent.extras

        //Obtengo variabales enviadas da la actividad principal
        textList = extras!!.getStringArray("text")
        playButton = findViewById(R.id.btnPlay)

            try {
                val checkTTSIntent = Intent()
                checkTTSIntent.action = TextToSpeech.Engine.ACTION_CHECK_TTS_DATA
                startActivityForResult(checkTTSIntent, MY_DATA_CHECK_CODE)
            } catch (ex: Exception) {
                Toast.makeText(this, "Text-To-Speech no disponible para este dispositivo", Toast.LENGTH_LONG)
                    .show()
            }
    }

    override fun run() {
        // This loop runs on its own thread until last is set by the final entry, the close button,
        // or onDestroy. While paused it keeps polling without speaking.
        while (!last) {
            if (run) {
                try {
                    // The next entry is sent only once the engine has gone quiet, because
                    // speakWords uses QUEUE_FLUSH and would cut off the entry still being read.
                    if (!myTTS!!.isSpeaking) {
                        var word = textList!![indexWord]
                        //Eliminado saldo de la grafilla de el verso
                        val digits = "\\d".toRegex()
                        word = digits.replace(word, "")
                        // Every entry except the last advances the index. The last one sets last
                        // instead, which ends the loop.
                        if (indexWord < textList!!.size - 1) {
                            speakWords(word)
                            indexWord++
                        } else if (indexWord == textList!!.size - 1) {
                            speakWords(word)
                            last = true
                        }
                    }
                } catch (ex: Exception) {
                }

            }
        }
    }

    private fun speakWords(speech: String) {
        try {
            // QUEUE_FLUSH drops anything still queued, and the text is lowercased before it is
            // spoken.
            myTTS!!.speak(speech.toLowerCase(), TextToSpeech.QUEUE_FLUSH, null)
        } catch (ex: Exception) {
        }

    }

    override fun onInit(initStatus: Int) {
        //Seteo que va hablar en castellano o ingles dependiendo de idioma de la aplicaion
        var loc = Locale("spa", "ESP")
        // Language comes from the app's idioma string. EN selects English, PT selects Portuguese,
        // and any other value keeps Spanish.
        if (getString(R.string.idioma) == "EN")
            loc = Locale("en", "EN")
        else if(getString(R.string.idioma) == "PT")
            loc = Locale("pt", "PT")

        //Creo la instancia de speach
        if (initStatus == TextToSpeech.SUCCESS) {
            try {
                myTTS!!.language = loc
                // The reading thread starts only after the engine is ready and its language is
                // set, since run() dereferences myTTS.
                thread.start()
            } catch (ex: Exception) {
                Toast.makeText(this, "Text-To-Speech en español no disponible en este dispositivo", Toast.LENGTH_LONG)
                    .show()
            }

        } else if (initStatus == TextToSpeech.ERROR) {
            Toast.makeText(this, this.resources.getString(R.string.textToSpeechNoDisponible), Toast.LENGTH_LONG)
                .show()
        }

    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        //Aqui obtengo datos dela actividad para el speach
        try {
            if (requestCode == MY_DATA_CHECK_CODE) {
                // The TextToSpeech constructor reports back later through onInit, which then
                // starts the reading thread.
                if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                    //Si lanza el TextToSpeech.OnInitListener
                    this.myTTS = TextToSpeech(this, this)
                } else {
                    // Without voice data the install screen is opened and myTTS stays null, so
                    // nothing is read.
                    val installTTSIntent = Intent()
                    installTTSIntent.action = TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA
                    startActivity(installTTSIntent)
                }
            }
        } catch (ex: Exception) {

        }

    }

    fun onClick(v: View) {
        if (v.id == R.id.btnClose) {
            myTTS?.stop()
            last = true
            finish()
        } else if (v.id == R.id.btnPlay) {
            // run starts true, so the first press pauses.
            run = !run

            if (!run) {
                myTTS?.stop()
                // The index was already advanced past the entry that stop() just cut off, so
                // stepping back makes resume read that entry again; before the first entry there
                // is nothing to step back over.
                if (indexWord > 0) indexWord--
                playButton!!.setBackgroundResource(R.drawable.ic_play_circle_outline_black_24dp)
            } else {
                playButton!!.setBackgroundResource(R.drawable.ic_pause_circle_outline_black_24dp)
            }
        }
    }

    override fun onDestroy() {
        // The reading thread ends however the screen is left, paused or between two entries too.
        last = true
        if (myTTS != null) {
            if (myTTS!!.isSpeaking) {
                myTTS!!.stop()
                finish()
            }
            myTTS!!.shutdown()
        }
        super.onDestroy()
    }
}
