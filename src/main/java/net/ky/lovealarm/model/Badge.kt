/*
 * A badge record that Android can pass between components as a Parcelable. writeToParcel writes
 * ten values in declaration order, and the Parcel constructor reads them back in that same order.
 * hasBadge travels as an int, 1 for true and 0 for false.
 */
package net.ky.lovealarm.model

import android.os.Parcel
import android.os.Parcelable

data class Badge(
  val badgeKey: String?,
  val title: String,
  val description: String?,
  val imageUrl: String?,
  val dimmedImageUrl: String?,
  val hasBadge: Boolean,
  val detailedImageUrl: String?,
  val createdAt: String?,
  val endDt: String,
  val noticeArticleUrl: String?
) : Parcelable {

  /**
   * title and endDt are non-null, so the !! reads throw if a parcel carries null there; any added
   * field must be written and read at the same position.
   */
  constructor(source: Parcel) : this(
      source.readString(),
      source.readString()!!,
      source.readString(),
      source.readString(),
      source.readString(),
      source.readInt() == 1,
      source.readString(),
      source.readString(),
      source.readString()!!,
      source.readString()
  )

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    writeString(badgeKey)
    writeString(title)
    writeString(description)
    writeString(imageUrl)
    writeString(dimmedImageUrl)
    writeInt(if (hasBadge) 1 else 0)
    writeString(detailedImageUrl)
    writeString(createdAt)
    writeString(endDt)
    writeString(noticeArticleUrl)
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
