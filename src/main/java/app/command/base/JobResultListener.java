package app.command.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback interface for job results. Codes are onStart 1, onError 2, onSuccess 3, onFailure 4,
 * onProgress 5 and onTimeout 6.
 */
public interface JobResultListener extends IInterface {
    abstract class Stub extends Binder implements JobResultListener {
        public static final int NO_FLAGS = 0;
        @Override
        public final IBinder asBinder() {
            return this;
        }

        public Stub() {
            // Binding this object to the descriptor makes queryLocalInterface return it
            // in-process, which skips parceling entirely.
            this.attachInterface((IInterface)this, "com.raltatia.sdk.data.task.OnJobResultTestListener");
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // IBinder.INTERFACE_TRANSACTION: replies with the descriptor without checking a
                // token.
                case 1598968902: {
                    reply.writeString("com.raltatia.sdk.data.task.OnJobResultTestListener");
                    return true;
                }
                case 6: {
                    // Strings are read in the order the proxy wrote them. A null string written by
                    // the proxy arrives as null.
                    data.enforceInterface("com.raltatia.sdk.data.task.OnJobResultTestListener");
                    String string = data.readString();
                    String string1 = data.readString();
                    String string2 = data.readString();
                    this.onTimeout(string, string1, string2);
                    reply.writeNoException();
                    return true;
                }
                case 5: {
                    data.enforceInterface("com.raltatia.sdk.data.task.OnJobResultTestListener");
                    String string = data.readString();
                    String string3 = data.readString();
                    // onProgress carries two strings, unlike the three-string outcome callbacks.
                    this.onProgress(string, string3);
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    data.enforceInterface("com.raltatia.sdk.data.task.OnJobResultTestListener");
                    String string = data.readString();
                    String string1 = data.readString();
                    String string2 = data.readString();
                    this.onFailure(string, string1, string2);
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.raltatia.sdk.data.task.OnJobResultTestListener");
                    String string = data.readString();
                    String string1 = data.readString();
                    String string2 = data.readString();
                    this.onSuccess(string, string1, string2);
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.raltatia.sdk.data.task.OnJobResultTestListener");
                    String string = data.readString();
                    // onError and onStart each carry a single string.
                    this.onError(string);
                    reply.writeNoException();
                    return true;
                }
                case 1: {
                    data.enforceInterface("com.raltatia.sdk.data.task.OnJobResultTestListener");
                    String string = data.readString();
                    this.onStart(string);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side of the listener. Each method writes the token and then its arguments in
         * parameter order, matching the reads in onTransact.
         */
        public static final class Proxy implements JobResultListener {
            public final IBinder remote;


            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void onSuccess(String string2, String string3, String string4) {
                try {
                    Parcel parcel2 = Parcel.obtain();
                    Parcel parcel = Parcel.obtain();
                    try {
                        parcel2.writeInterfaceToken("com.raltatia.sdk.data.task.OnJobResultTestListener");
                        parcel2.writeString(string2);
                        parcel2.writeString(string3);
                        parcel2.writeString(string4);
                        // Code 3 must stay in step with the onSuccess case in onTransact.
                        if (!this.remote.transact(3, parcel2, parcel, Stub.NO_FLAGS)) {
                            int defaultFlags = Stub.NO_FLAGS;
                        }
                        // Rethrows an exception the remote side recorded in the reply. rethrow
                        // then lets it escape a method that declares none.
                        parcel.readException();
                    } finally {
                        // The reply is recycled before the data parcel, and both are recycled on
                        // every exit path.
                        parcel.recycle();
                        parcel2.recycle();
                    }
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            }

            @Override
            public final void onStart(String string22) {
                try {
                    Parcel parcel = Parcel.obtain();
                    Parcel parcel2 = Parcel.obtain();
                    try {
                        parcel.writeInterfaceToken("com.raltatia.sdk.data.task.OnJobResultTestListener");
                        parcel.writeString(string22);
                        // The literal 0 equals Stub.NO_FLAGS, so this is also a blocking two-way
                        // call.
                        if (!this.remote.transact(1, parcel, parcel2, 0)) {
                            int defaultFlags = Stub.NO_FLAGS;
                        }
                        parcel2.readException();
                        return;
                    } finally {
                        parcel2.recycle();
                        parcel.recycle();
                    }
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            }

            @Override
            public final void onTimeout(String comparisonType, String comparisonTypeEnum, String datapoints) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel xivCopy = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.raltatia.sdk.data.task.OnJobResultTestListener");
                        data.writeString(comparisonType);
                        data.writeString(comparisonTypeEnum);
                        data.writeString(datapoints);
                        // Code 6 pairs with the onTimeout case. The three strings are sent in
                        // parameter order.
                        if (!this.remote.transact(6, data, xivCopy, Stub.NO_FLAGS)) {
                            int defaultFlags = Stub.NO_FLAGS;
                        }
                        xivCopy.readException();
                        return;
                    } finally {
                        xivCopy.recycle();
                        data.recycle();
                    }
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            }

            @Override
            public final void onError(String evaluatedDataPoint) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.raltatia.sdk.data.task.OnJobResultTestListener");
                        data.writeString(evaluatedDataPoint);
                        // Code 2 pairs with the onError case in onTransact.
                        if (!this.remote.transact(2, data, reply, Stub.NO_FLAGS)) {
                            int defaultFlags = Stub.NO_FLAGS;
                        }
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
            public final void onFailure(String userActions, String proposedAction, String proposedData) {
                try {
                    Parcel parcel = Parcel.obtain();
                    Parcel parcel2 = Parcel.obtain();
                    try {
                        parcel.writeInterfaceToken("com.raltatia.sdk.data.task.OnJobResultTestListener");
                        parcel.writeString(userActions);
                        parcel.writeString(proposedAction);
                        parcel.writeString(proposedData);
                        // Code 4 pairs with the onFailure case. Swapping write order would mix up
                        // the arguments on the receiving side.
                        if (!this.remote.transact(4, parcel, parcel2, Stub.NO_FLAGS)) {
                            int defaultFlags = Stub.NO_FLAGS;
                        }
                        parcel2.readException();
                        return;
                    } finally {
                        parcel2.recycle();
                        parcel.recycle();
                    }
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            }

            @Override
            public final void onProgress(String string, String string2) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.raltatia.sdk.data.task.OnJobResultTestListener");
                        data.writeString(string);
                        data.writeString(string2);
                        // Code 5 pairs with the onProgress case, which reads exactly two strings.
                        if (!this.remote.transact(5, data, reply, Stub.NO_FLAGS)) {
                            int defaultFlags = Stub.NO_FLAGS;
                        }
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

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            // Rethrows a checked exception without declaring it.
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }

    }

    void onSuccess(String p0, String p1, String p2);

    void onFailure(String p0, String comparisonTypeEnum, String actualData);

    void onError(String evaluatedDataPoint);

    void onTimeout(String p0, String p1, String p2);

    void onStart(String metricName);

    void onProgress(String p0, String p1);
}
