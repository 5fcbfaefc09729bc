package app.reader.ui;

import app.bookshelf.DialogCallbackFunction;

import com.telnetro.reader.main.ReaderActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Kind 0 invokes the dialog callback, and any other kind finishes the activity. Unit is always
 * returned.
 */
public final class FinishAction implements Function0 {
    public final int kind;
    public final Object target;

    public FinishAction(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 0:
                ((DialogCallbackFunction) obj).invoke();
                break;
            default:
                ((ReaderActivity) obj).finish();
                break;
        }
        return Unit.INSTANCE;
    }
}
