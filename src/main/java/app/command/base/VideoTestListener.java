/*
 * Calling-side binder methods for a video test callback: Proxy sends requestVideo as code 1 and
 * cancelVideo as code 2 under their interface token. requestVideo passes a VideoResult both ways,
 * writing it into the request and, when the reply marks one, reading the remote side's version
 * back into the same object.
 */
package app.command.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface VideoTestListener extends IInterface {
    abstract class Stub extends Binder implements VideoTestListener {
        /**
         * Used as the flags argument of both transact calls; zero means each call waits for its
         * reply.
         */
        public static final int NO_FLAGS = 0;

        public static final class Proxy implements VideoTestListener {
            public final IBinder remote;

            @Override
            public final void requestVideo(VideoResult videoResult) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.raltatia.sdk.data.task.OnVideoTestListener");
                    // Marks a present object ahead of its contents; the receiving side reads this
                    // flag before unpacking it.
                    data.writeInt(1);
                    videoResult.writeToParcel(data, 0);
                    this.remote.transact(1, data, reply, NO_FLAGS);
                    reply.readException();
                    // A non-zero flag after the status header means the reply carries a
                    // VideoResult, whose fields then overwrite the caller's object; that is how
                    // the result comes back.
                    if (reply.readInt() != 0) {
                        videoResult.readFromParcel(reply);
                    }

                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public final void cancelVideo() {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.raltatia.sdk.data.task.OnVideoTestListener");
                        // Sends only the token; nothing is read from the reply beyond its status
                        // header.
                        this.remote.transact(2, data, reply, NO_FLAGS);
                        reply.readException();

                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable throwable) {
                    // cancelVideo does not declare RemoteException, so rethrow passes transact's
                    // checked failure out unwrapped, while requestVideo declares it and lets it
                    // propagate.
                    throw rethrow(throwable);
                }

            }

            @Override
            public final IBinder asBinder() {
                // Returns the remote handle, so passing this proxy on sends the same remote
                // binder.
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
