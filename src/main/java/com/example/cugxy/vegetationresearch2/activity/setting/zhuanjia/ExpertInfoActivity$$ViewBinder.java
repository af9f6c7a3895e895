/*
 * Connects an ExpertInfoActivity to its inflated layout. bind creates an InnerUnbinder whose
 * constructor looks up each required view in source and stores it in the matching field of the
 * target. It also attaches debounced click listeners that send the cancel, modify and toolbar back
 * views to the target's onClick. The unbinder keeps its own references to those three clickable
 * views so unbind can detach their listeners, and unbind can run only once, because a second call
 * finds target null and throws.
 */
package com.example.cugxy.vegetationresearch2.activity.setting.zhuanjia;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;

public class ExpertInfoActivity$$ViewBinder<T extends ExpertInfoActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // All lookups happen while the unbinder is being built, so a required id missing from the
    // layout fails here during bind rather than on a later access.
    return new ExpertInfoActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ExpertInfoActivity> implements Unbinder {
    /**
     * Set to null at the end of unbind, which also marks the bindings as cleared.
     */
    protected T target;

    /**
     * Held only so unbind can remove the listener; the back view has no field on the target, so
     * backView is its only reference.
     */
    private View expertCancelView;

    private View btnModifyView;

    private View backView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.bgRelativeLayout = finder.findRequiredViewAsType(source, R.id.zhuanjia_bg, "field 'bgRelativeLayout'", RelativeLayout.class);
      target.provinceTextView = finder.findRequiredViewAsType(source, R.id.zhuanjia_province, "field 'provinceTextView'", TextView.class);
      target.nameTextView = finder.findRequiredViewAsType(source, R.id.zhuanjia_name, "field 'nameTextView'", TextView.class);
      target.companyTextView = finder.findRequiredViewAsType(source, R.id.zhuanjia_company, "field 'companyTextView'", TextView.class);
      target.emailTextView = finder.findRequiredViewAsType(source, R.id.zhuanjia_email, "field 'emailTextView'", TextView.class);
      target.phoneTextView = finder.findRequiredViewAsType(source, R.id.zhuanjia_phone, "field 'phoneTextView'", TextView.class);
      target.expertTextView = finder.findRequiredViewAsType(source, R.id.zhuanjia_fuzeren, "field 'expertTextView'", TextView.class);
      // The description string names the field and method for the error message if the id is
      // absent; the view is fetched once, then cast into the field and given a listener.
      view = finder.findRequiredView(source, R.id.zhuanjia_cancel, "field 'expertCancel' and method 'onClick'");
      target.expertCancel = finder.castView(view, R.id.zhuanjia_cancel, "field 'expertCancel'");
      expertCancelView = view;
      // DebouncingOnClickListener ignores a click that arrives while an earlier click is still
      // pending, so a quick double tap reaches onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.applyStatus = finder.findRequiredViewAsType(source, R.id.zhuanjia_status, "field 'applyStatus'", TextView.class);
      target.rlApplyCancel = finder.findRequiredViewAsType(source, R.id.rl_apply_cancel, "field 'rlApplyCancel'", RelativeLayout.class);
      target.rlApplyEdit = finder.findRequiredViewAsType(source, R.id.rl_apply_edit, "field 'rlApplyEdit'", RelativeLayout.class);
      view = finder.findRequiredView(source, R.id.zhuanjia_modify, "field 'btnModify' and method 'onClick'");
      target.btnModify = finder.castView(view, R.id.zhuanjia_modify, "field 'btnModify'");
      btnModifyView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      // The back button is bound only for its click and has no target field, which is why unbind
      // clears nothing on the target for it.
      view = finder.findRequiredView(source, R.id.btn_toolbar_back, "method 'onClick'");
      backView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.bgRelativeLayout = null;
      target.provinceTextView = null;
      target.nameTextView = null;
      target.companyTextView = null;
      target.emailTextView = null;
      target.phoneTextView = null;
      target.expertTextView = null;
      target.expertCancel = null;
      target.applyStatus = null;
      target.rlApplyCancel = null;
      target.rlApplyEdit = null;
      target.btnModify = null;

      // Removing the listeners first means the views no longer hold the anonymous listeners, which
      // capture target.
      expertCancelView.setOnClickListener(null);
      expertCancelView = null;
      btnModifyView.setOnClickListener(null);
      btnModifyView = null;
      backView.setOnClickListener(null);
      backView = null;

      this.target = null;
    }
  }
}
