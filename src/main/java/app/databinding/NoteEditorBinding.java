package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

/**
 * Base for the new / edit pack form: pack name and publisher inputs, the create button, a toolbar
 * and the included banner.
 */
public abstract class NoteEditorBinding extends ViewDataBinding {
  @NonNull
  public final BannerAdBinding adView;

  @NonNull
  public final TextView createButton;

  @NonNull
  public final EditText packNameInput;

  @NonNull
  public final EditText publisherInput;

  @NonNull
  public final Toolbar toolbar;

  protected NoteEditorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BannerAdBinding adView, TextView createButton, EditText packNameInput,
      EditText publisherInput, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adView = adView;
    this.createButton = createButton;
    this.packNameInput = packNameInput;
    this.publisherInput = publisherInput;
    this.toolbar = toolbar;
  }
}
