/*
 * Holds typed references to the join layout's thirteen views, from the check views to the confirm
 * and success layouts; every field is final and set once by the constructor. Only confirm,
 * displayTitle and nickName are typed as TextView and image as ImageView. The rest are plain View,
 * so code that needs other widget methods must cast them.
 */
package net.ky.lovealarm.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;

public abstract class FragmentJoinBinding extends StaticViewDataBinding {
  @NonNull
  public final View all;

  @NonNull
  public final View checkAll;

  @NonNull
  public final View checkNecessary;

  @NonNull
  public final View checkOption;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final View confirmLayout;

  @NonNull
  public final TextView displayTitle;

  @NonNull
  public final ImageView image;

  @NonNull
  public final View necessary;

  @NonNull
  public final View necessaryTerms;

  @NonNull
  public final TextView nickName;

  @NonNull
  public final View option;

  @NonNull
  public final View successLayout;

  /**
   * The parameter order must match the casts in FragmentJoinBindingImpl, since the views are
   * passed by position.
   */
  protected FragmentJoinBinding(Object _bindingComponent, View _root, int _localFieldCount, View all, View checkAll, View checkNecessary, View checkOption, TextView confirm, View confirmLayout, TextView displayTitle, ImageView image, View necessary, View necessaryTerms, TextView nickName, View option, View successLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.all = all;
    this.checkAll = checkAll;
    this.checkNecessary = checkNecessary;
    this.checkOption = checkOption;
    this.confirm = confirm;
    this.confirmLayout = confirmLayout;
    this.displayTitle = displayTitle;
    this.image = image;
    this.necessary = necessary;
    this.necessaryTerms = necessaryTerms;
    this.nickName = nickName;
    this.option = option;
    this.successLayout = successLayout;
  }
}
