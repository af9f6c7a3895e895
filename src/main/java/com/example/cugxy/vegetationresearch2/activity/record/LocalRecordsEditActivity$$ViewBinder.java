/*
 * Binds the edit screen's loading view, two buttons and two description inputs to the target
 * activity, and routes clicks on both buttons to its onClick. bind creates an ActivityUnbinder
 * whose constructor does all the lookups by resource id. It keeps its own references to the two
 * clickable views so that unbind can remove their listeners after clearing the activity's fields.
 * unbind may run only once per bind.
 */
package com.example.cugxy.vegetationresearch2.activity.record;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.widget.EditSpinner;
import com.example.cugxy.vegetationresearch2.widget.MyEditSpinner;
import com.xuexiang.xui.widget.progress.loading.MiniLoadingView;

public class LocalRecordsEditActivity$$ViewBinder<T extends LocalRecordsEditActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new ActivityUnbinder<>(target, finder, source);
  }

  protected static class ActivityUnbinder<T extends LocalRecordsEditActivity> implements Unbinder {
    protected T target;

    private View toolbarBackView;

    private View saveView;

    /**
     * Uses ButterKnife's required lookups, so each id must exist in the inflated layout. The two
     * buttons are also stored here so that unbind can reach them after the target's fields have
     * been nulled.
     */
    protected ActivityUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.lvRecognize = finder.findRequiredViewAsType(source, R.id.lv_recognize, "field 'lvRecognize'", MiniLoadingView.class);
      view = finder.findRequiredView(source, R.id.btn_toolbar_back, "field 'mBtnToolBarBack' and method 'onClick'");
      target.mBtnToolBarBack = finder.castView(view, R.id.btn_toolbar_back, "field 'mBtnToolBarBack'");
      toolbarBackView = view;
      // Both buttons share target.onClick, which tells them apart by view id; the debouncing
      // listener drops a second click that arrives while one is still pending.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_save, "field 'mBtnSave' and method 'onClick'");
      target.mBtnSave = finder.castView(view, R.id.btn_save, "field 'mBtnSave'");
      saveView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      target.editDesc = finder.findRequiredViewAsType(source, R.id.edit_desc, "field 'editDesc'", EditSpinner.class);
      target.editOtherDesc = finder.findRequiredViewAsType(source, R.id.other_desc, "field 'editOtherDesc'", MyEditSpinner.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws, so callers must pair each bind with
      // exactly one unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.lvRecognize = null;
      target.mBtnToolBarBack = null;
      target.mBtnSave = null;
      target.editDesc = null;
      target.editOtherDesc = null;

      // Listeners are removed before the references are dropped so the views no longer call into
      // the old target.
      toolbarBackView.setOnClickListener(null);
      toolbarBackView = null;
      saveView.setOnClickListener(null);
      saveView = null;

      this.target = null;
    }
  }
}
