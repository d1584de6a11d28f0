package app.speedtest.engine;

/**
 * How a network test (throughput download or upload, UDP server response, ICMP ping, traceroute)
 * ended: COMPLETED, or the step that failed. Results carry {@link #getValue()}.
 */
public enum PingStatus {
    ERROR(0),
    COMPLETED(1),
    INCORRECT_URL(2),
    CONNECTION_CONFIG_ERROR(3),
    PROTOCOL_NOT_SUPPORTED(4),
    DNS_ERROR(5),
    REMOTE_CONNECTION_FAILURE(6),
    PREPARING_OUTPUT_ERROR(7),
    READ_EXCEPTION(8),
    WRITE_EXCEPTION(9),
    TIMEOUT(10),
    CONNECTION_CHANGED(11),
    ERROR_RETRIEVING_BYTECOUNT(12),
    CONTINUOUS_RATE_NOT_FOUND(13),
    UPLOAD_RESPONSE_ERROR(14),
    OUT_OF_MEMORY_ERROR(15),
    TLS_NOT_AVAILABLE(16),
    SSL_INIT_FAILURE(17),
    INPUT_NOT_SUPPORTED(18),
    OUTPUT_NOT_SUPPORTED(19),
    TIMEOUT_CONNECTING_TO_REMOTE(20),
    SEND_PACKET_ERROR(21),
    SOCKET_OPEN_FAILURE(22),
    TRACEROUTE_TTL_EXCEEDED(23);

    private final int value;

    PingStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
