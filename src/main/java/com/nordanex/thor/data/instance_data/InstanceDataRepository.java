/*
 * Holds the server's instance settings in a volatile field. getInstanceData returns the cached
 * value, or a fetch that stores its result on success. onInit drops the value, so the next call
 * fetches again.
 */
package com.nordanex.thor.data.instance_data;

import androidx.annotation.Nullable;

import com.nordanex.thor.data.dusky_public.DuskyPublicService;
import com.nordanex.thor.model.InstanceData;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Single;

/**
 * The instance's settings from the server, fetched once and shared; a failed fetch is tried again
 * by the next caller.
 */
@Singleton
public class InstanceDataRepository {

    private final DuskyPublicService service;
    @Nullable
    private volatile InstanceData cachedInstanceData;

    @Inject
    public InstanceDataRepository(DuskyPublicService service) {
        this.service = service;
    }

    public void onInit() {
        // Only the cache is cleared; fetches already running can still store their result
        // afterwards.
        cachedInstanceData = null;
    }

    public Single<InstanceData> getInstanceData() {
        // The field is read once, so the check and the returned value are the same object.
        InstanceData cached = cachedInstanceData;
        if (cached != null) return Single.just(cached);
        // Until a fetch succeeds, every call starts its own request, and the last one to succeed
        // is the one kept.
        return service.instanceData().doOnSuccess(data -> cachedInstanceData = data);
    }

    @Nullable
    public InstanceData getCachedInstanceData() {
        // Null before the first successful fetch and after onInit.
        return cachedInstanceData;
    }
}
