/*
 * Holds a navigation route: its path points, turn steps, total distance and duration, destination
 * name and any alternative routes. It is made Parcelable by writing fields in a fixed order that
 * Creator.createFromParcel reads back in the same order.
 */
package com.drasania.app

import android.os.Parcel
import android.os.Parcelable
import org.osmdroid.util.GeoPoint

data class Route(
    val points: List<GeoPoint>,
    val steps: List<RouteStep>,
    val totalDistance: Double,
    val totalDuration: Double,
    val destinationName: String,
    val alternativeRoutes: List<Route> = emptyList()
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Each list is written as its size followed by its elements, because the reader needs the
        // count before it can read the entries.
        out.writeInt(points.size)
        for (point in points) {
            out.writeParcelable(point, flags)
        }
        out.writeInt(steps.size)
        for (step in steps) {
            // Steps are written inline with no class header, so the reader must call
            // RouteStep.CREATOR directly instead of readParcelable.
            step.writeToParcel(out, flags)
        }
        out.writeDouble(totalDistance)
        out.writeDouble(totalDuration)
        out.writeString(destinationName)
        out.writeInt(alternativeRoutes.size)
        for (route in alternativeRoutes) {
            // Alternatives recurse with this same layout, so their own alternatives are written
            // too.
            route.writeToParcel(out, flags)
        }
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<Route> {
        override fun createFromParcel(parcel: Parcel): Route = Route(
            points = mutableListOf<GeoPoint>().apply {
                val size = parcel.readInt()
                for (i in 0 until size) {
                    // The !! throws if a point entry was stored as null.
                    add(parcel.readParcelable(Route::class.java.classLoader)!!)
                }
            },
            steps = mutableListOf<RouteStep>().apply {
                val size = parcel.readInt()
                for (i in 0 until size) {
                    add(RouteStep.CREATOR.createFromParcel(parcel))
                }
            },
            totalDistance = parcel.readDouble(),
            totalDuration = parcel.readDouble(),
            destinationName = parcel.readString()!!,
            alternativeRoutes = mutableListOf<Route>().apply {
                val size = parcel.readInt()
                for (i in 0 until size) {
                    add(CREATOR.createFromParcel(parcel))
                }
            }
        )

        override fun newArray(size: Int): Array<Route?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Route> = Creator()
    }
}
