/*
 * A place hit with full and short names, coordinates and a kind that defaults to "place", made
 * Parcelable by hand so it can travel in a Bundle.
 */
package com.drasania.app

import android.os.Parcel
import android.os.Parcelable

data class SearchResult(
    val displayName: String,
    val shortName: String,
    val lat: Double,
    val lon: Double,
    val type: String = "place"
) : Parcelable {

    /**
     * Fields are written in constructor order, and createFromParcel must read them back in exactly
     * this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(displayName)
        parcel.writeString(shortName)
        parcel.writeDouble(lat)
        parcel.writeDouble(lon)
        parcel.writeString(type)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SearchResult> {
        /**
         * The !! reads expect the non-null strings that writeToParcel wrote.
         */
        override fun createFromParcel(parcel: Parcel): SearchResult = SearchResult(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readString()!!
        )
        override fun newArray(size: Int): Array<SearchResult?> = arrayOfNulls(size)
    }
}
