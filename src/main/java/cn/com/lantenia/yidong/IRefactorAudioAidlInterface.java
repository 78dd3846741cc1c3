/*
 * Declares a Binder interface, under a fixed descriptor string, that adds no calls of its own.
 * Stub registers itself under that descriptor. asInterface therefore hands back the local object
 * when the binder is in the same process and wraps a remote binder in Proxy otherwise. onTransact
 * answers only the descriptor query and passes every other code to Binder.
 */
package cn.com.lantenia.yidong;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRefactorAudioAidlInterface extends IInterface {
    public static abstract class Stub extends Binder implements IRefactorAudioAidlInterface {
        private static final String DESCRIPTOR = "cn.com.lantenia.yidong.IRefactorAudioAidlInterface";

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IRefactorAudioAidlInterface interface,
         * generating a proxy if needed.
         */
        public static IRefactorAudioAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface finds the object that Stub's constructor registered through
            // attachInterface. It returns null for a binder from another process.
            IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IRefactorAudioAidlInterface))) {
                return ((IRefactorAudioAidlInterface) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Lets a client check which interface the binder implements; the reply carries the
                // descriptor string.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side wrapper that only holds the remote binder. The interface has no methods, so
         * it sends no transactions.
         */
        private static class Proxy implements IRefactorAudioAidlInterface {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
