package cellinfo

/** The service-state source held by each CellInfoProvider; no member of it is called yet. */
class ServiceStateRepository
