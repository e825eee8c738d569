/*
 * A no-argument Kotlin function object whose action is chosen by the type code given at
 * construction. The dialog is stored as Object and cast to UpdateDialog only inside invoke, so
 * passing anything else fails with a ClassCastException at call time, not at construction.
 */
package unnamed;

import android.view.View;

import app.binding.UpdateDialogBinding;
import app.popup.UpdateDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Type 0 switches the update dialog to its progress views; type 1 dismisses it.
public final class DialogStateAction extends Lambda<Unit> implements Function0<Unit> {

    public final int type;
    public final Object dialog;

    public DialogStateAction(final int type, final Object dialog) {
        // The argument 0 is the lambda's arity, matching the no-argument invoke.
        super(0);
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public final Unit invoke() {
        UpdateDialogBinding obj;
        switch (type) {
            
            case 0:
                // The binding is fetched and null-checked again before each of the three view
                // changes. A null binding throws an UninitializedPropertyAccessException naming
                // binding.
                obj = ((UpdateDialog) this.dialog).binding;
                if (obj == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // INVISIBLE, so the confirm button keeps its space and the progress views
                // take its place without moving the layout.
                obj.confirm.setVisibility(View.INVISIBLE);
                obj = ((UpdateDialog) this.dialog).binding;
                if (obj == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                obj.progressBar.setVisibility(View.VISIBLE);
                obj = ((UpdateDialog) this.dialog).binding;
                if (obj == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                obj.progressText.setVisibility(View.VISIBLE);
                break;
            
            // Dismissing never reads the binding, so this branch works even when binding is null.
            case 1:
                ((UpdateDialog) this.dialog).dismiss();
                break;
            
            default:
                // Types other than 0 or 1 raise a NullPointerException here.
                throw null;
        }

        // Unit is the Kotlin no-value result that Function0 requires.
        return Unit.INSTANCE;
    }
}
