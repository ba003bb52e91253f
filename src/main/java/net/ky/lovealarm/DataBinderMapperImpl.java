/*
 * Maps each of this app's layout resources to the binding class that wraps its inflated root view,
 * and maps view tags back to layout resource ids. getDataBinder first turns a resource id into a
 * small internal code through INTERNAL_LAYOUT_ID_LOOKUP. It then compares the root view's tag with
 * the expected tag strings before constructing the binding. getLayoutId goes the other way through
 * a tag-keyed HashMap. fragment_lovealarm and fragment_theme each have a layout-v28 resource
 * variant, so they share one resource id but have two tags and two binding classes, and the tag is
 * what picks the class.
 */
package net.ky.lovealarm;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.ky.lovealarm.databinding.ActivityIntroBindingImpl;
import net.ky.lovealarm.databinding.ActivityMainBindingImpl;
import net.ky.lovealarm.databinding.ActivitySplashBindingImpl;
import net.ky.lovealarm.databinding.FragmentFaqBindingImpl;
import net.ky.lovealarm.databinding.FragmentGiftBindingImpl;
import net.ky.lovealarm.databinding.FragmentHelpBindingImpl;
import net.ky.lovealarm.databinding.FragmentJoinBindingImpl;
import net.ky.lovealarm.databinding.FragmentLoginBindingImpl;
import net.ky.lovealarm.databinding.FragmentLovealarmBindingImpl;
import net.ky.lovealarm.databinding.FragmentLovealarmBindingV28Impl;
import net.ky.lovealarm.databinding.FragmentNoticeBindingImpl;
import net.ky.lovealarm.databinding.FragmentProfileBindingImpl;
import net.ky.lovealarm.databinding.FragmentProfileImageBindingImpl;
import net.ky.lovealarm.databinding.FragmentProfileNicknameBindingImpl;
import net.ky.lovealarm.databinding.FragmentSettingBindingImpl;
import net.ky.lovealarm.databinding.FragmentThemeBindingImpl;
import net.ky.lovealarm.databinding.FragmentThemeBindingV28Impl;
import net.ky.lovealarm.databinding.LayoutBadgeDetailBindingImpl;
import net.ky.lovealarm.databinding.LayoutEventPopupBindingImpl;
import net.ky.lovealarm.databinding.LayoutGiftDetailBindingImpl;
import net.ky.lovealarm.databinding.LayoutSideMenuBindingImpl;

