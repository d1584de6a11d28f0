/*
 * Holds three untyped objects whose meaning depends on which interface method runs, and each
 * method casts them to the types it needs. As a database function it stores one event. It checks
 * the size limit, then finds or inserts the transport context row and inserts the event. An
 * oversize payload is spilled into ordered chunk rows, and each metadata entry gets its own row.
 * The other two methods forward the same objects as arguments to a listener callback or to a
 * static helper.
 */
package app.transport;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.google.android.exoplayer2.analytics.AnalyticsListener;

import io.sentry.ITransaction;
import io.sentry.Scope;
import io.sentry.android.core.ActivityLifecycleIntegration;

import priority.PriorityMapping;
import runtime.TransportContext;
import runtime.EventInternal;
import listeners.ListenerSet;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

public final class EventPersister implements EventStore.Function, ListenerSet.Event, Scope.IWithTransaction {
   /**
    * The roles depend on the method: store, transport context and event for apply; event time and
    * two load values for invoke; integration, scope and transaction for accept.
    */
   public final Object obj;
   public final Object obj2;
   public final Object obj3;

   public EventPersister(Object first, Object second, Object third) {
      this.obj = first;
      this.obj2 = second;
      this.obj3 = third;
   }

   @Override
   public final Object apply(Object db) {
      EventStore store = (EventStore)this.obj;
      TransportContext transportContext = (TransportContext)this.obj2;
      EventInternal event = (EventInternal)this.obj3;
      SQLiteDatabase database = (SQLiteDatabase)db;
      // Size is measured on the store's own database, while rows are inserted through the database
      // passed in.
      long pageCount = store.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong();
      long pageSize = store.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong();
      EventStoreConfig config = store.config;
      Long result;
      // Nothing is stored once the database has reached its size limit.
      if (pageCount * pageSize >= config.getMaxStorageSizeInBytes()) {
         // An id of -1 tells the caller that nothing was written.
         result = -1L;
      } else {
         Long existingId = EventStore.getTransportContextId(database, transportContext);
         long contextId;
         if (existingId != null) {
            // Reusing an existing context id avoids adding a context row for every event.
            contextId = existingId;
         } else {
            ContentValues contextValues = new ContentValues();
            contextValues.put("backend_name", transportContext.getBackendName());
            contextValues.put("priority", Integer.valueOf(PriorityMapping.toInt(transportContext.getPriority())));
            // A new context starts with next_request_ms set to 0; extras are stored as Base64
            // text, and the column is left out when there are none.
            contextValues.put("next_request_ms", 0);
            if (transportContext.getExtras() != null) {
               contextValues.put("extras", Base64.encodeToString(transportContext.getExtras(), Base64.DEFAULT));
            }

            contextId = database.insert("transport_contexts", null, contextValues);
         }

         int maxInlineSize = config.getMaxBlobByteSizePerRow();
         byte[] payload = event.getEncodedPayload().bytes;
         boolean inline;
         // A payload exactly at the limit is still stored inline.
         if (payload.length <= maxInlineSize) {
            inline = true;
         } else {
            inline = false;
         }

         ContentValues eventValues = new ContentValues();
         eventValues.put("context_id", contextId);
         eventValues.put("transport_name", event.getTransportName());
         eventValues.put("timestamp_ms", event.getEventMillis());
         eventValues.put("uptime_ms", event.getUptimeMillis());
         eventValues.put("payload_encoding", event.getEncodedPayload().encoding.name);
         eventValues.put("code", event.getCode());
         eventValues.put("num_attempts", 0);
         eventValues.put("inline", inline);
         byte[] storedPayload;
         if (inline) {
            storedPayload = payload;
         } else {
            // Non-inline events keep an empty payload column, and their bytes live only in
            // event_payloads.
            storedPayload = new byte[0];
         }

         eventValues.put("payload", storedPayload);
         long eventId = database.insert("events", null, eventValues);
         if (!inline) {
            // Payloads that are too large are split into numbered chunks.
            double length = (double)payload.length;
            double chunkSize = (double)maxInlineSize;
            // Example: 2500 bytes with a 1000-byte limit gives ceil(2.5) = 3 chunks, covering
            // bytes 0-999, 1000-1999 and 2000-2499, numbered from 1.
            for(int chunkCount = (int)Math.ceil(length / chunkSize), sequence = 1; sequence <= chunkCount; ++sequence) {
               byte[] chunk = Arrays.copyOfRange(payload, (sequence - 1) * maxInlineSize, Math.min(sequence * maxInlineSize, payload.length));
               ContentValues chunkValues = new ContentValues();
               chunkValues.put("event_id", eventId);
               chunkValues.put("sequence_num", sequence);
               chunkValues.put("bytes", chunk);
               database.insert("event_payloads", null, chunkValues);
            }
         }

         // Each metadata value is cast to String, and one row per entry is inserted under the new
         // event id.
         for(Map.Entry entry : Collections.unmodifiableMap(event.getMetadata()).entrySet()) {
            ContentValues metadataValues = new ContentValues();
            metadataValues.put("event_id", eventId);
            metadataValues.put("name", (String)entry.getKey());
            metadataValues.put("value", (String)entry.getValue());
            database.insert("event_metadata", null, metadataValues);
         }

         result = eventId;
      }

      return result;
   }

   @Override
   public final void invoke(Object listener) {
      AnalyticsListener.EventTime eventTime = (AnalyticsListener.EventTime)this.obj;
      h3.q_2 loadEventInfo = (h3.q_2)this.obj2;
      h3.t_2 mediaLoadData = (h3.t_2)this.obj3;
      ((AnalyticsListener)listener).onLoadCompleted(eventTime, loadEventInfo, mediaLoadData);
   }

   @Override
   public final void accept(ITransaction transaction) {
      // Passes the stored integration, scope and transaction, plus the transaction supplied by the
      // caller, straight through.
      ActivityLifecycleIntegration.h((ActivityLifecycleIntegration)this.obj, (Scope)this.obj2, (ITransaction)this.obj3, transaction);
   }
}
