/*
 * Defines a binder service through which a client registers and unregisters a JobResultListener
 * callback. The client calls Proxy.registerListener or unregisterListener, which send the
 * listener's binder with code 1 or 2. On the service side Stub.onTransact reads that binder back,
 * turns it into a JobResultListener and passes it to the implementing class. The listener thus
 * crosses processes as a binder reference, and the service calls it back through
 * JobResultListener's own Proxy.
 */
package app.command.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface JobResultTest extends IInterface {
    abstract class Stub extends Binder implements JobResultTest {
        public static final int NO_FLAGS = 0;
        @Override
        public final IBinder asBinder() {
            return this;
        }

        public Stub() {
            this.attachInterface((IInterface)this, "com.raltatia.sdk.data.task.JobResultTestIBinder");
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Stays null when the parcel holds a null binder, so registerListener and
            // unregisterListener can receive null.
            JobResultListener listener = null;
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString("com.raltatia.sdk.data.task.JobResultTestIBinder");
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.raltatia.sdk.data.task.JobResultTestIBinder");
                    IBinder iBinder = data.readStrongBinder();
                    if (iBinder != null) {
                        // In the listener's own process this returns its Stub; across processes it
                        // returns null and the binder is wrapped in a Proxy instead.
                        IInterface iInterface = iBinder.queryLocalInterface("com.raltatia.sdk.data.task.OnJobResultTestListener");
                        if (iInterface != null && iInterface instanceof JobResultListener) {
                            listener = (JobResultListener)iInterface;
                        } else {
                            // A new Proxy is built on every call, so a register and a later
                            // unregister for the same remote listener receive different Proxy
                            // objects; matching them needs asBinder() rather than object identity.
                            listener = new JobResultListener.Stub.Proxy(iBinder);
                        }
                    }
                    this.unregisterListener(listener);
                    reply.writeNoException();
                    return true;
                }
                case 1: {
                    data.enforceInterface("com.raltatia.sdk.data.task.JobResultTestIBinder");
                    IBinder iBinder = data.readStrongBinder();
                    if (iBinder != null) {
                        IInterface iInterface = iBinder.queryLocalInterface("com.raltatia.sdk.data.task.OnJobResultTestListener");
                        if (iInterface != null && iInterface instanceof JobResultListener) {
                            listener = (JobResultListener)iInterface;
                        } else {
                            listener = new JobResultListener.Stub.Proxy(iBinder);
                        }
                    }
                    this.registerListener(listener);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static final class Proxy implements JobResultTest {
            public final IBinder remote;

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            /**
             * Declares RemoteException, so unlike unregisterListener it lets a failed transact
             * propagate without going through rethrow.
             */
            @Override
            public final void registerListener(JobResultListener jobResultListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.raltatia.sdk.data.task.JobResultTestIBinder");
                    // A local Stub is sent as its Binder object and a Proxy as the remote handle
                    // it holds; a null listener is written as a null binder.
                    data.writeStrongBinder(jobResultListener == null ? null : jobResultListener.asBinder());
                    this.remote.transact(1, data, reply, Stub.NO_FLAGS);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void unregisterListener(JobResultListener jobResultListener) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.raltatia.sdk.data.task.JobResultTestIBinder");
                        data.writeStrongBinder(jobResultListener == null ? null : jobResultListener.asBinder());
                        // Code 2 is the one the service side dispatches to unregisterListener.
                        this.remote.transact(2, data, reply, Stub.NO_FLAGS);
                        reply.readException();
                        return;
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable throwable) {
                    // unregisterListener does not declare RemoteException, so rethrow passes it
                    // out unwrapped.
                    throw rethrow(throwable);
                }
            }

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            // Rethrows a checked exception without declaring it.
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }

    }

    void unregisterListener(JobResultListener listener);

    void registerListener(JobResultListener listener) throws RemoteException;
}
