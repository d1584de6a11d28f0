// Stand-in for transport-runtime's event and transport context (renamed library copies): what an
// event store keeps of an event and of the backend it goes to.
package runtime

import priority.Priority

class TransportContext(val backendName: String, val priority: Priority, val extras: ByteArray?)

class EventInternal(
    val transportName: String,
    val code: Int?,
    val encodedPayload: EncodedPayload,
    val eventMillis: Long,
    val uptimeMillis: Long,
    val metadata: Map<String, String>,
)

/** An event's payload bytes and their encoding. */
class EncodedPayload(@JvmField val encoding: Encoding, @JvmField val bytes: ByteArray)

class Encoding(@JvmField val name: String)
