/*
 * Holds typed references to the nickname editing screen: the back, confirm, editImage and clear
 * views, the image view and the nickName EditText. Each is final and set only by the constructor.
 */
package net.ky.lovealarm.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.annotation.NonNull;

public abstract class FragmentProfileNicknameBinding extends StaticViewDataBinding {
  @NonNull
  public final View back;

  @NonNull
  public final View confirm;

  @NonNull
  public final ImageView image;

  @NonNull
  public final View editImage;

  @NonNull
  public final EditText nickName;

  @NonNull
  public final View clear;

  /**
   * The argument order follows the slot order in FragmentProfileNicknameBindingImpl.
   */
  protected FragmentProfileNicknameBinding(Object _bindingComponent, View _root, int _localFieldCount, View back, View confirm, ImageView image, View editImage, EditText nickName, View clear) {
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.confirm = confirm;
    this.image = image;
    this.editImage = editImage;
    this.nickName = nickName;
    this.clear = clear;
  }
}
