/*
 * Supplies the limits for the document-editor image bucket from configuration. The defaults are 10
 * tokens refilled each minute and 50 refilled each hour. With these defaults a key can make 10
 * requests at once, then 10 more each minute. Once 50 have been used within the hour, it must wait
 * for the hourly refill.
 */
package com.calvitra.ratelimiting;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class DocumentEditorImageRateLimiter extends BucketService {

    /**
     * These fields are injected after the constructor runs, which works because BucketService
     * reads them only when it first builds a bucket. The number after each colon is used when the
     * property is unset.
     */
    @Value("${vtdocs.bucket.total_capacity.document.editor.image.lower:10}")
    private long lowerTotalCapacity;
    @Value("${vtdocs.bucket.refill_tokens.document.editor.image.lower:10}")
    private long lowerRefillTokens;
    @Value("${vtdocs.bucket.refill_time_in_minutes.document.editor.image.lower:1}")
    private long lowerRefillTimeInMinutes;
    @Value("${vtdocs.bucket.total_capacity.document.editor.image.higher:50}")
    private long higherTotalCapacity;
    @Value("${vtdocs.bucket.refill_tokens.document.editor.image.higher:50}")
    private long higherRefillTokens;
    @Value("${vtdocs.bucket.refill_time_in_minutes.document.editor.image.higher:60}")
    private long higherRefillTimeInMinutes;

    public DocumentEditorImageRateLimiter() {
        super();
    }

    @Override
    public long getLowerTotalCapacity() {
        return lowerTotalCapacity;
    }

    @Override
    long getLowerRefillTokens() {
        return lowerRefillTokens;
    }

    @Override
    long getLowerRefillTimeInMinutes() {
        return lowerRefillTimeInMinutes;
    }

    @Override
    public long getHigherTotalCapacity() {
        return higherTotalCapacity;
    }

    @Override
    long getHigherRefillTokens() {
        return higherRefillTokens;
    }

    @Override
    long getHigherRefillTimeInMinutes() {
        return higherRefillTimeInMinutes;
    }
}
