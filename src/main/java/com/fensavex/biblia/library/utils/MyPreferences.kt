/*
 * Keeps the reader's settings and saved favorites in one private SharedPreferences file, with a
 * cached copy of most values in fields. The init block loads each cached field once, falling back
 * to its default. Each setter writes its key with commit and then updates the field, and most
 * getters return the field without reading storage again. Favorites are numbered key pairs: fav<n>
 * holds the text and favName<n> the title, and favCount is stored alongside as the highest number
 * in use. Adding, removing and listing favorites all walk these numbers.
 */
package com.fensavex.biblia.library.utils

import android.content.Context
import android.content.SharedPreferences

class MyPreferences(context: Context) {

    private var texSise: Int
    private var colorBack: Boolean
    /**
     * Every instance opens the same PREFS_NAME file, so a value set through one instance reaches
     * storage for all of them, while the cached fields of other instances keep what their init
     * block read.
     */
    private val setting: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private var firstTime: Boolean
    private var adId: String? = ""
    private var adMobId: String? = ""
    private var adIntertiId: String? = ""
    private var bookSelected = 1
    private var chapterSelected = 1
    private var testamentSelected = 1
    private var bookSelectName: String? = ""
    private var seachText: String? = ""
    private var favCount = 0
    private var news: Boolean
    private var chapterCount = 0
    private var selectedBtId = 0
    private var UserId: String? = ""
    private var tocken: String? = ""
    private var device_id: String? = ""

    /**
     * Keys missing from storage take these defaults, so a fresh install starts at book 1, chapter
     * 1, testament 1, text size 20 and no favorites.
     */
    init {
        colorBack = setting.getBoolean("colorBack", true)
        firstTime = setting.getBoolean("firstTime", true)
        news = setting.getBoolean("news", true)
        texSise = setting.getInt("textSize", 20)
        favCount = setting.getInt("favCount", 0)
        adId = setting.getString("adId", "ca-app-pub-0000000000000000/0000000000")
        adMobId = setting.getString("adMobId", "ca-app-pub-0000000000000000/1111111111")
        adIntertiId = setting.getString("adIntertiId", "")
        bookSelected = setting.getInt("bookSelected", 1)
        chapterSelected = setting.getInt("chapterSelected", 1)
        testamentSelected = setting.getInt("testamentSelected", 1)
        chapterCount = setting.getInt("chapterCount", 50)
        bookSelectName = setting.getString("bookSelectName", "Génesis")
        selectedBtId = setting.getInt("selectedBtId", 0)
        seachText = setting.getString("seachText", "")
        UserId = setting.getString("UserId", "")
        tocken = setting.getString("tocken", "")
        device_id = setting.getString("device_id", "")
    }

    fun getFavCount(): Int {
        return favCount
    }

    fun setTextSize(size: Int) {
        val editor = setting.edit()
        editor.putInt("textSize", size)
        // commit writes to storage before returning, on the calling thread; its result is not
        // checked, so the field below is set whatever the write returned.
        editor.commit()
        texSise = size
    }

    /**
     * The count goes up first and the pair is written at the new count, so with favCount 0 the
     * first favorite lands in fav1 and favName1.
     */
    fun addToFavorites(name: String?, point: String?) {
        addFavCount(true)
        val editor = setting.edit()
        editor.putString("fav$favCount", point)
        editor.putString("favName$favCount", name)
        editor.commit()
    }

    fun addToExistemFav(index: Int, point: String) {
        // An index with no stored entry reads as empty, so the saved text then starts with the
        // blank line.
        val bookChapter = setting.getString("fav$index", "")
        // The stored text and the point are joined by a blank line: "Gen 1" and "Gen 2" give
        // "Gen 1\n\nGen 2".
        val resultText = "$bookChapter\n\n$point"
        val editor = setting.edit()
        editor.putString("fav$index", resultText)
        editor.commit()
    }

    fun renameFav(index: Int, name: String?) {
        val editor = setting.edit()
        editor.putString("favName$index", name)
        editor.commit()
    }

    fun getFavName(index: Int): String? {
        return setting.getString("favName$index", "")
    }

    /**
     * Removal compacts the numbering: favorites after favIndex each move down one key, and the
     * count drops by one.
     */
    fun removeFomFavorites(favIndex: Int) {
        val favorites: ArrayList<String?> = ArrayList<String?>()
        val favoriteNames: ArrayList<String?> = ArrayList<String?>()
        val editor = setting.edit()
        // The walk includes index favCount itself, so with favCount 3 and favIndex 2 it keeps
        // entries 0, 1 and 3.
        for (i in 0..favCount) {
            if (i != favIndex) {
                favorites.add(setting.getString("fav$i", ""))
                favoriteNames.add(setting.getString("favName$i", ""))
            }
        }
        // Kept entries are rewritten from key 0 upward, so in that example old entry 3 becomes
        // fav2 and favName2. Reads then stop at the new count of 2.
        for (i in favorites.indices) {
            editor.putString("fav$i", favorites[i])
            editor.putString("favName$i", favoriteNames[i])
            // Each commit inside the loop also writes all the edits put on this editor so far.
            editor.commit()
        }
        addFavCount(false)
    }

    /**
     * Returns favCount + 1 entries, so list position n matches key fav<n>, and position 0 reads
     * key fav0.
     */
    fun getFavorites(): ArrayList<String?> {
        val fav: ArrayList<String?> = ArrayList<String?>()
        for (i in 0..favCount) {
            fav.add(setting.getString("fav$i", ""))
        }
        return fav
    }

