/*
 * Binds an AdViewHolder's card field to the view with id rootLayout inside the item view, and
 * nulls it on unbind. unbind clears the target before the field, so a second call finds null and
 * throws IllegalStateException.
 */
package active.since93.onlygif.adapter;

import active.since93.onlygif.R;

import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GIFAdapter$AdViewHolder_ViewBinding implements Unbinder {
  private GIFAdapter.AdViewHolder target;

  public GIFAdapter$AdViewHolder_ViewBinding(GIFAdapter.AdViewHolder target, View source) {
    this.target = target;

    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", CardView.class);
  }

  @Override
  public void unbind() {
    GIFAdapter.AdViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
  }
}
