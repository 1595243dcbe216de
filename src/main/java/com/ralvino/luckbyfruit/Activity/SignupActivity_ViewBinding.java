/*
 * Connects the fields marked @BindView in SignupActivity to their views in the inflated layout,
 * and clears those fields again on unbind. Each field is looked up by its resource id and cast to
 * the declared type. If any view is missing, binding fails at once instead of leaving a null
 * field.
 */
package com.ralvino.luckbyfruit.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvino.luckbyfruit.R;

public class SignupActivity_ViewBinding implements Unbinder {
  private SignupActivity target;

  @UiThread
  public SignupActivity_ViewBinding(SignupActivity target) {
    // With no view given, the window's decor view is used as the root, so the layout must already
    // be set on the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignupActivity_ViewBinding(SignupActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type. The quoted
    // field name is used in that error message.
    target._nameText = Utils.findRequiredViewAsType(source, R.id.input_name, "field '_nameText'", AppCompatEditText.class);
    target._input_referral = Utils.findRequiredViewAsType(source, R.id.input_referral, "field '_input_referral'", AppCompatEditText.class);
    target._mobileText = Utils.findRequiredViewAsType(source, R.id.input_mobile, "field '_mobileText'", AppCompatEditText.class);
    target.input_email = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'input_email'", AppCompatEditText.class);
    target.input_password = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'input_password'", AppCompatEditText.class);
    target.link_login = Utils.findRequiredViewAsType(source, R.id.link_login, "field 'link_login'", AppCompatTextView.class);
    target._signupButton = Utils.findRequiredViewAsType(source, R.id.txtSignup, "field '_signupButton'", AppCompatButton.class);
    target.MainCoordinateLayout = Utils.findRequiredViewAsType(source, R.id.MainCoordinateLayout, "field 'MainCoordinateLayout'", CoordinatorLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignupActivity target = this.target;
    // The target is cleared before the fields are nulled, so a second unbind call throws instead
    // of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._nameText = null;
    target._input_referral = null;
    target._mobileText = null;
    target.input_email = null;
    target.input_password = null;
    target.link_login = null;
    target._signupButton = null;
    target.MainCoordinateLayout = null;
  }
}
