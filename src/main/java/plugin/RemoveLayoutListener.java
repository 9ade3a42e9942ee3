/*
 * Layout listener that unregisters itself on its first global layout callback, so it runs only
 * once per registration.
 */
package plugin;

import android.view.View;
import android.view.ViewTreeObserver;

public final class RemoveLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

  public final View view;

  public RemoveLayoutListener(View view) {
    this.view = view;
  }

  @Override
  public final void onGlobalLayout() {
    this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
  }
}
