/*
 * A Butter Knife binder for OfflineMapListActivity. bind creates an InnerUnbinder whose
 * constructor looks up three views in source, assigns them to the target's fields, and attaches
 * click listeners to back and add that forward to target.onClick. unbind clears those fields and
 * listeners and may run only once. The target's fields must be accessible from this package for
 * the assignments to compile.
 */
package com.example.cugxy.vegetationresearch2.activity.maplayer.mapdownload;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;

/**
 * Binds OfflineMapListActivity's views and sends clicks on back and add to target.onClick.
 */
public class OfflineMapListActivity$$ViewBinder<T extends OfflineMapListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new OfflineMapListActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends OfflineMapListActivity> implements Unbinder {
    protected T target;

    /**
     * The back and add views are kept only so unbind can remove their listeners. The list view has
     * no listener, so it is not kept.
     */
    private View backView;

    private View addView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView throws when the id is missing from source; the description text is used
      // to name the field and method in that error.
      view = finder.findRequiredView(source, R.id.btn_toolbar_back, "field 'btn_toolbar_back' and method 'onClick'");
      target.btn_toolbar_back = finder.castView(view, R.id.btn_toolbar_back, "field 'btn_toolbar_back'");
      backView = view;
      // DebouncingOnClickListener ignores repeated clicks in quick succession, so a double tap
      // reaches onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      // Looks up the list view and checks its type as ListView in one step; it gets no listener.
      target.map_record_list_view = finder.findRequiredViewAsType(source, R.id.map_record_list_view, "field 'map_record_list_view'", ListView.class);
      view = finder.findRequiredView(source, R.id.btn_add, "field 'btn_add' and method 'onClick'");
      target.btn_add = finder.castView(view, R.id.btn_add, "field 'btn_add'");
      addView = view;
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
      // A second unbind throws, because target was set to null by the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.btn_toolbar_back = null;
      target.map_record_list_view = null;
      target.btn_add = null;

      // Removing the listeners drops the anonymous classes that reference target, so the views no
      // longer keep the activity reachable.
      backView.setOnClickListener(null);
      backView = null;
      addView.setOnClickListener(null);
      addView = null;

      this.target = null;
    }
  }
}
