package app.command.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface VideoTestListener extends IInterface {
    abstract class Stub extends Binder implements VideoTestListener {
        public static final int NO_FLAGS = 0;

        public static final class Proxy implements VideoTestListener {
            public final IBinder remote;

            @Override
            public final void requestVideo(VideoResult videoResult) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.raltatia.sdk.data.task.OnVideoTestListener");
                    obtain.writeInt(1);
                    videoResult.writeToParcel(obtain, 0);
                    if (!this.remote.transact(1, obtain, obtain2, NO_FLAGS)) {
                        int defaultFlags = NO_FLAGS;
                    }
                    obtain2.readException();
                    // A non-zero int in the reply means the callee wrote the object back. It is
                    // then read into the same instance, so the caller sees the updates.
                    if (obtain2.readInt() != 0) {
                        videoResult.readFromParcel(obtain2);
                    }

                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }

            }

            @Override
            public final void cancelVideo() {
                try {
                    Parcel obtain = Parcel.obtain();
                    Parcel obtain2 = Parcel.obtain();
                    try {
                        obtain.writeInterfaceToken("com.raltatia.sdk.data.task.OnVideoTestListener");
                        // Code 2 sends only the interface token.
                        if (!this.remote.transact(2, obtain, obtain2, NO_FLAGS)) {
                            int defaultFlags = NO_FLAGS;
                        }
                        obtain2.readException();

                    } finally {
                        obtain2.recycle();
                        obtain.recycle();
                    }
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }

            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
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

    public void requestVideo(VideoResult videoResult) throws RemoteException;
    public void cancelVideo();
}
