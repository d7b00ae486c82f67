/*
 * Shows either the saved user's profile or a Google sign-in button, and links a Google account to
 * a user record in a Firebase Realtime Database. On create, the user id stored in preferences
 * decides what appears: loadUser either reads users/<id> and fills in the name, email and round
 * photo, or shows only the sign-in button. Tapping the button starts the Google sign-in intent.
 * onActivityResult passes the result to handleSignInResult, which calls insertUser to save the
 * ids, create or reuse the user record and its device id, move favorites saved under the old
 * device id, and show the profile through loadUserFb. Signing out clears the saved ids and resets
 * the views.
 */
package com.fensavex.biblia.library.view.login

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.fensavex.biblia.library.R
import com.fensavex.biblia.library.model.firebase.FBUser
import com.fensavex.biblia.library.model.firebase.Favorito
import com.fensavex.biblia.library.utils.MyPreferences
import com.fensavex.biblia.library.utils.Utils

/**
 * Screen for Google sign-in and sign-out, with a profile header driven by the user id saved in
 * MyPreferences.
 */
class LoginActivity : AppCompatActivity() {
    //SharedPreference
    private var myPreferences: MyPreferences? = null
    //firebase
    private var mDatabase: DatabaseReference? = null
    private var mAuth: FirebaseAuth? = null
    //user Data
    private var tvNombre: TextView? = null
    private var tvEmail: TextView? = null
    private var imageView: ImageView? =null
    private var btLogOut: Button? = null
    /**
     * Read once in onCreate; later sign-ins and sign-outs write preferences directly and do not
     * update this field.
     */
    private var idUser: String?=null
    //Google account
    private var googleSignInClient: GoogleSignInClient? = null
    private var signInButton: SignInButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.title = resources.getString(R.string.login)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        mAuth = FirebaseAuth.getInstance()
        mDatabase = FirebaseDatabase.getInstance().reference
        tvNombre = findViewById(R.id.tvNombre)
        tvEmail = findViewById(R.id.tvEmail)
        imageView = findViewById(R.id.picture)
        btLogOut = findViewById(R.id.btLogOut)
        signInButton = findViewById(R.id.sign_in_button)
        myPreferences = MyPreferences(this)
        // The views must be looked up before this call, because loadUser dereferences each of them
        // with !!.
        idUser= myPreferences!!.getUserId()
        loadUser(idUser)

        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()
        signInButton!!.setSize(SignInButton.SIZE_STANDARD)
        signInButton!!.setOnClickListener { signIn() }
        // The click handlers set above use this client, but clicks can only arrive after onCreate
        // returns, so it is assigned by then.
        googleSignInClient = GoogleSignIn.getClient(this, gso)
        btLogOut!!.setOnClickListener { signOut() }

    }

    private fun signOut() {
        // Preferences and views are reset only when the sign-out task succeeds; on failure the
        // screen stays as it was.
        googleSignInClient!!.signOut().addOnCompleteListener(this) { task ->
            if (task.isSuccessful) {
                // Empty strings mean "no value": loadUser and insertUser both compare against "".
                myPreferences!!.setUserId("")
                myPreferences!!.setDevice_id("")
                loadUser(null)
                // Sets result code 8 for the caller; signIn sets the same code.
                setResult(8)

            }
        }

    }



    private fun loadUser(usr:String?) {
        // Null and "" both take the else branch, which shows the signed-out layout.
        if(usr!=null && usr!=""){
            val postReference = mDatabase!!.child("users").child(usr)
            // keepSynced keeps a local copy of this node, so the single-value read can be answered
            // from cache.
            postReference.keepSynced(true)
            postReference.addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // If users/<usr> has no data, user is null, so the text views get null text
                    // and Glide gets a null model and shows the placeholder.
                    val user = dataSnapshot.getValue(FBUser::class.java)
                    tvNombre!!.text= user?.username
                    tvNombre!!.visibility = View.VISIBLE
                    tvEmail!!.text = user?.email
                    tvEmail!!.visibility = View.VISIBLE
                    Glide.with(application)
                            .load(user?.photouri)
                            .placeholder(R.mipmap.imagepicturemen)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .transform(CircleCrop())
                            .dontAnimate().into(imageView!!)
                    signInButton!!.visibility = View.GONE
                    btLogOut!!.visibility = View.VISIBLE
                }
                override fun onCancelled(databaseError: DatabaseError) {
                    Log.w("BIBLE", "getUser:onCancelled", databaseError.toException())
                }
            })
        }else{
            imageView!!.setImageResource(R.mipmap.imagepicturemen)
            signInButton!!.visibility = View.VISIBLE
            tvEmail!!.visibility = View.GONE
            tvNombre!!.visibility = View.GONE
            btLogOut!!.visibility = View.GONE
        }
    }

    private fun signIn() {
        val signInIntent = googleSignInClient!!.signInIntent
        // The result comes back in onActivityResult with request code 55.
        startActivityForResult(signInIntent, RC_SIGN_IN)
        // Called right after the intent is launched, so the result code is set whether or not
        // sign-in later succeeds.
        setResult(8)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar Up arrow closes the screen.
            android.R.id.home ->
                finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the sign-in request is handled; other request codes are ignored.
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            Log.d(TAG, "handleSignInResult:" + completedTask.isSuccessful)
            // getResult throws ApiException when sign-in failed, which skips insertUser and shows
            // the error toast.
            val acct = completedTask.getResult(ApiException::class.java)
            // Signed in successfully, show authenticated UI.
            insertUser(acct!!)
            // Shown at once, before insertUser's database read has finished.
            Toast.makeText(this, getString(R.string.trank),
                    Toast.LENGTH_LONG).show()
        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            Toast.makeText(this, getString(R.string.error),
                    Toast.LENGTH_LONG).show()
        }

    }

    private fun insertUser(acct: GoogleSignInAccount){
        val reference = mDatabase!!.child("users")
        reference.keepSynced(true)
        // Reads the whole users node once, only to check whether a child with this account id
        // exists.
        reference.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val user = FBUser()
                user.username = acct.displayName
                user.email = acct.email
                user.firstname = acct.givenName
                user.lastname = acct.familyName
                user.photouri=  if(acct.photoUrl!=null) "http://"+acct.photoUrl!!.host+acct.photoUrl!!.path else  "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/botonperfilflotante.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                myPreferences!!.setTocken(acct.idToken)
                myPreferences!!.setUserId(acct.id!!)

                // New user: reuse this device's saved id if it is not empty, otherwise generate
                // one, then write the record under users/<account id>.
                if (!dataSnapshot.hasChild(acct.id!!) ) {
                    val deviceId = if(myPreferences!!.getDevice_id()!="")  myPreferences!!.getDevice_id().toString() else Utils().generaKey()
                    user.device_id=deviceId
                    myPreferences!!.setDevice_id(deviceId)
                    mDatabase!!.child("users").child(acct.id!!).setValue(user)
                }else{
                    // Existing user: the stored record's device id wins. For example, saved id "a"
                    // and stored id "b" move favorites from favorites/a to favorites/b, then the
                    // preference is set to "b".
                    val storedUser = dataSnapshot.child(acct.id!!).getValue(FBUser::class.java)
                    if (myPreferences!!.getDevice_id()!=""){
                        addFavoriteToUser(myPreferences!!.getDevice_id().toString(), storedUser?.device_id!!)
                    }
                    myPreferences!!.setDevice_id(storedUser?.device_id!!)
                }
                // Shows the object built from the account, not the stored record, so the displayed
                // name and photo always come from Google.
                loadUserFb(user)
            }

            override fun onCancelled(databaseError: DatabaseError) {
            }
        })
    }

    /**
     * Copies every favorite under favorites/<deviceId> into favorites/<deviceIdUser> with new push
     * keys, then deletes the source node.
     */
    private fun addFavoriteToUser(deviceId:String, deviceIdUser:String){
        val reference = mDatabase!!.child("favorites").child(deviceId)
        reference.keepSynced(true)
        reference.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                for (postSnapshot in dataSnapshot.children) {
                    val favorite = postSnapshot.getValue(Favorito::class.java)
                    // Children that do not map to Favorito are skipped and are not copied.
                    if (favorite != null){
                        val userReference = mDatabase!!.child("favorites").child(deviceIdUser)
                        userReference.keepSynced(true)
                        // push() creates a unique child key, which is also stored in the favorite
                        // so it can find its own node.
                        val key = userReference.push().key
                        favorite.key=key
                        userReference.child(key!!).setValue(favorite)
                    }
                }
                // Runs after all copies have been queued, so the source node is removed only once
                // every favorite has been written to the target.
                reference.removeValue()
            }
            override fun onCancelled(databaseError: DatabaseError) {
            }
        })
    }

    /**
     * Same display as loadUser's success branch, but from an in-memory FBUser, so no database read
     * is needed.
     */
    private fun loadUserFb(user:FBUser){
        tvNombre!!.text= user.username
        tvNombre!!.visibility = View.VISIBLE
        tvEmail!!.text = user.email
        tvEmail!!.visibility = View.VISIBLE
        Glide.with(application)
                .load(user.photouri)
                .placeholder(R.mipmap.imagepicturemen)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(CircleCrop())
                .dontAnimate().into(imageView!!)
        signInButton!!.visibility = View.GONE
        btLogOut!!.visibility = View.VISIBLE
    }

    companion object {


        private val TAG = "Bible.Tag"

        /**
         * Request code that links startActivityForResult in signIn to the check in
         * onActivityResult.
         */
        private val RC_SIGN_IN = 55
    }

}
