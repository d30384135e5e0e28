/*
 * Wraps an AMap Tip together with a detail string so both can travel through an Android Parcel as
 * one object.
 */
package com.ixnedex.banpeiuser.model

import android.os.Parcel
import android.os.Parcelable

import com.amap.api.services.help.Tip

class AddressTipEntity() : Parcelable {
    var addressTip: Tip? = null
    var addressdetail: String? = null

    /**
     * Reads the fields in the same order writeToParcel writes them; swapping either pair would
     * misread the parcel.
     */
    constructor(parcel: Parcel) : this() {
        // Passes Tip's class loader so the nested Parcelable can be rebuilt.
        addressTip = parcel.readParcelable(Tip::class.java.classLoader)
        addressdetail = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(addressTip, flags)
        parcel.writeString(addressdetail)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AddressTipEntity> {
        override fun createFromParcel(parcel: Parcel): AddressTipEntity {
            return AddressTipEntity(parcel)
        }

        override fun newArray(size: Int): Array<AddressTipEntity?> {
            return arrayOfNulls(size)
        }
    }
}
