/*
 * Connects LevelRechargeRequest's five bound fields to views found in the inflated layout, and
 * clears them again on unbind. The constructor assigns each field by id. unbind nulls the fields
 * and drops the fragment reference, so calling it a second time throws.
 */
package com.ralvino.luckbyfruit.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvino.luckbyfruit.R;

public class LevelRechargeRequest_ViewBinding implements Unbinder {
  private LevelRechargeRequest target;

  @UiThread
  public LevelRechargeRequest_ViewBinding(LevelRechargeRequest target, View source) {
    this.target = target;

    target._rechargeButton = Utils.findRequiredViewAsType(source, R.id.btn_recharge_paytm, "field '_rechargeButton'", AppCompatButton.class);
    target.input_mobile = Utils.findRequiredViewAsType(source, R.id.input_mobile, "field 'input_mobile'", AppCompatEditText.class);
    target._input_amount = Utils.findRequiredViewAsType(source, R.id.input_amount, "field '_input_amount'", AppCompatEditText.class);
    target.txtTotalJoining = Utils.findRequiredViewAsType(source, R.id.txtTotalJoining, "field 'txtTotalJoining'", TextView.class);
    target.txtJoiningWallet = Utils.findRequiredViewAsType(source, R.id.txtJoiningWallet, "field 'txtJoiningWallet'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    LevelRechargeRequest target = this.target;
    // The target is nulled on the first call, so any later call fails here rather than clearing
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._rechargeButton = null;
    target.input_mobile = null;
    target._input_amount = null;
    target.txtTotalJoining = null;
    target.txtJoiningWallet = null;
  }
}
