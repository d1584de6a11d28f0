package app.player.state

import android.app.Application
import app.config.mapper.PacketTestConfigMapper
import app.network.DnsResolver
import app.results.GenericSpeedResultMapper
import app.time.DateTimeRepository
import app.util.CommonUtils2
import app.video.PlayerVideoEventListenerFactory
import java.util.concurrent.ExecutorService

/**
 * What the headless video players are made with: the [context], the clock
 * ([dateTimeRepository]), the resolver of the video server's address ([dnsResolver]), the
 * [executor] that resolves it, the factory of their player listeners ([eventListenerFactory]) and
 * the job id factory. The UDP config and speed result mappers are kept as given.
 */
class VideoPlayerSourceFactory(
    val context: Application,
    val dateTimeRepository: DateTimeRepository,
    val udpConfigMapper: PacketTestConfigMapper,
    val speedResultMapper: GenericSpeedResultMapper,
    val dnsResolver: DnsResolver,
    val executor: ExecutorService,
    val eventListenerFactory: PlayerVideoEventListenerFactory,
    val jobIdFactory: CommonUtils2
)
