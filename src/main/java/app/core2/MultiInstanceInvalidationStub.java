/*
 * Decodes incoming Binder calls for the interface named by DESCRIPTOR and forwards them to the
 * concrete service binder. For each call, onTransact checks the interface token and reads the
 * arguments in the order the caller wrote them. It then runs the matching operation on this object
 * cast to MultiInstanceInvalidationService$b and writes any reply. Subclasses must therefore be
 * that type, or every call except the descriptor query throws ClassCastException.
 */
package app.core2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.room.MultiInstanceInvalidationService$b;

public abstract class MultiInstanceInvalidationStub extends Binder implements IInterface {

    private static final String DESCRIPTOR = "androidx.room.IMultiInstanceInvalidationService";

    // Binder method ids.
    static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;
    /**
     * IBinder.FIRST_CALL_TRANSACTION is 1, so the three codes are 1, 2 and 3, and they must match
     * the numbering used by the calling side.
     */
    static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_broadcastInvalidation = IBinder.FIRST_CALL_TRANSACTION + 2;


    /**
     * Construct the stub.
     */
    public MultiInstanceInvalidationStub() {
        // Registers this object under DESCRIPTOR, so a local queryLocalInterface with that name
        // returns it directly instead of going through a Parcel.
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            case TRANSACTION_registerCallback: {
                data.enforceInterface(DESCRIPTOR);
                InvalidationCallback _arg0;
                _arg0 = InvalidationCallback.Stub.asInterface(data.readStrongBinder());
                String _arg1;
                _arg1 = data.readString();
                int _result = ((MultiInstanceInvalidationService$b) this).f1(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_unregisterCallback: {
                data.enforceInterface(DESCRIPTOR);
                InvalidationCallback _arg0;
                _arg0 = InvalidationCallback.Stub.asInterface(data.readStrongBinder());
                int _arg1;
                _arg1 = data.readInt();
                MultiInstanceInvalidationService$b binder = (MultiInstanceInvalidationService$b) this;
                // The callback is unregistered and the id is removed under one lock on the same
                // object, so code holding that lock never sees one change without the other.
                synchronized (binder.this$0.k) {
                    binder.this$0.k.unregister(_arg0);
                    binder.this$0.e.remove(Integer.valueOf(_arg1));
                }
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_broadcastInvalidation: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                String[] _arg1;
                _arg1 = data.createStringArray();
                ((MultiInstanceInvalidationService$b) this).e1(_arg0, _arg1);
                return true;
            }
            case IBinder.INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            default: {
                return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
