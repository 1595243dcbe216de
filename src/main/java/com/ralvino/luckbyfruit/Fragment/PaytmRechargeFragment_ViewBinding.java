/*
 * Binds the four views named by the fragment's @BindView fields by looking each up by id in the
 * inflated layout and casting it to the declared type, and sets them back to null on unbind. A
 * required view that is missing or of another type makes the constructor throw through
 * findRequiredViewAsType.
 */
package com.ralvino.luckbyfruit.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvino.luckbyfruit.R;

public class PaytmRechargeFragment_ViewBinding implements Unbinder {
    private PaytmRechargeFragment target;

    @UiThread
    public PaytmRechargeFragment_ViewBinding(PaytmRechargeFragment target, View source) {
        // Kept so unbind can clear the fields of the same fragment.
        this.target = target;

        target._rechargeButton = Utils.findRequiredViewAsType(source, R.id.btn_recharge_paytm, "field '_rechargeButton'", AppCompatButton.class);
        target.input_mobile = Utils.findRequiredViewAsType(source, R.id.input_mobile, "field 'input_mobile'", AppCompatEditText.class);
        target.imgPaytmQr = Utils.findRequiredViewAsType(source, R.id.imgRatingSS, "field 'imgPaytmQr'", ImageView.class);
        target._input_amount = Utils.findRequiredViewAsType(source, R.id.input_amount, "field '_input_amount'", AppCompatEditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PaytmRechargeFragment target = this.target;
        // A second unbind throws, since the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target._rechargeButton = null;
        target.input_mobile = null;
        target.imgPaytmQr = null;
        target._input_amount = null;
    }
}
