/*
 * Lets a Cursor be passed between processes over a Binder. The owning side wraps a cursor in
 * BulkCursor, a Binder that serves row windows, the count, extras, respond and close when asked,
 * and writeToParcel sends that binder. The receiving side's CREATOR builds a ParcelableCursor
 * around BulkCursorProxy, which turns each IBulkCursor call into a transaction with a matching
 * code. AbstractWindowedCursor then reads rows from whatever CursorWindow onMove last installed.
 * The proxy caches the count and extras after the first fetch, and BulkCursor guards its cursor
 * and filled window with one lock and rejects calls once closed.
 */
package com.huawei.hae.mcloud.rt.utils;

import android.database.AbstractWindowedCursor;
import android.database.CrossProcessCursor;
import android.database.CrossProcessCursorWrapper;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.DatabaseUtils;
import android.database.StaleDataException;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;

public class ParcelableCursor extends AbstractWindowedCursor implements Parcelable {

    private static final String TAG = ParcelableCursor.class.getSimpleName();
    /**
     * Either the local BulkCursor (sending side) or a BulkCursorProxy (receiving side); every
     * cursor operation of this class goes through it.
     */
    private IBulkCursor mBulkCursor;

    /**
     * Sending-side constructor: asBinder on BulkCursor returns the Binder itself, so writeToParcel
     * ships this stub to the other process.
     */
    public ParcelableCursor(Cursor cursor) {
        mBulkCursor = new BulkCursor(cursor);
    }

    /**
     * Receiving-side constructor: every call becomes a transaction on the given binder.
     */
    public ParcelableCursor(IBinder iBinder) {
        mBulkCursor = new BulkCursorProxy(iBinder);
    }

    /**
     * Reads exactly the one strong binder that writeToParcel writes, so the two must stay in step.
     */
    public static Creator<ParcelableCursor> CREATOR = new Creator<ParcelableCursor>() {
        public ParcelableCursor createFromParcel(Parcel in) {
            return new ParcelableCursor(in.readStrongBinder());
        }

        public ParcelableCursor[] newArray(int size) {
            return new ParcelableCursor[size];
        }
    };

    @Override
    public void close() {
        // Local window state is released first, then the remote side is told to close; a
        // RemoteException is only logged, so close does not throw it to the caller.
        super.close();
        try {
            mBulkCursor.close();
        } catch (RemoteException e) {
            LogTools.getInstance().e(TAG, "faild to close cursor", e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String[] getColumnNames() {
        return null;
    }

    @Override
    public int getCount() {
        // Stays -1 when the transaction throws a RemoteException.
        int count = -1;
        try {
            count = mBulkCursor.getCount();
        } catch (RemoteException e) {
            LogTools.getInstance().e(TAG, "faild to call get count", e);
        }
        return count;
    }

    @Override
    public boolean onMove(int oldPosition, int newPosition) {
        // fetch a new window from the remote side only when the target row is outside the current one
        if (mWindow == null || newPosition < mWindow.getStartPosition() || newPosition >= (mWindow.getStartPosition() + mWindow.getNumRows())) {

            try {
                // Reached only when the target row lies outside the current window, e.g. a window
                // starting at 0 with 50 rows covers 0..49, so moving to 49 reuses it while moving
                // to 50 fetches a new one; a null result from the remote side is passed to
                // setWindow as is.
                CursorWindow cursorWindow = mBulkCursor.getWindow(newPosition);
                setWindow(cursorWindow);
            } catch (RemoteException e) {
                LogTools.getInstance().e(TAG, "faild to move cursor", e);
                return false;
            }
        }
        return true;
    }

    public void writeToParcel(Parcel out, int flags) {
        // For a proxy this returns the remote binder, so parcelling a received cursor again
        // forwards the original stub.
        out.writeStrongBinder(mBulkCursor.asBinder());
    }

    /**
     * Codes are derived by incrementing from FIRST_CALL_TRANSACTION, so proxy and stub must both
     * use this declaration order to agree on each code.
     */
    public interface IBulkCursor extends IInterface {

        void close() throws RemoteException;

        int getCount() throws RemoteException;

        Bundle getExtras() throws RemoteException;

        CursorWindow getWindow(int position) throws RemoteException;

        void onMove(int position) throws RemoteException;

        Bundle respond(Bundle extras) throws RemoteException;

        /**
         * Written as the interface token by every proxy call and checked by enforceInterface in
         * BulkCursor.onTransact.
         */
        String descriptor = "com.alfred.utils.IBulkCursor";
        int GET_CURSOR_WINDOW_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION;
        int DEACTIVATE_TRANSACTION = GET_CURSOR_WINDOW_TRANSACTION + 1;
        int REQUERY_TRANSACTION = DEACTIVATE_TRANSACTION + 1;
        int ON_MOVE_TRANSACTION = REQUERY_TRANSACTION + 1;
        int GET_EXTRAS_TRANSACTION = ON_MOVE_TRANSACTION + 1;
        int RESPOND_TRANSACTION = GET_EXTRAS_TRANSACTION + 1;
        int CLOSE_TRANSACTION = RESPOND_TRANSACTION + 1;
        int GET_COUNT_TRANSACTION = CLOSE_TRANSACTION + 1;

    }

    /**
     * Every method obtains two Parcels, writes the token and arguments, makes a blocking transact
     * (flags 0), lets DatabaseUtils.readExceptionFromParcel rethrow any exception the stub wrote,
     * and recycles both parcels in finally.
     */
    static final class BulkCursorProxy implements IBulkCursor {

        private IBinder mRemote;
        /**
         * -1 means not fetched yet; after the first successful call later calls return the cached
         * value with no transaction.
         */
        private int mCount;
        /**
         * null means not fetched; if the remote side returns a null bundle, every call fetches
         * again.
         */
        private Bundle mExtras;

        public BulkCursorProxy(IBinder remote) {
            mCount = -1;
            mRemote = remote;
            mExtras = null;
        }

        public IBinder asBinder() {
            return mRemote;
        }

        public void close() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(descriptor);
                mRemote.transact(CLOSE_TRANSACTION, data, reply, 0);
                // The exception header must be read before any payload, matching writeNoException
                // or writeExceptionToParcel on the stub.
                DatabaseUtils.readExceptionFromParcel(reply);
            } finally {
                data.recycle();
                reply.recycle();
            }
        }

        public int getCount() throws RemoteException {
            if (mCount < 0) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    mRemote.transact(GET_COUNT_TRANSACTION, data, reply, 0);
                    DatabaseUtils.readExceptionFromParcel(reply);
                    mCount = reply.readInt();
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }
            return mCount;
        }

        public Bundle getExtras() throws RemoteException {
            if (mExtras == null) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    mRemote.transact(GET_EXTRAS_TRANSACTION, data, reply, 0);
                    DatabaseUtils.readExceptionFromParcel(reply);
                    mExtras = reply.readBundle();
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }
            return mExtras;
        }

