/*
 * Three request kinds; each ordinal follows declaration order, so reordering changes it.
 */
package net.ky.lovealarm.model

enum class RequestCodes {
  GOOGLE_LOGIN,
  LOCATION_PERMISSION,
  LINE_LOGIN
}
