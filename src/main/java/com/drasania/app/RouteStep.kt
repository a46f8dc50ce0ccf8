/*
 * Holds one route maneuver: its instruction text, distance, duration, maneuver type, direction and
 * location. Route writes each step inline through writeToParcel and reads it back with CREATOR, so
 * the write order and read order here must match.
 */
package com.drasania.app

import android.os.Parcel
import android.os.Parcelable
import org.osmdroid.util.GeoPoint

data class RouteStep(
    val instruction: String,
    val distance: Double,
    val duration: Double,
    val maneuverType: String,
    val direction: String,
    val location: GeoPoint
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(instruction)
        out.writeDouble(distance)
        out.writeDouble(duration)
        out.writeString(maneuverType)
        out.writeString(direction)
        // writeParcelable also stores the GeoPoint's class name, so readParcelable can rebuild it
        // with this class loader.
        out.writeParcelable(location, flags)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<RouteStep> {
        override fun createFromParcel(parcel: Parcel): RouteStep = RouteStep(
            instruction = parcel.readString()!!,
            distance = parcel.readDouble(),
            duration = parcel.readDouble(),
            maneuverType = parcel.readString()!!,
            direction = parcel.readString()!!,
            location = parcel.readParcelable(RouteStep::class.java.classLoader)!!
        )

        override fun newArray(size: Int): Array<RouteStep?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RouteStep> = Creator()
    }
}
