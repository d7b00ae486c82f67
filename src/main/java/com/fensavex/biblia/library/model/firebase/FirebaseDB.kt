package com.fensavex.biblia.library.model.firebase

import android.content.Context

import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.fensavex.biblia.library.utils.MyPreferences

class FirebaseDB {
    private var mDatabase: DatabaseReference? = null
    var user: FBUser? = null
    private var myPreferences:MyPreferences? = null

    /**
     * This is an ordinary method, not a constructor. Call it before any write, or mDatabase and
     * myPreferences stay null and the !! calls throw.
     */
    fun FirebaseDB(context: Context) {
        myPreferences = MyPreferences(context)
        mDatabase = FirebaseDatabase.getInstance().reference
    }

    fun writeNewUser(user: FBUser?, userId: String?) {
        // setValue replaces the whole users/<userId> node, and userId must not be null.
        mDatabase!!.child("users").child(userId!!).setValue(user)
    }

    /**
     * nota que aqui la operacion push
     * no guarda nada solo crea la llave, el nodo con un identificador
     * unico generado por la coneccion
     * @param userId
     * @param favorito
     */
    fun writeNewFavorite(userId: String, favorito: Favorito) {
        // The push key is made locally, so it exists before anything is written.
        val key = mDatabase!!.child("users").child(userId).child("favorite").push().key
        val postValues = favorito.toMap()
        val childUpdates: MutableMap<String, Any?> = HashMap()
        // The full path is used as the key, so updateChildren writes only this favorite.
        childUpdates["/users/$userId/favorite/$key"] = postValues
        mDatabase!!.updateChildren(childUpdates)
    }

    /**
     * aqui usamos la misma llave para la actualizacion
     * @param fav
     */
    fun updateFavorite(fav: Favorito) {
        val ref = mDatabase!!.child("favorites")
        // This writes under favorites/<device id>, not users/<userId>, and fav.key must be set.
        ref.child(myPreferences!!.getDevice_id().toString()).child(fav.key!!).setValue(fav)
    }
}
