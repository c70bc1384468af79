/*
 * Loads one Android resource by ID as an AssetFileDescriptor, a Drawable or an InputStream, chosen
 * by the integer kind of its ResourceType. loadData opens the resource, keeps the result in data
 * and hands it to the callback. cleanup later closes that same object using the same kind mapping,
 * and getDataClass reports the matching type. Every load is reported as a local data source.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public final class ResourceFetcher implements DataFetcher {

    public final Resources.Theme theme;

    public final int resId;

    public final ResourceType source;

    /**
     * Holds the last loaded object so cleanup can close it. It stays null until a load succeeds.
     */
    public Object data;
    public final Resources resources;

    public ResourceFetcher(Resources.Theme theme, Resources resources, ResourceType resourceType, int resourceId) {
        this.theme = theme;
        this.resources = resources;
        this.source = resourceType;
        this.resId = resourceId;
    }

    @Override
    public final void cleanup() {
        Object data = this.data;
        // If no load ever succeeded, there is nothing to release.
        if (data != null) {
            try {
                // Kind 0 is a file descriptor, kind 1 a drawable, and any other kind an input
                // stream. This mapping must stay identical in loadData and getDataClass, or
                // cleanup would cast data to the wrong type.
                switch (this.source.kind) {
                    case 0:
                        ((AssetFileDescriptor) data).close();
                        return;
                    case 1:
                        // Drawables hold nothing to close.
                        return;
                    default:
                        ((InputStream) data).close();
                        return;
                }
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public final void cancel() {
    }

    @Override
    public final Class getDataClass() {
        switch (this.source.kind) {
            case 0:
                return AssetFileDescriptor.class;
            case 1:
                return Drawable.class;
            default:
                return InputStream.class;
        }
    }

    @Override
    public final DataSource getDataSource() {
        return DataSource.LOCAL;
    }

    @Override
    public final void loadData(Priority priority, DataCallback callback) {
        try {
            ResourceType resourceType = this.source;
            Resources.Theme theme = this.theme;
            Resources resources = this.resources;
            int resourceId = this.resId;
            Object result;
            // Each branch stores the result before calling the callback, so cleanup can close it
            // even if the consumer never does.
            switch (resourceType.kind) {
                case 0:
                    result = resources.openRawResourceFd(resourceId);
                    this.data = result;
                    callback.onDataReady(result);
                    return;
                case 1:
                    Context context = resourceType.context;
                    // Passes the ResourceType's context as both of the first two arguments, along
                    // with the resource ID and the theme.
                    result = ResourceDrawables.load(context, context, resourceId, theme);
                    this.data = result;
                    callback.onDataReady(result);
                    return;
                default:
                    result = resources.openRawResource(resourceId);
                    this.data = result;
                    callback.onDataReady(result);
                    return;
            }
        } catch (Resources.NotFoundException e) {
            // Only a missing resource ID is turned into a callback failure. Any other exception
            // from opening the resource or from the callback propagates to the caller.
            callback.onLoadFailed(e);
        }
    }
}
