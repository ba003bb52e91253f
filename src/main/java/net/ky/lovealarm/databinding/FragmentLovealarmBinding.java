/*
 * Holds typed references to the eleven views of the love alarm screen, such as the background
 * VideoView and ImageView, the HeartBoard, the heart count text and the Lottie ripple animation.
 * Every field is final and assigned once by the constructor, in parameter order.
 */
package net.ky.lovealarm.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.airbnb.lottie.LottieAnimationView;
import net.ky.lovealarm.views.lovealarm.HeartBoard;

public abstract class FragmentLovealarmBinding extends StaticViewDataBinding {
  @NonNull
  public final VideoView alternativeBackground;

  @NonNull
  public final ImageView background;

  @NonNull
  public final View backgroundGradient;

  @NonNull
  public final HeartBoard heartBoard;

  @NonNull
  public final TextView heartCount;

  @NonNull
  public final View heartEmpty;

  @NonNull
  public final LottieAnimationView heartRipple;

  @NonNull
  public final ImageView heartScanning;

  @NonNull
  public final View menu;

  @Nullable
  public final View menuNewIcon;

  @NonNull
  public final View shareLink;

  /**
   * The parameter order is the order FragmentLovealarmBindingImpl uses for its slot casts, from
   * slot 1 to slot 11.
   */
  protected FragmentLovealarmBinding(Object _bindingComponent, View _root, int _localFieldCount, VideoView alternativeBackground, ImageView background, View backgroundGradient, HeartBoard heartBoard, TextView heartCount, View heartEmpty, LottieAnimationView heartRipple, ImageView heartScanning, View menu, View menuNewIcon, View shareLink) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alternativeBackground = alternativeBackground;
    this.background = background;
    this.backgroundGradient = backgroundGradient;
    this.heartBoard = heartBoard;
    this.heartCount = heartCount;
    this.heartEmpty = heartEmpty;
    this.heartRipple = heartRipple;
    this.heartScanning = heartScanning;
    this.menu = menu;
    this.menuNewIcon = menuNewIcon;
    this.shareLink = shareLink;
  }
}
