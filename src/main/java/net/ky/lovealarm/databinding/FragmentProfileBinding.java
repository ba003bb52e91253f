/*
 * Holds typed references to the profile screen's views: the back and edit controls, the photo
 * image, the nickname, hearts and member id texts, and the badge list. All are final and set only
 * in the constructor.
 */
package net.ky.lovealarm.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FragmentProfileBinding extends StaticViewDataBinding {
  @NonNull
  public final View back;

  @NonNull
  public final View edit;

  @NonNull
  public final ImageView photo;

  @NonNull
  public final TextView nickName;

  @NonNull
  public final TextView hearts;

  @NonNull
  public final TextView descMemberId;

  @NonNull
  public final RecyclerView badgeList;

  /**
   * Callers must pass the views in this parameter order; FragmentProfileBindingImpl does so from
   * slots 1 to 7.
   */
  protected FragmentProfileBinding(Object _bindingComponent, View _root, int _localFieldCount, View back, View edit, ImageView photo, TextView nickName, TextView hearts, TextView descMemberId, RecyclerView badgeList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.edit = edit;
    this.photo = photo;
    this.nickName = nickName;
    this.hearts = hearts;
    this.descMemberId = descMemberId;
    this.badgeList = badgeList;
  }
}