        public CursorWindow getWindow(int position) throws RemoteException {
            CursorWindow window = null;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(descriptor);
                data.writeInt(position);
                mRemote.transact(GET_CURSOR_WINDOW_TRANSACTION, data, reply, 0);
                DatabaseUtils.readExceptionFromParcel(reply);
                // The stub writes 1 before a window and 0 when it has none, in which case null is
                // returned.
                if (reply.readInt() == 1) {
                    window = CursorWindow.newFromParcel(reply);
                }
            } finally {
                data.recycle();
                reply.recycle();
            }
            return window;
        }

        public void onMove(int position) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(descriptor);
                data.writeInt(position);
                mRemote.transact(ON_MOVE_TRANSACTION, data, reply, 0);
                DatabaseUtils.readExceptionFromParcel(reply);
            } finally {
                data.recycle();
                reply.recycle();
            }
        }

        public Bundle respond(Bundle extras) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(descriptor);
                data.writeBundle(extras);
                mRemote.transact(RESPOND_TRANSACTION, data, reply, 0);
                DatabaseUtils.readExceptionFromParcel(reply);
                // The bundle is read before finally recycles the reply parcel.
                return reply.readBundle();
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
    }

    /**
     * Stub side: each IBulkCursor method takes mLock, checks the cursor is still open and
     * delegates to the wrapped CrossProcessCursor; onTransact decodes incoming transactions into
     * these calls.
     */
    private static class BulkCursor extends Binder implements IBulkCursor {

        private CrossProcessCursor mCursor;
        private final Object mLock = new Object();
        private CursorWindow mFilledWindow;

        public BulkCursor(Cursor cursor) {
            // Non-cross-process cursors are wrapped so that getWindow and fillWindow are available
            // for building windows.
            if (cursor instanceof CrossProcessCursor) {
                mCursor = (CrossProcessCursor) cursor;
            } else {
                mCursor = new CrossProcessCursorWrapper(cursor);
            }
        }

        /**
         * Returns whatever IBulkCursor queryLocalInterface finds on the binder under descriptor,
         * otherwise a proxy around it; a null binder gives null.
         */
        public static IBulkCursor asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IBulkCursor in = (IBulkCursor) obj.queryLocalInterface(descriptor);
            return in != null ? in : new BulkCursorProxy(obj);
        }

        /**
         * Called only while mLock is held.
         */
        private void closeFilledWindowLocked() {
            if (mFilledWindow != null) {
                mFilledWindow.close();
                mFilledWindow = null;
            }
        }

        /**
         * Nulling mCursor makes later calls fail in throwIfCursorIsClosed, and a second close does
         * nothing.
         */
        private void disposeLocked() {
            if (mCursor != null) {
                mCursor.close();
                mCursor = null;
            }
            closeFilledWindowLocked();
        }

        private void throwIfCursorIsClosed() {
            if (mCursor == null) {
                // Thrown inside onTransact, this is written to the reply by its catch block and
                // rethrown on the client by readExceptionFromParcel.
                throw new StaleDataException("Attempted to access a cursor after it has been closed.");
            }
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public void close() {
            synchronized (mLock) {
                disposeLocked();
            }
        }

        @Override
        public int getCount() throws RemoteException {
            synchronized (mLock) {
                throwIfCursorIsClosed();
                return mCursor.getCount();
            }
        }

        @Override
        public Bundle getExtras() {
            synchronized (mLock) {
                throwIfCursorIsClosed();
                return mCursor.getExtras();
            }
        }

        @Override
        public CursorWindow getWindow(int position) {
            synchronized (mLock) {
                throwIfCursorIsClosed();
                CursorWindow window = null;
                // If the cursor cannot reach the position, for example position equals the row
                // count, any filled window is closed and null is returned.
                if (!mCursor.moveToPosition(position)) {
                    closeFilledWindowLocked();
                } else {
                    // A cursor that keeps its own window, such as a windowed database cursor,
                    // hands that window out directly and any locally filled window is dropped.
                    window = mCursor.getWindow();
                    if (window != null) {
                        closeFilledWindowLocked();
                    } else {
                        window = mFilledWindow;
                        if (window == null) {
                            mFilledWindow = new CursorWindow("BulkCursor@" + mCursor.hashCode());
                            window = mFilledWindow;
                        } else {
                            // Reuses the filled window but clears it when the request lies outside
                            // its rows, e.g. rows 0..99 held and position 150 asked.
                            if (position < window.getStartPosition() || position >= window.getStartPosition() + window.getNumRows()) {
                                window.clear();
                            }
                        }
                        mCursor.fillWindow(position, window);
                    }
                    if (window != null) {
                        // The extra reference is released again when onTransact writes the window
                        // with PARCELABLE_WRITE_RETURN_VALUE, so sending it does not drop the
                        // reference the cursor keeps.
                        window.acquireReference();
                    }
                }
                return window;
            }
        }

        @Override
        public void onMove(int position) {
            synchronized (mLock) {
                throwIfCursorIsClosed();
                // Uses the cursor's current position as the old position.
                mCursor.onMove(mCursor.getPosition(), position);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            try {
                switch (code) {
                    case GET_CURSOR_WINDOW_TRANSACTION: {
                        data.enforceInterface(descriptor);
                        int position = data.readInt();
                        CursorWindow window = getWindow(position);
                        reply.writeNoException();
                        if (window == null) {
                            reply.writeInt(0);
                        } else {
                            reply.writeInt(1);
                            // This flag makes writeToParcel release the reference acquired in
                            // getWindow.
                            window.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        }
                        return true;
                    }
                    case ON_MOVE_TRANSACTION: {
                        data.enforceInterface(descriptor);
                        int position = data.readInt();
                        onMove(position);
                        reply.writeNoException();
                        return true;
                    }
                    case GET_EXTRAS_TRANSACTION: {
                        data.enforceInterface(descriptor);
                        Bundle extras = getExtras();
                        reply.writeNoException();
                        reply.writeBundle(extras);
                        return true;
                    }
                    case RESPOND_TRANSACTION: {
                        data.enforceInterface(descriptor);
                        Bundle extras = data.readBundle();
                        Bundle returnExtras = respond(extras);
                        reply.writeNoException();
                        reply.writeBundle(returnExtras);
                        return true;
                    }
                    case CLOSE_TRANSACTION: {
                        data.enforceInterface(descriptor);
                        close();
                        reply.writeNoException();
                        return true;
                    }
                    case GET_COUNT_TRANSACTION: {
                        data.enforceInterface(descriptor);
                        int count = getCount();
                        reply.writeNoException();
                        reply.writeInt(count);
                        return true;
                    }
                }
            } catch (Exception e) {
                DatabaseUtils.writeExceptionToParcel(reply, e);
                LogTools.getInstance().e(TAG, e.getMessage(), e);
                return true;
            }
            // Codes without a case here, such as DEACTIVATE_TRANSACTION and REQUERY_TRANSACTION,
            // go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public Bundle respond(Bundle extras) {
            synchronized (mLock) {
                throwIfCursorIsClosed();
                // Passes a client bundle to the cursor's respond and sends its answer back.
                return mCursor.respond(extras);
            }
        }
    }
}
