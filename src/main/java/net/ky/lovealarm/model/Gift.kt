/*
 * A gift record passed between Android components as a Parcelable. writeToParcel writes the int id
 * and then eleven strings in declaration order. The Parcel constructor reads them back in exactly
 * that order, so reordering either side shifts every later value into the wrong field.
 */
package net.ky.lovealarm.model

import android.os.Parcel
import android.os.Parcelable

data class Gift(
  val id: Int,
  val provider: String?,
  val title: String?,
  val type: String,
  val data: String,
  val description: String,
  val imageUrl: String?,
  val note: String,
  val copyright: String,
  val startDt: String,
  val endDt: String,
  val createdAt: String
) : Parcelable {

  /**
   * Only provider, title and imageUrl may be null; every other string is read with !!, so a null
   * there throws while reading.
   */
  constructor(source: Parcel) : this(
      source.readInt(),
      source.readString(),
      source.readString(),
      source.readString()!!,
      source.readString()!!,
      source.readString()!!,
      source.readString(),
      source.readString()!!,
      source.readString()!!,
      source.readString()!!,
      source.readString()!!,
      source.readString()!!
  )

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    writeInt(id)
    writeString(provider)
    writeString(title)
    writeString(type)
    writeString(data)
    writeString(description)
    writeString(imageUrl)
    writeString(note)
    writeString(copyright)
    writeString(startDt)
    writeString(endDt)
    writeString(createdAt)
  }

  override fun describeContents() = 0

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Gift> = object : Parcelable.Creator<Gift> {
      override fun createFromParcel(source: Parcel): Gift =
          Gift(source)

      override fun newArray(size: Int): Array<Gift?> = arrayOfNulls(size)
    }
  }
}
