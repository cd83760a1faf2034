/*
 * Binder interface through which a client reads a word-file loading service's progress, list name
 * and status message, or cancels it. Stub is the service-side base: its constructor registers the
 * interface descriptor, and onTransact maps transaction codes 1 to 4 to getProgress,
 * getWordListName, getStatusMessage and cancel. For each code it checks the descriptor in the
 * incoming parcel, calls the method, writes a no-exception marker and then any result. Other codes
 * go to Binder's default handling, so a client must send these same codes and descriptor.
 */
package wordle.solver.unlimited;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILoadWordFileService extends IInterface {

    abstract class Stub extends Binder implements ILoadWordFileService {

        public Stub() {
            // Lets queryLocalInterface with this descriptor return this object directly within the
            // same process.
            attachInterface(this, "wordle.solver.unlimited.ILoadWordFileService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("wordle.solver.unlimited.ILoadWordFileService");
                    return true;
                case 1:
                    // enforceInterface throws SecurityException when the caller wrote a different
                    // descriptor.
                    data.enforceInterface("wordle.solver.unlimited.ILoadWordFileService");
                    int progress = getProgress();
                    reply.writeNoException();
                    reply.writeInt(progress);
                    return true;
                case 2:
                    data.enforceInterface("wordle.solver.unlimited.ILoadWordFileService");
                    String name = getWordListName();
                    reply.writeNoException();
                    reply.writeString(name);
                    return true;
                case 3:
                    data.enforceInterface("wordle.solver.unlimited.ILoadWordFileService");
                    String status = getStatusMessage();
                    reply.writeNoException();
                    reply.writeString(status);
                    return true;
                case 4:
                    data.enforceInterface("wordle.solver.unlimited.ILoadWordFileService");
                    cancel();
                    reply.writeNoException();
                    return true;
            }

            return super.onTransact(code, data, reply, flags);
        }
    }

    int getProgress() throws RemoteException;
    String getWordListName() throws RemoteException;
    String getStatusMessage() throws RemoteException;
    void cancel() throws RemoteException;
}
