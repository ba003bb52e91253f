/*
 * Popup data that can travel in a Parcel: writeToParcel writes the six fields in declaration
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package net.ky.lovealarm.model

import android.os.Parcel
import android.os.Parcelable

data class Popup(
  val id: Int,
  val title: String,
  val imageUrl: String,
  val bannerUrl: String,
  val thumbnailUrl: String,
  val endDt: String
) : Parcelable {

  /**
   * Each readString is asserted non-null, so a null string in the parcel throws here.
   */
  constructor(source: Parcel) : this(
      source.readInt(),
      source.readString()!!,
      source.readString()!!,
      source.readString()!!,
      source.readString()!!,
      source.readString()!!
  )

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    writeInt(id)
    writeString(title)
    writeString(imageUrl)
    writeString(bannerUrl)
    writeString(thumbnailUrl)
    writeString(endDt)
  }

  override fun describeContents() = 0

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Popup> = object : Parcelable.Creator<Popup> {
      override fun createFromParcel(source: Parcel): Popup =
          Popup(source)

      override fun newArray(size: Int): Array<Popup?> = arrayOfNulls(size)
    }
  }
}
