/*
 * Binds an UpdateActivity to its layout. The InnerUnbinder constructor fetches the two version
 * labels, the update button and the progress bar into the target's fields. It also wires the
 * update button and the toolbar back view to onViewClicked through debounced listeners. unbind
 * reverses this by clearing those fields and detaching both listeners, and it may run only once.
 */
package com.example.cugxy.vegetationresearch2.activity.update;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.example.cugxy.vegetationresearch2.R;

public class UpdateActivity$$ViewBinder<T extends UpdateActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new UpdateActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends UpdateActivity> implements Unbinder {
    protected T target;

    /**
     * The two clickable views are held here because unbind needs them to remove the listeners; the
     * back view has no target field.
     */
    private View goUpdateView;

    private View backView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.updateCurrVersion = finder.findRequiredViewAsType(source, R.id.update_curr_version, "field 'updateCurrVersion'", TextView.class);
      target.updateLatestVersion = finder.findRequiredViewAsType(source, R.id.update_latest_version, "field 'updateLatestVersion'", TextView.class);
      // Fetched once, then cast into updateGoUpdate and given a listener.
      view = finder.findRequiredView(source, R.id.update_go_update, "field 'updateGoUpdate' and method 'onViewClicked'");
      target.updateGoUpdate = finder.castView(view, R.id.update_go_update, "field 'updateGoUpdate'");
      goUpdateView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
      target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar_id, "field 'progressBar'", ProgressBar.class);
      view = finder.findRequiredView(source, R.id.btn_toolbar_back, "method 'onViewClicked'");
      backView = view;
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
      // unbind sets this.target to null at its end, so a second call throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.updateCurrVersion = null;
      target.updateLatestVersion = null;
      target.updateGoUpdate = null;
      target.progressBar = null;

      goUpdateView.setOnClickListener(null);
      goUpdateView = null;
      backView.setOnClickListener(null);
      backView = null;

      this.target = null;
    }
  }
}
