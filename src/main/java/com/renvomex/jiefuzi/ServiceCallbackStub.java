/*
 * Receiving side of the ServiceCallback Binder interface. asInterface returns the local object
 * when the binder carries one and otherwise wraps it in a ServiceCallbackProxy. onTransact decodes
 * the single onNotify call, whose code is FIRST_CALL_TRANSACTION, reading two strings as title and
 * then message.
 */
package com.renvomex.jiefuzi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ServiceCallbackStub extends Binder implements com.renvomex.jiefuzi.ServiceCallback {
    /**
     * Cast an IBinder object into an com.renvomex.jiefuzi.IServiceCallback interface, generating a
     * proxy if needed.
     */
    public static com.renvomex.jiefuzi.ServiceCallback asInterface(IBinder objectBinder) {
        if (objectBinder == null) {
            return null;
        }
        IInterface iInterface = objectBinder.queryLocalInterface(DESCRIPTOR);

        // A binder from another process carries no local object, so each call creates a new proxy.
        if (iInterface != null && (iInterface instanceof com.renvomex.jiefuzi.ServiceCallback)) {
            return (com.renvomex.jiefuzi.ServiceCallback) iInterface;
        }
        return new com.renvomex.jiefuzi.ServiceCallbackProxy(objectBinder);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case TRANSACTION_onNotify:
                // A token other than DESCRIPTOR makes enforceInterface throw before onNotify runs.
                data.enforceInterface(DESCRIPTOR);
                String _arg0;
                _arg0 = data.readString();
                String _arg1;
                _arg1 = data.readString();
                this.onNotify(_arg0, _arg1);
                reply.writeNoException();
                return true;
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
        }
        // Any other code is left to Binder.onTransact.
        return super.onTransact(code, data, reply, flags);
    }

    private static final String DESCRIPTOR = "com.renvomex.jiefuzi.IServiceCallback";
    public static final int TRANSACTION_onNotify = (IBinder.FIRST_CALL_TRANSACTION);

}
