package app.ip

/** Makes an IP address unfit to single out a device, keeping the network part. */
interface IpObfuscator {
    /** The obfuscated address; null for null or for text that is no address of its family. */
    fun obfuscate(address: String?): String?
}
