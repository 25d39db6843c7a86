package com.zaltevo.cccf_models.domain.model.lookup

import android.os.Parcel
import android.os.Parcelable
import com.zaltevo.cccf_models.domain.model.category.Category

/**
 * What is known of a number, and where it came from. Parcelable: the call-center listener hands it
 * to CallCenterService in an intent extra.
 */
data class LookupInfo(
    val phoneNumber: String,
    val category: Category,
    val name: String?,
    val city: String?,
    val state: String?,
    val source: LookupSource
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(phoneNumber)
        dest.writeString(category.name)
        dest.writeString(name)
        dest.writeString(city)
        dest.writeString(state)
        dest.writeString(source.name)
    }

    companion object CREATOR : Parcelable.Creator<LookupInfo> {
        override fun createFromParcel(source: Parcel): LookupInfo = LookupInfo(
            source.readString()!!,
            Category.valueOf(source.readString()!!),
            source.readString(),
            source.readString(),
            source.readString(),
            LookupSource.valueOf(source.readString()!!)
        )

        override fun newArray(size: Int): Array<LookupInfo?> = arrayOfNulls(size)
    }
}
