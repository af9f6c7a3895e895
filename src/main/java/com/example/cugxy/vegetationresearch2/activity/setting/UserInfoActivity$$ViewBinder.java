/*
 * Binds six views in UserInfoActivity's layout to the activity. Five are stored in the activity's
 * fields, and all six get click listeners that forward to onViewClicked. The Binding constructor
 * looks up, casts and wires each view. Binding keeps its own reference to every view so that
 * unbind can detach the listeners after the activity's fields are cleared. unbind works once; a
 * second call throws.
 */
package com.example.cugxy.vegetationresearch2.activity.setting;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;

public class UserInfoActivity$$ViewBinder<T extends UserInfoActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // Every lookup happens in the Binding constructor, so a missing required view fails at bind
    // time, not at first click.
    return new Binding<>(target, finder, source);
  }

  protected static class Binding<T extends UserInfoActivity> implements Unbinder {
    protected T target;

    /**
     * These six references exist only for unbind, which needs the views after the target's fields
     * have been set to null.
     */
    private View viewHeadShot;

    private View viewNickName;

    private View viewGender;

    private View viewIntroduction;

    private View viewToolbarBack;

    private View viewDeleteUser;

    protected Binding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The description string names the field and method that need this view; Butter Knife puts
      // it in its error message if the lookup or the cast fails.
      view = finder.findRequiredView(source, R.id.userinfo_touxiang, "field 'ivHeadShot' and method 'onViewClicked'");
      target.ivHeadShot = finder.castView(view, R.id.userinfo_touxiang, "field 'ivHeadShot'");
      viewHeadShot = view;
      // Butter Knife's debouncing listener ignores repeat clicks that arrive before the previous
      // click has been handled, so a double tap opens one screen, not two.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
      view = finder.findRequiredView(source, R.id.userinfo_nicheng, "field 'tvNickName' and method 'onViewClicked'");
      target.tvNickName = finder.castView(view, R.id.userinfo_nicheng, "field 'tvNickName'");
      viewNickName = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
      view = finder.findRequiredView(source, R.id.userinfo_xingbie, "field 'tvGender' and method 'onViewClicked'");
      target.tvGender = finder.castView(view, R.id.userinfo_xingbie, "field 'tvGender'");
      viewGender = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
      view = finder.findRequiredView(source, R.id.userinfo_jianjie, "field 'tvIntroduction' and method 'onViewClicked'");
      target.tvIntroduction = finder.castView(view, R.id.userinfo_jianjie, "field 'tvIntroduction'");
      viewIntroduction = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_toolbar_back, "field 'btnToolbarBack' and method 'onViewClicked'");
      target.btnToolbarBack = finder.castView(view, R.id.btn_toolbar_back, "field 'btnToolbarBack'");
      viewToolbarBack = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
      // The delete button is bound only to the click method, with no target field, so unbind
      // clears only its listener.
      view = finder.findRequiredView(source, R.id.btn_delete_user, "method 'onViewClicked'");
      viewDeleteUser = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A cleared target marks this binding as already unbound, so a second unbind fails here
      // instead of dereferencing null views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Only the five views that have fields are nulled on the activity; the delete button has
      // nothing to clear there.
      target.ivHeadShot = null;
      target.tvNickName = null;
      target.tvGender = null;
      target.tvIntroduction = null;
      target.btnToolbarBack = null;

      viewHeadShot.setOnClickListener(null);
      viewHeadShot = null;
      viewNickName.setOnClickListener(null);
      viewNickName = null;
      viewGender.setOnClickListener(null);
      viewGender = null;
      viewIntroduction.setOnClickListener(null);
      viewIntroduction = null;
      viewToolbarBack.setOnClickListener(null);
      viewToolbarBack = null;
      viewDeleteUser.setOnClickListener(null);
      viewDeleteUser = null;

      // Clearing target last makes any later unbind call hit the guard above.
      this.target = null;
    }
  }
}
