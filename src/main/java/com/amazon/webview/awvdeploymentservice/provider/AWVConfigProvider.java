/*
 * Answers every query with one row holding one column, CONFIG_JSON, read fresh from the app's
 * private cache file. The URI, projection, selection and sort order are ignored. Reads take the
 * read half of the lock that AWVArcusService holds statically, so they share that lock with the
 * service. insert, update and delete change nothing, and report null or zero.
 */
package com.amazon.webview.awvdeploymentservice.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.amazon.webview.awvdeploymentservice.common.AWVDefaultConfig;
import com.amazon.webview.awvdeploymentservice.common.ArcusCommon;
import com.amazon.webview.awvdeploymentservice.service.AWVArcusService;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/*
 * Read-only provider handing clients the configuration that the service cached, or the built-in
 * one where nothing is cached yet.
 */
public class AWVConfigProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Nothing to set up, since each query opens the file itself.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // The column is always CONFIG_JSON, whatever projection was asked for.
        MatrixCursor cursor = new MatrixCursor(new String[] { ArcusCommon.CONFIG_JSON });
        cursor.addRow(new Object[] { readConfigJson() });
        return cursor;
    }

    /*
     * Read the cached configuration under the read lock, so that it is never seen half written.
     */
    private String readConfigJson() {
        // Taken before the try, so the finally unlocks only a lock that was really taken.
        AWVArcusService.lock.readLock().lock();
        try (FileInputStream inputStream = getContext().openFileInput(ArcusCommon.CONFIG_JSON_FILE_NAME)) {
            // Any IOException, not only a missing file, falls back to the built-in configuration.
            return new String(inputStream.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // No cached configuration yet
            return AWVDefaultConfig.getDefaultConfigFile();
        } finally {
            AWVArcusService.lock.readLock().unlock();
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is stored, and null is returned as the new row's URI.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