/**
 * DataBinderMapperImpl 类：DataBinding 生成的映射实现
 * 作用：根据布局资源 ID 与视图 tag 创建对应的 ViewDataBinding 子类
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 must
   * stay free to mean "layout not handled here".
   */
  private static final int LAYOUT_ACTIVITYINTRO = 1;
  private static final int LAYOUT_ACTIVITYMAIN = 2;
  private static final int LAYOUT_ACTIVITYSPLASH = 3;
  private static final int LAYOUT_FRAGMENTFAQ = 4;
  private static final int LAYOUT_FRAGMENTGIFT = 5;
  private static final int LAYOUT_FRAGMENTHELP = 6;
  private static final int LAYOUT_FRAGMENTJOIN = 7;
  private static final int LAYOUT_FRAGMENTLOGIN = 8;
  private static final int LAYOUT_FRAGMENTLOVEALARM = 9;
  private static final int LAYOUT_FRAGMENTNOTICE = 10;
  private static final int LAYOUT_FRAGMENTPROFILE = 11;
  private static final int LAYOUT_FRAGMENTPROFILEIMAGE = 12;
  private static final int LAYOUT_FRAGMENTPROFILENICKNAME = 13;
  private static final int LAYOUT_FRAGMENTSETTING = 14;
  private static final int LAYOUT_FRAGMENTTHEME = 15;
  private static final int LAYOUT_LAYOUTBADGEDETAIL = 16;
  private static final int LAYOUT_LAYOUTEVENTPOPUP = 17;
  private static final int LAYOUT_LAYOUTGIFTDETAIL = 18;
  private static final int LAYOUT_LAYOUTSIDEMENU = 19;

  /**
   * Keyed by R.layout resource id, valued by the internal codes above; the initial capacity of 19
   * matches the 19 entries put in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(19);

  static {
    // Only one entry per resource id: the layout-v28 variants of fragment_lovealarm and
    // fragment_theme reuse their base resource id, so they get no code of their own and are told
    // apart by tag in getDataBinder.
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.ky.lovealarm.R.layout.activity_intro, LAYOUT_ACTIVITYINTRO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.ky.lovealarm.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.ky.lovealarm.R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.ky.lovealarm.R.layout.fragment_faq, LAYOUT_FRAGMENTFAQ);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.ky.lovealarm.R.layout.fragment_gift, LAYOUT_FRAGMENTGIFT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.ky.lovealarm.R.layout.fragment_help, LAYOUT_FRAGMENTHELP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.ky.lovealarm.R.layout.fragment_join, LAYOUT_FRAGMENTJOIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.ky.lovealarm.R.layout.fragment_login, LAYOUT_FRAGMENTLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.ky.lovealarm.R.layout.fragment_lovealarm, LAYOUT_FRAGMENTLOVEALARM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.ky.lovealarm.R.layout.fragment_notice, LAYOUT_FRAGMENTNOTICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.ky.lovealarm.R.layout.fragment_profile, LAYOUT_FRAGMENTPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.ky.lovealarm.R.layout.fragment_profile_image, LAYOUT_FRAGMENTPROFILEIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.ky.lovealarm.R.layout.fragment_profile_nickname, LAYOUT_FRAGMENTPROFILENICKNAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.ky.lovealarm.R.layout.fragment_setting, LAYOUT_FRAGMENTSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.ky.lovealarm.R.layout.fragment_theme, LAYOUT_FRAGMENTTHEME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.ky.lovealarm.R.layout.layout_badge_detail, LAYOUT_LAYOUTBADGEDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.ky.lovealarm.R.layout.layout_event_popup, LAYOUT_LAYOUTEVENTPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.ky.lovealarm.R.layout.layout_gift_detail, LAYOUT_LAYOUTGIFTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.ky.lovealarm.R.layout.layout_side_menu, LAYOUT_LAYOUTSIDEMENU);
  }

  /**
   * The result depends on two inputs: layoutId selects the case, and the view's tag must name one
   * of that layout's variants; for example, R.layout.fragment_faq with tag "layout/fragment_faq_0"
   * yields a FragmentFaqBindingImpl.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id not in the table reads as 0, skips the whole block and ends at the null return below.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts, so an untagged view with an unknown layoutId
      // returns null instead of throwing.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns a binding or throws, so no known code falls through to the final
      // return.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYINTRO: {
          if ("layout/activity_intro_0".equals(tag)) {
            return new ActivityIntroBindingImpl(component, view);
          }
          // A known layout whose view carries any other tag, such as a tag from a different
          // layout, fails loudly with the received tag in the message rather than building the
          // wrong binding.
          throw new IllegalArgumentException("The tag for activity_intro is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFAQ: {
          if ("layout/fragment_faq_0".equals(tag)) {
            return new FragmentFaqBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_faq is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGIFT: {
          if ("layout/fragment_gift_0".equals(tag)) {
            return new FragmentGiftBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_gift is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHELP: {
          if ("layout/fragment_help_0".equals(tag)) {
            return new FragmentHelpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_help is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTJOIN: {
          if ("layout/fragment_join_0".equals(tag)) {
            return new FragmentJoinBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_join is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOGIN: {
          if ("layout/fragment_login_0".equals(tag)) {
            return new FragmentLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login is invalid. Received: " + tag);
        }
        // Both tags below arrive with the same layoutId, so the order of the two string checks
        // does not matter; exactly one can equal the tag.
        case  LAYOUT_FRAGMENTLOVEALARM: {
          if ("layout/fragment_lovealarm_0".equals(tag)) {
            return new FragmentLovealarmBindingImpl(component, view);
          }
          // A view tagged "layout-v28/fragment_lovealarm_0" gets FragmentLovealarmBindingV28Impl,
          // while "layout/fragment_lovealarm_0" gets FragmentLovealarmBindingImpl.
          if ("layout-v28/fragment_lovealarm_0".equals(tag)) {
            return new FragmentLovealarmBindingV28Impl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_lovealarm is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNOTICE: {
          if ("layout/fragment_notice_0".equals(tag)) {
            return new FragmentNoticeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_notice is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPROFILE: {
          if ("layout/fragment_profile_0".equals(tag)) {
            return new FragmentProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPROFILEIMAGE: {
          if ("layout/fragment_profile_image_0".equals(tag)) {
            return new FragmentProfileImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_profile_image is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPROFILENICKNAME: {
          if ("layout/fragment_profile_nickname_0".equals(tag)) {
            return new FragmentProfileNicknameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_profile_nickname is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTING: {
          if ("layout/fragment_setting_0".equals(tag)) {
            return new FragmentSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTHEME: {
          if ("layout/fragment_theme_0".equals(tag)) {
            return new FragmentThemeBindingImpl(component, view);
          }
          // Same two-variant rule as fragment_lovealarm: the layout-v28 tag selects
          // FragmentThemeBindingV28Impl.
          if ("layout-v28/fragment_theme_0".equals(tag)) {
            return new FragmentThemeBindingV28Impl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_theme is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTBADGEDETAIL: {
          if ("layout/layout_badge_detail_0".equals(tag)) {
            return new LayoutBadgeDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_badge_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTEVENTPOPUP: {
          if ("layout/layout_event_popup_0".equals(tag)) {
            return new LayoutEventPopupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_event_popup is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTGIFTDETAIL: {
          if ("layout/layout_gift_detail_0".equals(tag)) {
            return new LayoutGiftDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_gift_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSIDEMENU: {
          if ("layout/layout_side_menu_0".equals(tag)) {
            return new LayoutSideMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_side_menu is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is absent from INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  /**
   * Handles layouts inflated as several root views; none of this mapper's layouts gets a binding
   * here, so the method never returns a non-null value.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root view's tag is inspected; a missing tag on a known layout throws,
      // exactly as in the single-view version.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Reached for unknown layouts and for known layouts whose first view has a tag; both give
    // null.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 instead of being passed to HashMap.get.
    if (tag == null) {
      return 0;
    }
    // The two variant tags of a layout give the same id; for example,
    // "layout-v28/fragment_theme_0" and "layout/fragment_theme_0" both return
    // R.layout.fragment_theme.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // An unknown tag yields null from the map, which becomes 0 here; unboxing only happens on a
    // non-null value, so no NullPointerException occurs.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is registered, so it maps to "_all"; SparseArray.get returns null for every other
    // id, and that null is returned unchanged.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single mapper added, taken from the data binding library's
    // baseAdapters package.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new mapper instance is created on every call rather than cached.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holding the table in a nested class delays its static initializer until sKeys is first read,
   * which by JVM class-initialization rules happens on the first convertBrIdToString call.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Tag-to-resource-id table read only by getLayoutId; like InnerBrLookup, it is filled lazily on
   * first access to sKeys. It holds 21 entries for 19 layouts because two layouts have a second,
   * layout-v28 tag.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(21);

    static {
      sKeys.put("layout/activity_intro_0", net.ky.lovealarm.R.layout.activity_intro);
      sKeys.put("layout/activity_main_0", net.ky.lovealarm.R.layout.activity_main);
      sKeys.put("layout/activity_splash_0", net.ky.lovealarm.R.layout.activity_splash);
      sKeys.put("layout/fragment_faq_0", net.ky.lovealarm.R.layout.fragment_faq);
      sKeys.put("layout/fragment_gift_0", net.ky.lovealarm.R.layout.fragment_gift);
      sKeys.put("layout/fragment_help_0", net.ky.lovealarm.R.layout.fragment_help);
      sKeys.put("layout/fragment_join_0", net.ky.lovealarm.R.layout.fragment_join);
      sKeys.put("layout/fragment_login_0", net.ky.lovealarm.R.layout.fragment_login);
      sKeys.put("layout/fragment_lovealarm_0", net.ky.lovealarm.R.layout.fragment_lovealarm);
      // Second key for the same resource id as the line above; a HashMap keeps both since the keys
      // differ, while INTERNAL_LAYOUT_ID_LOOKUP has a single entry for this id.
      sKeys.put("layout-v28/fragment_lovealarm_0", net.ky.lovealarm.R.layout.fragment_lovealarm);
      sKeys.put("layout/fragment_notice_0", net.ky.lovealarm.R.layout.fragment_notice);
      sKeys.put("layout/fragment_profile_0", net.ky.lovealarm.R.layout.fragment_profile);
      sKeys.put("layout/fragment_profile_image_0", net.ky.lovealarm.R.layout.fragment_profile_image);
      sKeys.put("layout/fragment_profile_nickname_0", net.ky.lovealarm.R.layout.fragment_profile_nickname);
      sKeys.put("layout/fragment_setting_0", net.ky.lovealarm.R.layout.fragment_setting);
      sKeys.put("layout/fragment_theme_0", net.ky.lovealarm.R.layout.fragment_theme);
      // Second tag for fragment_theme, mirroring the fragment_lovealarm pair, so either variant's
      // tag resolves to one id.
      sKeys.put("layout-v28/fragment_theme_0", net.ky.lovealarm.R.layout.fragment_theme);
      sKeys.put("layout/layout_badge_detail_0", net.ky.lovealarm.R.layout.layout_badge_detail);
      sKeys.put("layout/layout_event_popup_0", net.ky.lovealarm.R.layout.layout_event_popup);
      sKeys.put("layout/layout_gift_detail_0", net.ky.lovealarm.R.layout.layout_gift_detail);
      sKeys.put("layout/layout_side_menu_0", net.ky.lovealarm.R.layout.layout_side_menu);
    }
  }
}
