/*
 * Mutable record of a latitude/longitude point with a timestamp and an id that starts at -1.
 */
package app.network;

public final class SampleData {

    public double latitude;
    public double longitude;
    public long timestamp;
    public long id = -1;

}
