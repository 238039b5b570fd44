/*
 * Finds the card, the share, download and delete buttons and the GIF image inside an item view,
 * and stores them in a GIFHolder's fields. Each lookup passes a field description that Butter
 * Knife uses in its error when a view is missing or has another type. unbind nulls the fields so
 * the holder no longer refers to the views. It may run only once: the target is cleared first, so
 * a second call throws IllegalStateException.
 */
package active.since93.onlygif.adapter;

import active.since93.onlygif.R;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GIFAdapter$GIFHolder_ViewBinding implements Unbinder {
  private GIFAdapter.GIFHolder target;

  public GIFAdapter$GIFHolder_ViewBinding(GIFAdapter.GIFHolder target, View source) {
    this.target = target;

    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", CardView.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btnShare, "field 'btnShare'", ImageView.class);
    target.btnDownload = Utils.findRequiredViewAsType(source, R.id.btnDownload, "field 'btnDownload'", ImageView.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btnDelete, "field 'btnDelete'", ImageView.class);
    target.gifView = Utils.findRequiredViewAsType(source, R.id.gifView, "field 'gifView'", ImageView.class);
  }

  @Override
  public void unbind() {
    GIFAdapter.GIFHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.btnShare = null;
    target.btnDownload = null;
    target.btnDelete = null;
    target.gifView = null;
  }
}
