/*
 * Registers a model loader so Glide can turn a StorageReference into an InputStream. On a Glide
 * fetch thread, the fetcher blocks on the reference's getBytes task and hands Glide a stream over
 * the downloaded bytes. The factory is prepended, so Glide asks it before any loader registered
 * earlier for StorageReference. Each load is cached under the reference itself (ObjectKey), so
 * references that are equal share one cache entry.
 */
package cac.mobile.net.helper;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.storage.StorageReference;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Lets Glide load a Firebase StorageReference (circleMenu_activity's offers): the object's bytes
 * are the image. With no generated GeneratedAppGlideModuleImpl (this build runs no annotation
 * processor) Glide 4.16 takes the GlideModule classes named in the manifest's meta-data.
 */
@SuppressWarnings("deprecation")
public class StorageGlideModule implements GlideModule {

    /**
     * Glide's defaults are kept; nothing is changed on the builder.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.prepend(StorageReference.class, InputStream.class, new ModelLoaderFactory<StorageReference, InputStream>() {
            @Override
            public ModelLoader<StorageReference, InputStream> build(MultiModelLoaderFactory multiFactory) {
                // Each build returns a fresh Loader; it keeps no state between loads.
                return new Loader();
            }

            @Override
            public void teardown() {
            }
        });
    }

    static class Loader implements ModelLoader<StorageReference, InputStream> {
        @Override
        public LoadData<InputStream> buildLoadData(final StorageReference ref, int width, int height, Options options) {
            return new LoadData<>(new ObjectKey(ref), new DataFetcher<InputStream>() {
                @Override
                public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
                    try {
                        // Long.MAX_VALUE lets an object of any size past getBytes' limit, and the
                        // whole object is held in memory before Glide decodes it. Tasks.await
                        // blocks until the download ends, which is allowed only off the main
                        // thread, as Glide's fetch threads are.
                        callback.onDataReady(new ByteArrayInputStream(Tasks.await(ref.getBytes(Long.MAX_VALUE))));
                    } catch (Exception e) {
                        // Any failure, from the download or from an interrupted wait, reaches
                        // Glide as a failed load instead of escaping the fetch thread.
                        callback.onLoadFailed(e);
                    }
                }

                @Override
                public void cleanup() {
                }

                // Nothing is interrupted here, so a started download runs to its end even after
                // Glide drops the request.
                @Override
                public void cancel() {
                }

                @Override
                public Class<InputStream> getDataClass() {
                    return InputStream.class;
                }

                @Override
                public DataSource getDataSource() {
                    // REMOTE tells Glide the data came over the network, which its disk cache
                    // strategy takes into account.
                    return DataSource.REMOTE;
                }
            });
        }

        @Override
        public boolean handles(StorageReference ref) {
            // Every reference is accepted, whatever its path or content.
            return true;
        }
    }
}
