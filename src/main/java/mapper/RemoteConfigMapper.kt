package mapper

/**
 * Maps remote-config values to the app's config types. [remoteconfig.RemoteConfigSource] is given
 * one but reads its values itself.
 */
class RemoteConfigMapper
