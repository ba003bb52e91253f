/*
 * A list of badge groups that a top-level JSON array can fill, since the class is an ArrayList.
 * Each group holds Parcelable badges, which are written and read field by field in declaration
 * order.
 */
package net.ky.lovealarm.network.response

import android.os.Parcel
import android.os.Parcelable

class RES_BADGES : ArrayList<RES_BADGES.RES_BADGESItem>() {
    data class RES_BADGESItem(
        val badges: List<Badge>
    ) {
        data class Badge(
            val active: Boolean,
            val imageUrl: String?,
            val dimmedImageUrl: String?,
            val detailedImageUrl: String?,
            val createdAt: String?,
            val acquirable: Boolean?,
            val acquiredOnReferral: Boolean?,
            val actionUrl: String?,
            val endDt: String,
            val title: String,
            val description: String
        ) : Parcelable {

            /**
             * Reads in the order writeToParcel writes: active as an int compared to 1, and the two
             * Boolean? fields through readValue, which returns null if null was written. endDt,
             * title and description use !!, so a null in any of them throws.
             */
            constructor(source: Parcel) : this(
                source.readInt() == 1,
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readValue(Boolean::class.java.classLoader) as Boolean?,
                source.readValue(Boolean::class.java.classLoader) as Boolean?,
                source.readString(),
                source.readString()!!,
                source.readString()!!,
                source.readString()!!
            )

            override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
                writeInt(if (active) 1 else 0)
                writeString(imageUrl)
                writeString(dimmedImageUrl)
                writeString(detailedImageUrl)
                writeString(createdAt)
                // writeValue stores the value's type along with it, so a null Boolean stays
                // distinct from false, which the plain int used for active could not show.
                writeValue(acquirable)
                writeValue(acquiredOnReferral)
                writeString(actionUrl)
                writeString(endDt)
                writeString(title)
                writeString(description)
            }

            override fun describeContents() = 0

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Badge> = object : Parcelable.Creator<Badge> {
                    override fun createFromParcel(source: Parcel): Badge =
                        Badge(source)

                    override fun newArray(size: Int): Array<Badge?> = arrayOfNulls(size)
                }
            }
        }
    }
}