    /**
     * Built the same way as getFavorites, so the two lists line up by position for the same count.
     */
    fun getFavoritesNames(): ArrayList<String?> {
        val fav: ArrayList<String?> = ArrayList<String?>()
        for (i in 0..favCount) {
            fav.add(setting.getString("favName$i", ""))
        }
        return fav
    }

    fun getFavoriteFromIndex(index: Int): String {
        // A missing key gives the empty default, so this returns an empty string rather than null.
        return setting.getString("fav$index", "").toString()
    }

    /**
     * Changes the field and the stored count together, so a later init reads the same count this
     * instance uses.
     */
    private fun addFavCount(suma: Boolean) {
        val editor = setting.edit()
        if (suma) {
            favCount++
        } else {
            favCount--
        }
        // There is no floor, so a decrement from 0 stores -1.
        editor.putInt("favCount", favCount)
        editor.commit()
    }

    fun getTextSize(): Int {
        return texSise
    }

    fun getColor(): Boolean {
        return colorBack
    }

    fun setColor(colorB: Boolean) {
        val editor = setting.edit()
        editor.putBoolean("colorBack", colorB)
        editor.commit()
        colorBack = colorB
    }

    fun getFirtsTime(): Boolean {
        return firstTime
    }

    fun setFirtsTime(firstTime: Boolean) {
        val editor = setting.edit()
        editor.putBoolean("firstTime", firstTime)
        editor.commit()
        this.firstTime = firstTime
    }

    fun getAdId(): String? {
        return adId
    }

    fun setAdId(adId: String?) {
        val editor = setting.edit()
        editor.putString("adId", adId)
        editor.commit()
        this.adId = adId
    }

    fun getAdIntertiId(): String? {
        return adIntertiId
    }

    fun setAdIntertiId(adIntertiId: String?) {
        val editor = setting.edit()
        editor.putString("adIntertiId", adIntertiId)
        editor.commit()
        this.adIntertiId = adIntertiId
    }

    fun getBookSelected(): Int {
        return bookSelected
    }

    fun setBookSelected(bookSelected: Int) {
        val editor = setting.edit()
        editor.putInt("bookSelected", bookSelected)
        editor.commit()
        this.bookSelected = bookSelected
    }

    fun getChapterSelected(): Int {
        return chapterSelected
    }

    fun setChapterSelected(chapterSelected: Int) {
        val editor = setting.edit()
        editor.putInt("chapterSelected", chapterSelected)
        editor.commit()
        this.chapterSelected = chapterSelected
    }

    fun getTestamentSelected(): Int {
        return testamentSelected
    }

    fun setTestamentSelected(testamentSelected: Int) {
        val editor = setting.edit()
        editor.putInt("testamentSelected", testamentSelected)
        editor.commit()
        this.testamentSelected = testamentSelected
    }

    fun getBookSelectName(): String? {
        return bookSelectName
    }

    fun setBookSelectName(bookSelectName: String?) {
        val editor = setting.edit()
        editor.putString("bookSelectName", bookSelectName)
        editor.commit()
        this.bookSelectName = bookSelectName
    }

    fun getChapterCount(): Int {
        return chapterCount
    }

    fun setChapterCount(chapterCount: Int) {
        val editor = setting.edit()
        editor.putInt("chapterCount", chapterCount)
        editor.commit()
        this.chapterCount = chapterCount
    }

    fun getSelectedBtId(): Int {
        return selectedBtId
    }

    fun setSelectedBtId(selectedBtId: Int) {
        val editor = setting.edit()
        editor.putInt("selectedBtId", selectedBtId)
        editor.commit()
        this.selectedBtId = selectedBtId
    }

    fun getSeachText(): String? {
        return seachText
    }

    fun setSeachText(seachText: String?) {
        val editor = setting.edit()
        editor.putString("seachText", seachText)
        editor.commit()
        this.seachText = seachText
    }

    fun isNews(): Boolean {
        return news
    }

    fun setNews(bool: Boolean) {
        val editor = setting.edit()
        editor.putBoolean("news", bool)
        editor.commit()
        news = bool
    }

    fun getAdMobId(): String? {
        return adMobId
    }

    fun setAdMobId(adMobId: String?) {
        val editor = setting.edit()
        editor.putString("adMobId", adMobId)
        editor.commit()
        this.adMobId = adMobId
    }

    /**
     * Unlike the Boolean overload, a null argument still commits the editor but changes neither
     * storage nor the cached field.
     */
    fun setFirtsTime(firstTime: Boolean?) {
        val editor = setting.edit()
        if (firstTime!=null)
            editor.putBoolean("firstTime", firstTime)
        editor.commit()
        if (firstTime != null)
            this.firstTime = firstTime
    }

    fun getDevice_id(): String? {
        // Reads storage on every call instead of the cached field, so it sees a value written
        // through another instance.
        device_id = setting.getString("device_id", "")
        return device_id
    }

    fun setDevice_id(deviceId: String) {
        val editor = setting.edit()
        editor.putString("device_id", deviceId)
        editor.commit()
        device_id = deviceId
    }

    fun getUserId(): String? {
        // Like getDevice_id, this rereads storage, so the returned value can differ from the one
        // cached at init.
        UserId = setting.getString("UserId", "")
        return UserId
    }

    fun setUserId(userId: String) {
        val editor = setting.edit()
        editor.putString("UserId", userId)
        editor.commit()
        UserId = userId
    }

    fun getTocken(): String? {
        return tocken
    }

    fun setTocken(token: String?) {
        val editor = setting.edit()
        editor.putString("tocken", token)
        editor.commit()
        tocken = token
    }

    companion object {
        const val PREFS_NAME = "MyPrefsFile"
    }
}
