/*
 * Holds a trading channel record that Firestore can map, and fills itself from a flat
 * "key=value&key=value" string. getLiteChannelFromDBString takes the id as k5Label, splits the
 * string into pairs and copies each recognized short key into its field, changing and returning
 * the same instance. getQueryString builds that pair format from a sorted map. Properties marked
 * @get:Exclude are left out when Firestore serializes the object.
 */
package com.zalvelio.forbittrex.modules.ralvovo.domain.model.db

import androidx.annotation.Keep
import com.google.firebase.firestore.Exclude
import java.util.Date
import java.util.SortedMap
import app.util.AppUtils

@Keep
class CTSGDBLiteChannelItem(
    //Lite channel
    @get:Exclude var k5Label : String = "",           //String - id user del canal de trading (lider) (Este label no se guarda en la db)
    var name: String = "",                           //String - custom Name del canal de trading
    var iconUrl: String = "",                        //String - Url del icono del canal de trading
    var telChannelId : String = "",                  //String - ID canal telegram
    var telChannelUrl : String = "",                 //String - URL canal telegram
    var creationDate : Date? = null,                 //Date object - creado
    @JvmField
    var isPrivate : Boolean = false,
    @JvmField
    var disabled : Boolean = false,
    @JvmField
    var deleted:Boolean = false)
{
    /*
    * ******************* Param Keys
    */
    @get:Exclude val DB_NAME_KEY:String = "nm"
    @get:Exclude val DB_ICON_URL_KEY:String ="icUrl"
    @get:Exclude val DB_TELEGRAM_CHANNEL_ID_KEY:String ="tgChId"
    @get:Exclude val DB_TELEGRAM_CHANNEL_URL_KEY:String ="tgChUrl"
    @get:Exclude val DB_CREATION_DATE_KEY = "cd"

    fun getLiteChannelFromDBString(id:String,string:String): CTSGDBLiteChannelItem
    {
        // The id is not part of the string, so it must come in separately.
        k5Label = id

        // A value holding "&" or "=" breaks into extra pieces; for example "nm=A=B" gives three
        // parts, so that pair is skipped.
        val keyvalues = string.split("&")
        keyvalues.forEach {
            val keyvalue = it.split("=")

            // Pairs without exactly one "=" are ignored, and unknown keys fall through every
            // branch with no effect.
            if(keyvalue.size == 2)
            {
                val lpKey = keyvalue[0]
                val lpVal = keyvalue[1]

                if(lpKey == DB_NAME_KEY)
                {
                    name = lpVal
                }
                else if(lpKey == DB_ICON_URL_KEY)
                {
                    iconUrl = lpVal
                }
                else if(lpKey == DB_TELEGRAM_CHANNEL_ID_KEY)
                {
                    telChannelId = lpVal
                }
                else if(lpKey == DB_TELEGRAM_CHANNEL_URL_KEY)
                {
                    telChannelUrl = lpVal
                }
                else if(lpKey == DB_CREATION_DATE_KEY)
                {
                    creationDate = AppUtils.parseDateSafe(lpVal)
                }
            }
        }

        // Fields whose key is absent keep whatever value they held before the call.
        return this
    }

    fun getQueryString(params: SortedMap<String, String>): String
    {
        var result = ""
        // A SortedMap iterates in key order, so {"nm":"X","cd":"5"} becomes "cd=5&nm=X".
        for ((key, value) in params) {
            if (result.isNotEmpty()) {
                result += "&"
            }
            result += "$key=$value"
        }
        return result
    }

}
