/*
 * Dagger module that hands out the NhdsApplication given at construction, that same object typed
 * as Context, and the location LocationManager obtained from that Context.
 */
package fr.pelsator.nds.module;

import android.content.Context;
import android.location.LocationManager;

import dagger.Module;
import dagger.Provides;

import fr.pelsator.nds.NhdsApplication;

/**
 * Module allowing any class injected by Dagger to have access to the Context of application
 */
@Module
public class NhdsContextModule {
    private final NhdsApplication application;

    public NhdsContextModule(NhdsApplication application) {
        this.application = application;
    }

    @Provides
    public NhdsApplication provideNhdsApplication() {
        return application;
    }

    @Provides
    public Context provideNhdsApplicationContext() {
        // Returns the very application object again, only typed as Context.
        return application;
    }

    @Provides
    public LocationManager provideNhdsLocationService(Context context) {
        // getSystemService returns Object, so the cast is needed; Dagger passes in the Context
        // bound above.
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
