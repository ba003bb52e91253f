/*
 * Coupon id and creation text, both passed to the new-gift check in User.
 */
package net.ky.lovealarm.model

data class MemberCoupon(
  val id: Int,
  val createdAt: String
)
