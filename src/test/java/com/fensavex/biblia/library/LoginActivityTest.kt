/*
 * Drives the account screen end to end on Robolectric. The Firebase database is cleared before
 * each test, and the app's preferences are read back after each step. openLogin reaches
 * LoginActivity through MainActivity's left drawer, and signIn answers the sign-in request with an
 * intent built by account. Every test therefore runs drawer, click and activity result before any
 * database or preference checks. The tests cover a first sign-in, an account that already has a
 * device id, a cancelled sign-in, and reading back and signing out a stored user.
 */
package com.fensavex.biblia.library

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.fensavex.biblia.library.model.firebase.FBUser
import com.fensavex.biblia.library.model.firebase.Favorito
import com.fensavex.biblia.library.utils.MyPreferences
import com.fensavex.biblia.library.view.login.LoginActivity
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.Status
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    /**
     * This is the root reference, so removeValue in clearDatabase empties every node, users and
     * favorites alike, before each test.
     */
    private val db = FirebaseDatabase.getInstance().reference

    /**
     * A new MyPreferences is built over the test application on each call, so each read goes
     * through it again after the activity has written.
     */
    private fun prefs() = MyPreferences(RuntimeEnvironment.getApplication())

    @Before
    fun clearDatabase() = db.removeValue()

    /** Opens the account screen the way a user does, from the left drawer. */
    private fun openLogin(): LoginActivity {
        val main = startMain().get()
        main.leftDrawer(R.id.nav_init)
        // Robolectric records started activities without launching them, so the login intent is
        // taken from MainActivity and built here by hand. setup runs it through create, start,
        // resume and visible.
        val intent = shadowOf(main).nextStartedActivity
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        idle()
        return login
    }

    /** Taps sign-in and answers as Google's sign-in screen would. */
    private fun LoginActivity.signIn(result: Intent, resultCode: Int = Activity.RESULT_OK) {
        (findViewById<SignInButton>(R.id.sign_in_button) as ViewGroup).getChildAt(0).performClick()
        // The click only records a startActivityForResult, so the request is taken back here to be
        // answered.
        val request = shadowOf(this).nextStartedActivityForResult
        // Checks that the activity asked with request code 55; receiveResult then hands the answer
        // back under that same request.
        assertEquals(55, request.requestCode)
        shadowOf(this).receiveResult(request.intent, resultCode, result)
        idle()
    }

    /**
     * Builds the extras the sign-in API parses into a successful account. For example, id g-1
     * carries token token-g-1, which the first test reads back from the preferences.
     */
    private fun account(id: String) = Intent()
        .putExtra("googleSignInStatus", Status.RESULT_SUCCESS)
        .putExtra("googleSignInAccount", GoogleSignInAccount.zab(
            """{"id":"$id","tokenId":"token-$id","email":"ana@example.com","displayName":"Ana Pérez",
               "givenName":"Ana","familyName":"Pérez","photoUrl":"https://photos.example.com/ana.jpg?sz=50",
               "expirationTime":"9999999999","obfuscatedIdentifier":"x","grantedScopes":[]}"""))

    /**
     * Only VISIBLE counts as shown; GONE and INVISIBLE both read as hidden.
     */
    private fun LoginActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    private fun LoginActivity.assertSignedOut() {
        assertTrue(shown(R.id.sign_in_button))
        assertFalse(shown(R.id.tvNombre) || shown(R.id.tvEmail) || shown(R.id.btLogOut))
        // When signed out, the picture must come from the placeholder mipmap rather than a loaded
        // photo.
        assertEquals(R.mipmap.imagepicturemen, shadowOf(findViewById<ImageView>(R.id.picture).drawable).createdFromResId)
    }

    @Test
    fun signInOfANewAccountStoresAndShowsTheUser() {
        val login = openLogin()
        login.assertSignedOut()
        login.signIn(account("g-1"))

        assertEquals("Ana Pérez", login.findViewById<TextView>(R.id.tvNombre).text.toString())
        assertEquals("ana@example.com", login.findViewById<TextView>(R.id.tvEmail).text.toString())
        assertTrue(login.shown(R.id.btLogOut) && login.shown(R.id.picture))
        assertFalse(login.shown(R.id.sign_in_button))
        // trank is the toast shown after a successful sign-in.
        assertEquals(login.getString(R.string.trank), ShadowToast.getTextOfLatestToast())

        val prefs = prefs()
        assertEquals("g-1", prefs.getUserId())
        assertEquals("token-g-1", prefs.getTocken())
        val user = read("users/g-1").getValue(FBUser::class.java)!!
        assertEquals("Ana Pérez", user.username)
        assertEquals("Ana", user.firstname)
        // The stored photo URI is expected with the http scheme and without the sz query of the
        // account's photo URL.
        assertEquals("http://photos.example.com/ana.jpg", user.photouri)
        // A new account gets a generated device id, and the same value is written to both the user
        // record and the preferences.
        assertTrue(user.device_id!!.isNotEmpty())
        assertEquals(user.device_id, prefs.getDevice_id())
    }

    @Test
    fun knownAccountTakesOverThisInstallsFavourites() {
        // Seed state: the account already owns device id account-device, while this install holds
        // install-device with one favourite, k1.
        db.child("users").child("g-2").setValue(FBUser().apply { username = "Ana"; device_id = "account-device" })
        prefs().setDevice_id("install-device")
        db.child("favorites").child("install-device").child("k1")
            .setValue(Favorito().apply { key = "k1"; name = "Juan Capítulo 3"; verses = "16. Porque de tal manera" })

        openLogin().signIn(account("g-2"))

        // Sign-in adopts the account's device id, moves the install's favourites under it and
        // deletes the install node. The moved child's key must equal the key field it carries.
        assertEquals("account-device", prefs().getDevice_id())
        assertFalse(read("favorites").hasChild("install-device"))
        val moved = read("favorites/account-device").children.single()
        val favourite = moved.getValue(Favorito::class.java)!!
        assertEquals(moved.key, favourite.key)
        assertEquals("Juan Capítulo 3", favourite.name)
        assertEquals("16. Porque de tal manera", favourite.verses)
        assertEquals("account-device", read("users/g-2").getValue(FBUser::class.java)!!.device_id)
    }

    @Test
    fun failedSignInShowsTheError() {
        val login = openLogin()
        // A cancelled result with an empty intent must show the error toast, leave the user id
        // empty and keep the screen signed out.
        login.signIn(Intent(), Activity.RESULT_CANCELED)
        assertEquals(login.getString(R.string.error), ShadowToast.getTextOfLatestToast())
        assertEquals("", prefs().getUserId())
        login.assertSignedOut()
    }

    @Test
    fun storedUserIsReadBackAndSignOutEmptiesIt() {
        // With a user id already in the preferences, opening the screen reads users/g-3 and shows
        // it without a sign-in.
        db.child("users").child("g-3").setValue(FBUser().apply { username = "Luis"; email = "luis@example.com"; device_id = "d3" })
        prefs().setUserId("g-3")
        prefs().setDevice_id("d3")
        val login = openLogin()
        assertEquals("Luis", login.findViewById<TextView>(R.id.tvNombre).text.toString())
        assertTrue(login.shown(R.id.btLogOut))

        // Play services is not on this host: mode 3 is the client's own path without it, on which
        // sign-out completes locally, as the sign-in service would answer.
        GoogleSignInClient::class.java.getDeclaredField("zba").apply { isAccessible = true }.setInt(null, 3)
        login.findViewById<Button>(R.id.btLogOut).performClick()
        // idle lets the sign-out completion run before the preferences are checked, and both ids
        // then read back empty.
        idle()
        assertEquals("", prefs().getUserId())
        assertEquals("", prefs().getDevice_id())
        login.assertSignedOut()

        // The toolbar's home item closes the screen.
        shadowOf(login).clickMenuItem(android.R.id.home)
        assertTrue(login.isFinishing)
    }
}
