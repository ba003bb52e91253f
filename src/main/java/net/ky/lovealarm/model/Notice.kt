/*
 * Holds one notice's id, title, article link, creation time and icon text.
 */
package net.ky.lovealarm.model

data class Notice(
  val id: Int,
  val title: String,
  val articleUrl: String,
  val createdAt: String,
  val newIcon: String
)
