/*
 * User account data whose nickname, privacy and likes can change in place; hasNewGift asks
 * NewIconUtil about each coupon.
 */
package net.ky.lovealarm.model

import net.ky.lovealarm.util.NewIconUtil
import net.ky.lovealarm.util.UIUtil

data class User(
    val id: Int,
    val accessToken: String,
    val provider: String,
    var nickname: String,
    val profileUrl: String,
    var privacy: Int,
    var likes: Int,
    val agreement: Boolean,
    val badges: List<Badge>,
    val memberCoupons: List<MemberCoupon>?,
    val oauthId: String,
    val messageToken: String
) {

  fun hasNewGift(): Boolean {
    // A null coupon list yields false; otherwise any stops at the first coupon that isNew reports
    // and yields true.
    return this.memberCoupons?.any { NewIconUtil.isNew(UIUtil.context, "coupon", it.id, it.createdAt) } ?: false
  }
}
