/*
 * Connects Glide's startup lookup to the app's own module. Glide constructs this class, and every
 * option, every component registration and the manifest-parsing decision are forwarded to the
 * single CustomCachingGlideModule made in the constructor. The request manager factory is a
 * constructor reference, so each request the retriever makes gets a new GlideRequestManager built
 * from the arguments Glide passes in.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.telrarex.vkapp.util.CustomCachingGlideModule;
import com.telrarex.vkapp.util.GlideRequestManager;

import java.util.Collections;
import java.util.Set;

/**
 * The app's Glide module as Glide looks it up by name (in place of what Glide's annotation
 * processor would generate): applies {@link CustomCachingGlideModule} and makes every
 * RequestManager a {@link GlideRequestManager}.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final CustomCachingGlideModule appGlideModule;

    /**
     * Glide creates this by reflection with the application context.
     */
    GeneratedAppGlideModuleImpl(Context context) {
        // The wrapped module is built once here and receives its context in each callback instead
        // of from this constructor.
        appGlideModule = new CustomCachingGlideModule();
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    /**
     * No library modules are excluded.
     */
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    /**
     * Builds a {@link GlideRequestManager} for every Activity, Fragment and the application.
     */
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return GlideRequestManager::new;
    }
}
