/*
 * Connects MovePayActivity's bound fields and its header back click. The constructor looks up
 * header_title, header_root and move_pay_webview in the given root, assigns them to the activity's
 * fields and routes header_back clicks to onViewClicked. unbind reverses this by nulling those
 * fields and the click listener.
 */
package com.evledex.yidong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evledex.yidong.R;

public class MovePayActivity_ViewBinding implements Unbinder {
  private MovePayActivity target;

  private View headerBackView;

  @UiThread
  public MovePayActivity_ViewBinding(MovePayActivity target) {
    // Searches from the window's decor view, so a view anywhere in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MovePayActivity_ViewBinding(final MovePayActivity target, View source) {
    this.target = target;

    View view;
    target.mHeaderTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'mHeaderTitle'", TextView.class);
    target.mHeaderRoot = Utils.findRequiredViewAsType(source, R.id.header_root, "field 'mHeaderRoot'", FrameLayout.class);
    target.mMovePayWebview = Utils.findRequiredViewAsType(source, R.id.move_pay_webview, "field 'mMovePayWebview'", WebView.class);
    // Kept in headerBackView only so that unbind can later remove the listener.
    view = Utils.findRequiredView(source, R.id.header_back, "method 'onViewClicked'");
    headerBackView = view;
    // The debouncing listener drops rapid repeat taps instead of calling onViewClicked for each
    // one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MovePayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind call throw at the check above.
    this.target = null;

    target.mHeaderTitle = null;
    target.mHeaderRoot = null;
    target.mMovePayWebview = null;

    headerBackView.setOnClickListener(null);
    headerBackView = null;
  }
}
