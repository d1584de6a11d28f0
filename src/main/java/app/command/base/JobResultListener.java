/*
 * Defines a binder callback through which one process reports the course of a task and its jobs to
 * another: start, progress, success, failure, error and timeout. The receiving side extends Stub
 * and implements the six methods, and Stub.onTransact unpacks each incoming call by its
 * transaction code and invokes the matching method. The calling side wraps the received IBinder in
 * Proxy, whose methods pack their string arguments into a Parcel and send them with the same
 * codes. The code, the descriptor token and the argument order must agree on both sides, since the
 * strings are read back in the order they were written.
 */
package app.command.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface JobResultListener extends IInterface {
    abstract class Stub extends Binder implements JobResultListener {
        /**
         * Used as the flags argument of every transact in Proxy; zero asks for an ordinary call
         * that waits for the reply parcel, not a one-way call.
         */
        public static final int NO_FLAGS = 0;
        @Override
        public final IBinder asBinder() {
            return this;
        }

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface in the same
            // process returns it directly and callers skip the Proxy and the parceling.
            this.attachInterface((IInterface)this, "com.raltatia.sdk.data.task.OnJobResultTestListener");
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers a descriptor query without a token check; the reply is the same string
                // that attachInterface registered.
                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString("com.raltatia.sdk.data.task.OnJobResultTestListener");
                    return true;
                }
                case 6: {
                    // enforceInterface throws a SecurityException when the token at the head of
                    // the parcel differs from this descriptor, so no arguments are read from a
                    // foreign call.
                    data.enforceInterface("com.raltatia.sdk.data.task.OnJobResultTestListener");
                    String taskId = data.readString();
                    String jobId = data.readString();
                    // readString gives back null where the sender wrote null, so any of these
                    // parameters can arrive as null.
                    String error = data.readString();
                    this.onTimeout(taskId, jobId, error);
                    reply.writeNoException();
                    return true;
                }
                case 5: {
                    data.enforceInterface("com.raltatia.sdk.data.task.OnJobResultTestListener");
                    String taskId = data.readString();
                    String jobId = data.readString();
                    this.onProgress(taskId, jobId);
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    data.enforceInterface("com.raltatia.sdk.data.task.OnJobResultTestListener");
                    String taskId = data.readString();
                    String jobId = data.readString();
                    String error = data.readString();
                    this.onFailure(taskId, jobId, error);
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.raltatia.sdk.data.task.OnJobResultTestListener");
                    String taskId = data.readString();
                    String jobId = data.readString();
                    String result = data.readString();
                    this.onSuccess(taskId, jobId, result);
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.raltatia.sdk.data.task.OnJobResultTestListener");
                    String taskId = data.readString();
                    this.onError(taskId);
                    reply.writeNoException();
                    return true;
                }
                case 1: {
                    data.enforceInterface("com.raltatia.sdk.data.task.OnJobResultTestListener");
                    String taskId = data.readString();
                    this.onStart(taskId);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Calling-side wrapper around a remote binder handle; each method builds a request parcel,
         * calls transact with its code and waits for the reply.
         */
        public static final class Proxy implements JobResultListener {
            public final IBinder remote;


            @Override
            public final IBinder asBinder() {
                // Returns the remote handle, so passing this proxy into another call sends the
                // same remote binder rather than a new local one.
                return this.remote;
            }

            @Override
            public final void onSuccess(String taskId, String jobId, String result) {
                try {
                    // Parcels come from a pool; the finally block returns both even when transact
                    // throws, and neither may be touched after recycle.
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.raltatia.sdk.data.task.OnJobResultTestListener");
                        data.writeString(taskId);
                        data.writeString(jobId);
                        data.writeString(result);
                        // Code 3 is the one Stub.onTransact dispatches to onSuccess; changing it
                        // on one side alone routes the call to a different method.
                        this.remote.transact(3, data, reply, Stub.NO_FLAGS);
                        // Reads the reply's status header; an exception the remote side recorded
                        // there is thrown here instead of returning.
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable throwable) {
                    // transact throws the checked RemoteException, which onSuccess does not
                    // declare; rethrow passes it on unwrapped, and its RuntimeException return
                    // type lets this be a throw statement so the compiler sees the path end.
                    throw rethrow(throwable);
                }
            }

            @Override
            public final void onStart(String taskId) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.raltatia.sdk.data.task.OnJobResultTestListener");
                        data.writeString(taskId);
                        // NO_FLAGS: a blocking two-way call, as the other calls are.
                        this.remote.transact(1, data, reply, Stub.NO_FLAGS);
                        reply.readException();
                        return;
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            }

            @Override
            public final void onTimeout(String taskId, String jobId, String error) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.raltatia.sdk.data.task.OnJobResultTestListener");
                        data.writeString(taskId);
                        data.writeString(jobId);
                        data.writeString(error);
                        // Code 6 pairs with the onTimeout case, which reads the third string as
                        // the error text.
                        this.remote.transact(6, data, reply, Stub.NO_FLAGS);
                        reply.readException();
                        return;
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            }

            @Override
            public final void onError(String taskId) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.raltatia.sdk.data.task.OnJobResultTestListener");
                        data.writeString(taskId);
                        // Code 2 carries only the task id, unlike onFailure, which also sends a
                        // job id and an error string.
                        this.remote.transact(2, data, reply, Stub.NO_FLAGS);
                        reply.readException();
                        return;
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            }

            @Override
            public final void onFailure(String taskId, String jobId, String error) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.raltatia.sdk.data.task.OnJobResultTestListener");
                        data.writeString(taskId);
                        data.writeString(jobId);
                        data.writeString(error);
                        this.remote.transact(4, data, reply, Stub.NO_FLAGS);
                        reply.readException();
                        return;
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            }

            @Override
            public final void onProgress(String taskId, String jobId) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.raltatia.sdk.data.task.OnJobResultTestListener");
                        data.writeString(taskId);
                        data.writeString(jobId);
                        // Code 5 carries the task and job ids but no third string.
                        this.remote.transact(5, data, reply, Stub.NO_FLAGS);
                        reply.readException();
                        return;
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            }

            /**
             * The binder is stored as given; no descriptor check is made when wrapping it.
             */
            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            // Rethrows a checked exception without declaring it.
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }

    }

    /**
     * Reports a finished job with its task id, job id and result string; across processes it
     * arrives as code 3.
     */
    void onSuccess(String taskId, String jobId, String result);

    void onFailure(String taskId, String jobId, String error);

    void onError(String taskId);

    void onTimeout(String taskId, String jobId, String error);

    void onStart(String taskId);

    void onProgress(String taskId, String jobId);
}
