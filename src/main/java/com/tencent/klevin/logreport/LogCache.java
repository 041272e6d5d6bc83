/*
 * Holds pending log entries in a process-wide in-memory queue backed by a lazily built LogStorage,
 * with every public method synchronized on the class. Reporters add entries at the tail and take
 * batches of up to maxSize from the head. They persist batches before upload, delete them from
 * storage after success, and put failed batches back at the tail. The first call to
 * loadFromStorage appends everything stored to the queue and then clears pendingLoad. The queue is
 * capped at 1500 entries, and CacheList also removes each dropped entry from storage.
 */
package com.tencent.klevin.logreport;

import com.tencent.klevin.KlevinRuntime;
import com.tencent.klevin.storage.log.LogEntry;
import com.tencent.klevin.storage.log.LogStorage;
import com.tencent.klevin.storage.log.LogStorageFactory;
import com.tencent.klevin.protocol.logreport.nano.Logreport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class LogCache {

    /**
     * Batch size used by fillBatch; setMaxSize replaces it with the value from an upload response.
     */
    private static int maxSize = 30;
    private static final LinkedList<LogEntry> cache = new CacheList();
    /**
     * Stays true until the first loadFromStorage, which is the only place that clears it.
     */
    private static volatile boolean pendingLoad = true;
    private static volatile LogStorage storage;

    public static synchronized int size() {
        return cache.size();
    }

    /**
     * Tops up acc from the head of the queue until it holds maxSize entries. For example, with
     * maxSize 30, acc holding 1 entry and 100 queued, 29 are taken and 71 stay. Entries already in
     * acc are never removed, even if there are more than maxSize.
     */
    public static synchronized List<LogEntry> fillBatch(List<LogEntry> acc) {
        if (acc == null) {
            acc = new ArrayList<>();
        }
        if (acc.size() >= maxSize) {
            return acc;
        }
        int needed = maxSize - acc.size();
        int available = Math.min(cache.size(), needed);
        for (int i = 0; i < available; i++) {
            acc.add(cache.pollFirst());
        }
        return acc;
    }

    public static synchronized void loadFromStorage() {
        if (pendingLoad) {
            List<LogEntry> persisted = storage().loadAll();
            cache.addAll(persisted);
            pendingLoad = false;
        }
    }

    public static List<Logreport.MsgItem> toMsgItems(List<LogEntry> items) {
        if (items == null || items.isEmpty()) {
            return Collections.emptyList();
        }
        List<Logreport.MsgItem> result = new ArrayList<>();
        for (LogEntry entry : items) {
            if (entry != null && entry.getMsgItem() != null) {
                result.add(entry.getMsgItem());
            }
        }
        return result;
    }

    /**
     * -1 keeps the current size. Any other value is stored as given; with 0, fillBatch takes
     * nothing from the queue.
     */
    public static synchronized void setMaxSize(int value) {
        if (value == -1) {
            return;
        }
        maxSize = value;
    }

    public static synchronized void addEntry(LogEntry entry) {
        cache.add(entry);
        // Trims the oldest entries first. remove(int) goes through CacheList, so each dropped
        // entry is also deleted from storage.
        while (cache.size() > 1500) {
            cache.remove(0);
        }
    }

    public static synchronized List<LogEntry> fetchBatch() {
        return fillBatch(new ArrayList<LogEntry>());
    }

    public static synchronized void persist(List<LogEntry> batch) {
        storage().saveBatch(batch);
    }

    public static synchronized void deleteFromStorage(List<LogEntry> batch) {
        storage().deleteBatch(batch);
    }

    public static synchronized boolean needsLoad() {
        return pendingLoad;
    }

    /**
     * Built on first use from the runtime's context, so KlevinRuntime must hold a context before
     * any storage call.
     */
    private static synchronized LogStorage storage() {
        if (storage == null) {
            LogStorageFactory factory = LogStorageFactory.create(KlevinRuntime.getInstance().getContext());
            factory.init();
            storage = factory.build();
        }
        return storage;
    }

    public static synchronized void persistEntry(LogEntry entry) {
        // Entries already marked are skipped, so this path writes each entry to storage only once.
        if (entry.isPersisted()) return;
        entry.setPersisted(true);
        storage().saveEntry(entry);
    }

    /**
     * Not synchronized itself; it is reached from CacheList.remove, which runs inside addEntry
     * under the class lock.
     */
    private static void deleteEntry(LogEntry entry) {
        if (entry == null) return;
        storage().deleteById(entry.getId());
    }

    /**
     * Puts entries back at the tail, behind any newer ones, so queue order no longer follows
     * creation time.
     */
    public static synchronized void requeue(List<LogEntry> entries) {
        if (entries == null || entries.isEmpty()) {
            return;
        }
        for (LogEntry e : entries) {
            cache.addLast(e);
        }
    }

    // Entries dropped from the in-memory cache are also removed from storage
    private static class CacheList extends LinkedList<LogEntry> {
        @Override
        public LogEntry remove(int index) {
            LogEntry removed = super.remove(index);
            LogCache.deleteEntry(removed);
            return removed;
        }
    }
}
