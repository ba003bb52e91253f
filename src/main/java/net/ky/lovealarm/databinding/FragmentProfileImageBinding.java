/*
 * Holds typed references to the profile image screen: the back and confirm controls, the image and
 * accountProfile image views, the accountProfileSelect view and the characterList RecyclerView.
 * Each is final and set once in the constructor.
 */
package net.ky.lovealarm.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FragmentProfileImageBinding extends StaticViewDataBinding {
  @NonNull
  public final View back;

  @NonNull
  public final View confirm;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView accountProfile;

  @NonNull
  public final View accountProfileSelect;

  @NonNull
  public final RecyclerView characterList;

  /**
   * The views are taken by position, in the slot order FragmentProfileImageBindingImpl uses.
   */
  protected FragmentProfileImageBinding(Object _bindingComponent, View _root, int _localFieldCount, View back, View confirm, ImageView image, ImageView accountProfile, View accountProfileSelect, RecyclerView characterList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.confirm = confirm;
    this.image = image;
    this.accountProfile = accountProfile;
    this.accountProfileSelect = accountProfileSelect;
    this.characterList = characterList;
  }
}
