package net.ky.lovealarm.model

import net.ky.lovealarm.util.NewIconUtil
import net.ky.lovealarm.util.UIUtil

data class AppInfo(
    val info: Info,
    val popups: List<Popup>,
    val notices: List<Notice>?
) {

  data class Info(
      val forceUpdateVersionCode: Int,
      val version: String?
  )

  // 공지사항 중 New 아이콘 대상(36시간 이내 작성, 아직 탭하지 않음)이 있는지
  fun hasNewNotice(): Boolean {
    return this.notices?.any { NewIconUtil.isNew(UIUtil.context, "notice", it.id, it.createdAt) } ?: false
  }
}
