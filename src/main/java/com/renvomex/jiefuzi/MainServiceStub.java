/*
 * Receiving side of the service's Binder interface. asInterface gives callers either the local
 * object or a MainServiceProxy. onTransact turns each transaction code into a call on the abstract
 * method it names: it checks the interface token, reads the arguments in order, invokes the
 * method, and writes the no-exception header and then any return value. The three abstract methods
 * after onTransact have no transaction code and are never dispatched here.
 */
package com.renvomex.jiefuzi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class MainServiceStub extends Binder implements MainServiceApi {
    public MainServiceStub() {
        // Registers this object under DESCRIPTOR, so queryLocalInterface on it returns this object
        // and callers in the same process skip the proxy.
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an IMainService interface, generating
     * a proxy if needed.
     */
    public static MainServiceApi asInterface(IBinder obj) {
        // A null binder gives null, so callers must check the result before use.
        if ((obj == null)) {
            return null;
        }
        // A binder from this process carries the registered local object, which is returned
        // directly. A binder from another process has none and is wrapped in a new proxy on each
        // call.
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (((iin != null) && (iin instanceof MainServiceApi))) {
            return ((MainServiceApi) iin);
        }
        return new MainServiceProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // Answered before any interface check; it lets the other side read the descriptor
            // through getInterfaceDescriptor.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_sendMessage: {
                // enforceInterface throws a SecurityException when the caller's interface token
                // does not match DESCRIPTOR, so a mismatched sender never reaches sendMessage.
                data.enforceInterface(DESCRIPTOR);
                String _arg0;
                // The three strings must be read in the order they were written; swapping the
                // reads would hand them to the wrong parameters.
                _arg0 = data.readString();
                String _arg1;
                _arg1 = data.readString();
                String _arg2;
                _arg2 = data.readString();
                this.sendMessage(_arg0, _arg1, _arg2);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getCid: {
                data.enforceInterface(DESCRIPTOR);
                // The header must come before the result, because the reading side checks for an
                // exception before it reads the String.
                String _result = this.getCid();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_sendNotice: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0;
                _arg0 = data.readString();
                String _arg1;
                _arg1 = data.readString();
                String _arg2;
                _arg2 = data.readString();
                this.sendNotice(_arg0, _arg1, _arg2);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_reconnect: {
                data.enforceInterface(DESCRIPTOR);
                this.reconnect();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_disconnect: {
                data.enforceInterface(DESCRIPTOR);
                this.disconnect();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_logout: {
                data.enforceInterface(DESCRIPTOR);
                this.logout();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_pullRoster: {
                data.enforceInterface(DESCRIPTOR);
                this.pullRoster();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_registerAckCallback: {
                data.enforceInterface(DESCRIPTOR);
                AckCallback _arg0;
                _arg0 = AckCallbackStub.asInterface(data.readStrongBinder());
                this.registerAckCallback(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_enableAutoReconnect: {
                data.enforceInterface(DESCRIPTOR);
                this.enableAutoReconnect();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_disableAutoReconnect: {
                data.enforceInterface(DESCRIPTOR);
                this.disableAutoReconnect();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_registerCallback: {
                data.enforceInterface(DESCRIPTOR);
                ServiceCallback _arg0;
                // ServiceCallbackStub.asInterface returns null for a null binder, so
                // registerCallback can receive null.
                _arg0 = ServiceCallbackStub.asInterface(data.readStrongBinder());
                this.registerCallback(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_unregisterCallback: {
                data.enforceInterface(DESCRIPTOR);
                ServiceCallback _arg0;
                // A remote binder is wrapped in a fresh proxy on every call, so the object passed
                // here is not the same object that registerCallback received; only the underlying
                // binder is shared.
                _arg0 = ServiceCallbackStub.asInterface(data.readStrongBinder());
                this.unregisterCallback(_arg0);
                reply.writeNoException();
                return true;
            }
        }
        // Codes not listed above, including system ones, go to Binder.onTransact, which returns
        // false for codes it does not handle.
        return super.onTransact(code, data, reply, flags);
    }

    /** Calls of the service itself, not sent across processes. */
    public abstract void ensureConnected() throws RemoteException;

    public abstract void fetchOfflineMessages() throws RemoteException;

    public abstract void deleteOfflineMessages() throws RemoteException;

    private static final String DESCRIPTOR = "com.renvomex.jiefuzi.IMainService";
    /**
     * Codes are positional: inserting a method in the middle shifts every later code and puts the
     * two sides out of step.
     */
    public static final int TRANSACTION_sendMessage = (IBinder.FIRST_CALL_TRANSACTION);
    public static final int TRANSACTION_getCid = (IBinder.FIRST_CALL_TRANSACTION + 1);
    public static final int TRANSACTION_sendNotice = (IBinder.FIRST_CALL_TRANSACTION + 2);
    public static final int TRANSACTION_reconnect = (IBinder.FIRST_CALL_TRANSACTION + 3);
    public static final int TRANSACTION_disconnect = (IBinder.FIRST_CALL_TRANSACTION + 4);
    public static final int TRANSACTION_logout = (IBinder.FIRST_CALL_TRANSACTION + 5);
    public static final int TRANSACTION_pullRoster = (IBinder.FIRST_CALL_TRANSACTION + 6);
    public static final int TRANSACTION_registerAckCallback = (IBinder.FIRST_CALL_TRANSACTION + 7);
    public static final int TRANSACTION_enableAutoReconnect = (IBinder.FIRST_CALL_TRANSACTION + 8);
    public static final int TRANSACTION_disableAutoReconnect = (IBinder.FIRST_CALL_TRANSACTION + 9);
    public static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 10);
    public static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 11);

}
