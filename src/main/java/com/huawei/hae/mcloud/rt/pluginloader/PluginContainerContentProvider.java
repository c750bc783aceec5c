/*
 * Shell content provider that forwards each data and file call to a target provider attached at
 * runtime, falling back to a default when none is attached. attachTargetProvider stores the target
 * and runs its onCreate, so the target is initialised only through that call. Until then, query,
 * getType and insert return null and bulkInsert, delete and update report zero rows, while batch
 * and file calls go to the ContentProvider base implementations.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.annotation.TargetApi;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class PluginContainerContentProvider extends ContentProvider {

    /**
     * Provider that all calls are delegated to; null until attachTargetProvider runs, and passing
     * null detaches it again.
     */
    private ContentProvider mTargetProvider;

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        if (mTargetProvider != null) {
            return mTargetProvider.applyBatch(operations);
        } else {
            // The base applyBatch routes each operation back to this provider's own insert, update
            // and delete, which take the fallback branches when no target is attached.
            return super.applyBatch(operations);
        }
    }

    /**
     * Calling this again replaces the target and runs the new target's onCreate; the previous
     * target gets no callback.
     */
    public void attachTargetProvider(ContentProvider targetProvider) {
        mTargetProvider = targetProvider;
        if (mTargetProvider != null) {
            // The target's onCreate result is ignored.
            mTargetProvider.onCreate();
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        if (mTargetProvider != null) {
            return mTargetProvider.bulkInsert(uri, values);
        } else {
            return 0;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (mTargetProvider != null) {
            return mTargetProvider.delete(uri, selection, selectionArgs);
        } else {
            return 0;
        }
    }

    public ContentProvider getTargetProvider() {
        return mTargetProvider;
    }

    @Override
    public String getType(Uri uri) {
        if (mTargetProvider != null) {
            return mTargetProvider.getType(uri);
        } else {
            return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (mTargetProvider != null) {
            return mTargetProvider.insert(uri, values);
        } else {
            return null;
        }
    }

    @Override
    public boolean onCreate() {
        // The shell does no setup itself; the real provider's onCreate runs later from
        // attachTargetProvider.
        return false;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        if (mTargetProvider != null) {
            return mTargetProvider.openAssetFile(uri, mode);
        } else {
            // The base openAssetFile wraps openFile, and the base openFile throws
            // FileNotFoundException, so without a target this call throws.
            return super.openAssetFile(uri, mode);
        }
    }

    /**
     * The CancellationSignal overloads exist only from API 19, hence the KITKAT annotation.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode, CancellationSignal signal) throws FileNotFoundException {
        if (mTargetProvider != null) {
            return mTargetProvider.openAssetFile(uri, mode, signal);
        } else {
            return super.openAssetFile(uri, mode, signal);
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (mTargetProvider != null) {
            return mTargetProvider.openFile(uri, mode);
        } else {
            return super.openFile(uri, mode);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode, CancellationSignal signal) throws FileNotFoundException {
        if (mTargetProvider != null) {
            return mTargetProvider.openFile(uri, mode, signal);
        } else {
            return super.openFile(uri, mode, signal);
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        if (mTargetProvider != null) {
            return mTargetProvider.openTypedAssetFile(uri, mimeTypeFilter, opts);
        } else {
            // Without a target, the base version ends in openAssetFile or rejects the MIME filter
            // against a null getType, so it throws FileNotFoundException either way.
            return super.openTypedAssetFile(uri, mimeTypeFilter, opts);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (mTargetProvider != null) {
            return mTargetProvider.query(uri, projection, selection, selectionArgs, sortOrder);
        } else {
            // Returns a null cursor rather than an empty one when no target is attached.
            return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (mTargetProvider != null) {
            return mTargetProvider.update(uri, values, selection, selectionArgs);
        } else {
            return 0;
        }
    }
}
