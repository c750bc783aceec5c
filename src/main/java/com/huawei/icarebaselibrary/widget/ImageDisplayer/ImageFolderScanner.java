/*
 * Groups the device's MediaStore images into folders keyed by bucket id, attaching each image's
 * thumbnail path when one is known. getImageFolders runs a scan on the first call, on a call after
 * a scan that did not finish, or whenever reload is true. A scan clears the folders, and
 * loadImages first calls queryThumbnails to fill the image-id-to-thumbnail map. It then reads
 * every image row, newest first, and adds each file that still exists to its ImageBucket. The one
 * shared instance keeps the folders, thumbnails and scanned flag between calls.
 */
package com.huawei.icarebaselibrary.widget.ImageDisplayer;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageFolderScanner {
    private HashMap<String,ImageBucket> folders=new HashMap<>();
    private HashMap<String,String> thumbnails=new HashMap<>();
    private static ImageFolderScanner instance;
    private Context context;
    boolean scanned=false;
    private ImageFolderScanner(){
    }
    private ImageFolderScanner(Context ctx){
        context=ctx;
    }
    /**
     * Returns the shared scanner, creating it on the first call; only that first call's context is
     * stored, and contexts passed later are ignored.
     */
    public static ImageFolderScanner getInstance(Context ctx) {
        if(instance==null) {
            synchronized (ImageFolderScanner.class) {
                instance = new ImageFolderScanner(ctx);
            }
        }
        return instance;
    }
    private void loadImages() {
        Cursor cursor = null;
        try {
            queryThumbnails();
            String[] projection = new String[]{
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME
            };
            String orderBy=MediaStore.Images.Media.DATE_ADDED+" DESC";
            // No selection is given, so every external image row is read; sorting by DATE_ADDED
            // descending leaves each bucket's images list newest first.
            cursor =context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, orderBy);
            // Returning here leaves scanned false, so the next getImageFolders(false) scans again.
            if (cursor == null) {
                return;
            }
            if (cursor.moveToFirst()) {
                int imageIdIndex=cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int sourcePathIndex=cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int bucketNameIndex=cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int bucketIdIndex=cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);

                do {
                    String imageId = cursor.getString(imageIdIndex);
                    String sourcePath=cursor.getString(sourcePathIndex);
                    String bucketName=cursor.getString(bucketNameIndex);
                    String bucketId=cursor.getString(bucketIdIndex);
                    File sourceFile=new File(sourcePath);
                    // Rows whose file is gone from disk are skipped, so imageCount and images
                    // cover only files that exist.
                    if(sourceFile.exists()){
                        ImageBucket bucket=folders.get(bucketId);
                        // The first image seen for a bucket id creates the bucket and gives it its
                        // display name.
                        if(bucket==null){
                            bucket=new ImageBucket();
                            folders.put(bucketId,bucket);
                            bucket.images=new ArrayList<ImageItem>();
                            bucket.bucketName=bucketName;
                        }
                        bucket.imageCount++;
                        ImageItem image=new ImageItem(); 
                        image.imageId=imageId;
                        image.sourcePath=sourcePath;
                        // The lookup uses the _ID string; it gives null when the thumbnail query
                        // returned no row for this image.
                        image.thumbnailPath=thumbnails.get(imageId);
                        bucket.images.add(image);
                    }

                } while (cursor.moveToNext());

            }
            scanned=true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    private void readThumbnails(Cursor cursor) {
        if (cursor.moveToFirst()) {
            int imageIdIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int pathIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            do {
                int imageId=cursor.getInt(imageIdIndex);
                String path=cursor.getString(pathIndex);
                // The int id is turned into its decimal string so it matches the _ID string read
                // in loadImages; for example, id 42 is stored under "42".
                thumbnails.put(""+imageId,path);
            } while (cursor.moveToNext());

        }
    }
    private void queryThumbnails() {
        Cursor cursor = null;
        try {
            String[] projection = new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
            cursor = context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
            if (cursor != null) {
                readThumbnails(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    public List<ImageBucket> getImageFolders(boolean reload){
        // The condition reduces to reload || !scanned.
        if(reload||(!reload&&!scanned)) {
            folders.clear();
            loadImages();
        }
        List<ImageBucket> list=new ArrayList<>();
        // HashMap iteration order is unspecified, so the returned folders follow no date or name
        // order.
        for(Map.Entry<String,ImageBucket> entry:folders.entrySet()){
            list.add(entry.getValue());
        }
        return list;
    }
}
